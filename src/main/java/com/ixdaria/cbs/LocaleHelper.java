package com.ixdaria.cbs;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Locale;

/**
 * The locale a request is answered in.
 */
public class LocaleHelper
{
    /**
     * The browser's preferred locale (Accept-Language); the server's default without one.
     */
    public static Locale getLocale(HttpServletRequest request)
    {
        // The servlet API never returns null here: it falls back to the server's default locale.
        return request.getLocale();
    }
}
