package com.ixdaria.http;

/**
 * Base64 text of the Basic authentication headers.
 */
public class Base64
{
    /**
     * Standard alphabet with padding and no line breaks; e.g. the bytes of "a:b" give "YTpi".
     */
    public static String encode(byte[] data)
    {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
