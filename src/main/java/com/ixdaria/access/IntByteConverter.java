/*
 * Packs an int into four bytes, either into a new array or at an offset in a given one. The
 * overloads without an order argument default to big-endian.
 */
package com.ixdaria.access;

/** Writes int values as 4 bytes.
 * 
 */
public class IntByteConverter
{
    private static long startTime = System.currentTimeMillis();

    public final static byte[] intToBytes(int i)
    {
        return intToBytes(i, true);
    }

    public final static byte[] intToBytes(int i, boolean bigEndian)
    {
        byte[] bytes = new byte[4];

        writeIntToBytes(i, bytes, 0, bigEndian);

        return bytes;
    }

    /**
     * For example, 0x01020304 is written as 01 02 03 04 big-endian and 04 03 02 01 little-endian.
     * A null dst writes nothing but still returns the next offset. Fewer than four bytes from
     * dstOfs throws ArrayIndexOutOfBoundsException.
     */
    public final static int writeIntToBytes(int i, byte[] dst, int dstOfs, boolean bigEndian)
    {
        if (dst == null)
            return dstOfs + 4;

        dst[dstOfs + (bigEndian ? 0x03 : 0x00)] = (byte) (i);
        i >>= 0x08;
        dst[dstOfs + (bigEndian ? 0x02 : 0x01)] = (byte) (i);
        i >>= 0x08;
        dst[dstOfs + (bigEndian ? 0x01 : 0x02)] = (byte) (i);
        i >>= 0x08;
        dst[dstOfs + (bigEndian ? 0x00 : 0x03)] = (byte) (i);

        return dstOfs + 4;
    }
}
