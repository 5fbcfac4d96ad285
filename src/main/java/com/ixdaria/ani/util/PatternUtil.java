/*
 * Turns the wildcard pattern into a regular expression and tests the whole text against it; null
 * text or a null pattern gives false.
 */
package com.ixdaria.ani.util;

/**
 * Wildcard matching: '*' stands for any run of characters, '?' for one character.
 */
public class PatternUtil
{
    public static boolean matches(String text, String pattern)
    {
        if (text == null || pattern == null) return false;
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray())
        {
            if (c == '*') regex.append(".*");
            else if (c == '?') regex.append('.');
            else regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        // String.matches needs the whole text to match. Every character other than '*' and '?' was
        // quoted, so pattern "a?.txt" matches "ab.txt" but not "abcxtxt".
        return text.matches(regex.toString());
    }
}
