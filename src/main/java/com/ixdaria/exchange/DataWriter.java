package com.ixdaria.exchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects a record's fields as bytes, big-endian, in the layout ByteUtil and StringUtil.readString
 * read back: an int as 4 bytes, a long as 8, a boolean as 1, a string as its UTF-8 byte length
 * (-1 for null) and its bytes.
 */
public class DataWriter
{
    private final ByteArrayOutputStream out = new ByteArrayOutputStream(256);

    public void write(String s)
    {
        if (s == null)
        {
            // Length -1 marks null, which tells it apart from an empty string's length 0.
            write(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not chars; "é" writes 2.
        write(b.length);
        out.write(b, 0, b.length);
    }

    public void write(int v)
    {
        // Highest byte first (big-endian); write keeps only the low 8 bits, e.g. 258 gives 00 00
        // 01 02.
        for (int i = 3; i >= 0; i--) out.write(v >>> (8 * i));
    }

    public void write(long v)
    {
        // The cast drops the high 32 bits; write then keeps the low 8 of what is left.
        for (int i = 7; i >= 0; i--) out.write((int) (v >>> (8 * i)));
    }

    public void write(boolean v)
    {
        out.write(v ? 1 : 0);
    }

    public void writeString(String s)
    {
        write(s);
    }

    public void writeInt(int v)
    {
        write(v);
    }

    public void writeBoolean(boolean v)
    {
        write(v);
    }

    /** The number of bytes written so far. */
    public int length()
    {
        return out.size();
    }

    public int getSize()
    {
        return out.size();
    }

    public byte[] toByteArray()
    {
        return out.toByteArray();
    }
}
