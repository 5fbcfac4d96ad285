package com.ixdaria.afc.util;

/**
 * A size with its unit prefix, for a unit the caller appends ("B"): 512 gives "512 ", 1536 gives
 * "1.5 K", 3 * 1024 * 1024 gives "3.0 M".
 */
public class SizeFormatter
{
    public static String format(long size)
    {
        if (size < 1024)
        {
            return size + " ";
        }
        String[] units = { "K", "M", "G", "T", "P" };
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1)
        {
            value /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%.1f %s", value, units[unit]);
    }
}
