package com.ixdaria.afc.util;

/**
 * A size with its unit prefix, for a unit the caller appends ("B"): 512 gives "512 ", 1536 gives
 * "1.5 K", 3 * 1024 * 1024 gives "3.0 M".
 */
public class SizeFormatter
{
    public static String format(long size)
    {
        String readable = SizeUtil.toReadableSize(size);
        return readable.substring(0, readable.length() - 1);
    }
}
