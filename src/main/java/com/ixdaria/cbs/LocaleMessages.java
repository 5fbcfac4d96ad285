package com.ixdaria.cbs;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.util.MessageResources;

/**
 * The web console's texts (com/ixdaria/cbs/LocaleMessages.properties, the Struts message
 * resources) in the language of the request.
 */
public class LocaleMessages
{
    public static final String BUNDLE = "com.ixdaria.cbs.LocaleMessages";

    /**
     * Loaded once when the class loads and shared by every request; only the locale varies per
     * call.
     */
    private static final MessageResources resources = MessageResources.getMessageResources(BUNDLE);

    public static String getMessage(HttpServletRequest request, String key)
    {
        return resources.getMessage(request.getLocale(), key);
    }
}
