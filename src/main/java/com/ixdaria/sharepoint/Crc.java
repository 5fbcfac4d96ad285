package com.ixdaria.sharepoint;

import java.util.zip.CRC32;

/**
 * The checksum a chunk's data were stored with (CRC-32).
 */
public class Crc
{
    /**
     * CRC32.getValue is unsigned, from 0 to 2^32-1. A sign-extended negative int never matches.
     */
    public static boolean matches( byte[] data, int offset, int length, long crc )
    {
        CRC32 c = new CRC32();
        c.update( data, offset, length );
        return c.getValue() == crc;
    }
}
