package com.ixdaria.ssl;

/**
 * Decodes base64 certificate data; line breaks in the text are skipped.
 */
public class Base64
{
    public static byte[] decode(String data)
    {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
