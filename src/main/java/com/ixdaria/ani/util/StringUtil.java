package com.ixdaria.ani.util;

import java.util.ArrayList;

/**
 * String helpers shared by the utility classes that extend it.
 */
public class StringUtil extends BaseUtil
{
    /**
     * Splits at each occurrence of the delimiter; empty parts are kept ("a,,b" gives three). A
     * null or empty delimiter gives the value as its only part.
     */
    public static String[] split(String value, String delimiter)
    {
        if (value == null || delimiter == null || delimiter.length() == 0)
            return new String[] { value };
        ArrayList<String> parts = new ArrayList<String>();
        int from = 0;
        int at;
        while ((at = value.indexOf(delimiter, from)) >= 0)
        {
            parts.add(value.substring(from, at));
            // The search resumes after the whole delimiter, so "a--b" split on "--" gives "a" and
            // "b".
            from = at + delimiter.length();
        }
        // The rest after the last delimiter is always added, so a trailing delimiter gives an
        // empty last part.
        parts.add(value.substring(from));
        return parts.toArray(new String[parts.size()]);
    }
}
