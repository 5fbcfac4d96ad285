package com.ixdaria.cbs;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The web console's texts in the language of the request (the message resources of LocaleMessages).
 */
public class Messages
{
    /**
     * Delegates to LocaleMessages, so both give the same text for a key.
     */
    public static String getMessage(HttpServletRequest request, String key)
    {
        return LocaleMessages.getMessage(request, key);
    }
}
