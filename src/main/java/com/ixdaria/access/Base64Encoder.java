package com.ixdaria.access;

/**
 * Base64 text of bytes.
 */
public class Base64Encoder
{
    public static String encode(byte[] data)
    {
        // Standard alphabet, with padding and no line breaks; null data throws.
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
