/*
 * Compares version strings part by part, split at dots and ignoring case and surrounding space, so
 * "1.X" matches "1.7".
 */
package com.ixdaria.http;

/**
 * Null-safe comparison of version texts; in an expression an "x" or "*" part matches any part.
 */
public class StringCompare
{
    public static boolean isEqual(String a, String b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }

    public static boolean matches(String expression, String value)
    {
        if (expression == null || value == null)
            return false;
        String[] exp = StringUtil.split(expression.trim().toLowerCase(), ".");
        String[] val = StringUtil.split(value.trim().toLowerCase(), ".");
        // "1.2.x" does not match "1.2" because their part counts differ.
        if (exp.length != val.length)
            return false;
        for (int i = 0; i < exp.length; i++)
        {
            if (!"x".equals(exp[i]) && !"*".equals(exp[i]) && !exp[i].equals(val[i]))
                return false;
        }
        return true;
    }
}
