package com.ixdaria.event;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The job messages (com/ixdaria/event/Messages.properties), by key and locale.
 */
public class MessageBundle
{
	public static final MessageBundle instance = new MessageBundle("com.ixdaria.event.Messages");

	private final String baseName;

	public MessageBundle(String baseName)
	{
		this.baseName = baseName;
	}

	/**
	 * A key the bundle lacks comes back as the key itself.
	 */
	public String getMessage(String key, Locale locale)
	{
		try
		{
			// A null locale falls back to the JVM default; getBundle caches loaded bundles, so
			// looking it up on each call is cheap.
			return ResourceBundle.getBundle(baseName, locale == null ? Locale.getDefault() : locale).getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing bundle and a missing key both throw MissingResourceException, and both end
			// here.
			return key;
		}
	}

	public String getMessage(String key, Locale locale, Object[] args)
	{
		// The pattern goes through MessageFormat even when it is the key itself, so single quotes
		// in it act as escape characters.
		return MessageFormat.format(getMessage(key, locale), args);
	}

	/**
	 * @param language a language tag such as "en" or "zh-TW"
	 */
	public String getMessage(String key, String language)
	{
		// An ill-formed tag does not throw but yields a locale without its bad parts; a null tag
		// throws NullPointerException.
		return getMessage(key, Locale.forLanguageTag(language));
	}

	public String getMessage(String key, String language, Object[] args)
	{
		return getMessage(key, Locale.forLanguageTag(language), args);
	}
}
