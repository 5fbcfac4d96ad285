package com.ixdaria.cbs;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes a value for a URL's query string, in UTF-8.
 */
public class UrlEncoder
{
    public static String encode(String s)
    {
        // A null value becomes "", and a space becomes "+": "a b" gives "a+b".
        return URLEncoder.encode((s == null) ? "" : s, StandardCharsets.UTF_8);
    }
}
