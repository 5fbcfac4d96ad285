package com.ixdaria.cbs;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Joins URLs.
 */
public class UrlHelper
{
    /**
     * The base URL followed by the relative part, one "/" between them; with encode the part is
     * URL-encoded.
     */
    public static String combine(String base, String part, boolean encode)
    {
        String b = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        String p = part.startsWith("/") ? part.substring(1) : part;
        // With encode, a "/" inside the part becomes %2F too.
        return b + "/" + (encode ? URLEncoder.encode(p, StandardCharsets.UTF_8) : p);
    }
}
