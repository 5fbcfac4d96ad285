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
        // Drops the trailing "B": "1.5 KB" becomes "1.5 K", and "512 B" becomes "512 ".
        return readable.substring(0, readable.length() - 1);
    }

    /**
     * A size with its unit ("100 MB"), with the digits after the point given (1536 with 2 gives
     * "1.50 KB").
     */
    public static String format(long size, int decimals)
    {
        if (size < 1024)
            return size + " B";
        String[] units = { "KB", "MB", "GB", "TB", "PB" };
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1)
        {
            value /= 1024;
            unit++;
        }
        // Locale.ROOT keeps '.' as the decimal point, whatever the default locale is.
        return String.format(java.util.Locale.ROOT, "%." + decimals + "f %s", value, units[unit]);
    }
}
