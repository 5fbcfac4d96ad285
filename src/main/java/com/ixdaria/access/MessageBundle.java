package com.ixdaria.access;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the update window and its dialog, from com/ixdaria/access/aua_client*.properties in
 * the language last set (the key itself when no text is found).
 */
public class MessageBundle
{
    public static final MessageBundle bundle = new MessageBundle("com.ixdaria.access.aua_client");

    /**
     * Static and shared by every bundle, so setLanguage changes the language for all of them.
     */
    private static Locale locale = Locale.getDefault();

    private final String name;

    public MessageBundle(String name)
    {
        this.name = name;
    }

    /**
     * A language code such as "en" or "zh_TW"; null or empty keeps the current language.
     */
    public static void setLanguage(String language)
    {
        if (language == null || language.length() == 0)
            return;
        String[] parts = language.split("_");
        // Only the first two parts are used: "zh_TW" gives language zh and country TW, and any
        // third part is ignored.
        locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public String getMessage(String key)
    {
        try
        {
            // The bundle is looked up on each call, so a language change applies to the next
            // message.
            return ResourceBundle.getBundle(name, locale).getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    public String getMessage(String key, String argument)
    {
        // MessageFormat puts the argument in place of {0}; a single quote in the text starts a
        // quoted section.
        return MessageFormat.format(getMessage(key), argument);
    }
}
