package com.ixdaria.obx.core;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of com/ixdaria/obx/core/messages.properties; a key the bundle does not hold is its own
 * text.
 */
public class Messages
{
    private static final String BUNDLE_NAME = "com.ixdaria.obx.core.messages";

    public static final Messages RESOURCE = new Messages();

    public String getMessage(String key, Locale locale)
    {
        try
        {
            // A null locale means the JVM's default; the usual ResourceBundle fallback to parent
            // bundles applies.
            return ResourceBundle.getBundle(BUNDLE_NAME, (locale == null) ? Locale.getDefault() : locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            // This is thrown both when the bundle is missing and when the key is missing; either
            // way the key is returned.
            return key;
        }
    }
}
