package com.ixdaria.support;

/**
 * The running Java version, in the "1.x" form old callers compare against ("17" reads "1.17").
 */
public class JavaVersion
{
    /**
     * A missing property reads as "1.0"; "9" becomes "1.09" and "21" becomes "1.21".
     */
    public static final String version = normalize(System.getProperty("java.specification.version", "1.0"));

    private static String normalize(String v)
    {
        if (v.startsWith("1."))
            return v;
        // two digits keep the text order right for "1.7" against "1.17"
        return "1." + (v.length() == 1 ? "0" + v : v);
    }
}
