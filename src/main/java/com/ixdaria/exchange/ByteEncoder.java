package com.ixdaria.exchange;

/**
 * The hexadecimal text of a binary MAPI property value (the "lpb:" part of "cb: n lpb: ...").
 */
final class ByteEncoder
{
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteEncoder()
    {
    }

    static String encode(byte[] bytes)
    {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
        {
            // High half first. The & 0xF drops the sign of a negative byte: (byte) 0xAB, which is
            // -85, gives "AB".
            sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
        }
        return sb.toString();
    }

    static byte[] decode(String text)
    {
        // An odd-length text loses its last character. Non-hex text throws NumberFormatException.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
