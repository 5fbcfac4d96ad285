/*
 * Form-encodes text for query strings as UTF-8, e.g. "a b&c" becomes "a+b%26c".
 */
package com.ixdaria.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes query-string keys and values in UTF-8.
 */
public class UrlCodec
{
    public static String encode(String s)
    {
        try
        {
            return URLEncoder.encode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
