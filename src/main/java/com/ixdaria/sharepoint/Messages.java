package com.ixdaria.sharepoint;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of com/ixdaria/sharepoint/messages.properties; a key the bundle does not hold is its own
 * text.
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.ixdaria.sharepoint.messages";

	/** The one instance, under each name its callers use. */
	public static final Messages INSTANCE = new Messages();

	public static final Messages instance = INSTANCE;

	public static final Messages bundle = INSTANCE;

	public static final Messages messages = INSTANCE;

	public static final Messages BUNDLE = INSTANCE;

	public static final Messages resources = INSTANCE;

	public static final Messages RESOURCE = INSTANCE;

	public static final Messages catalog = INSTANCE;

	/** The key's text in the default locale, filled with args. */
	public String getMessage(String key, Object... args)
	{
		// The cast makes the Locale overload the explicit target; a null locale then means the
		// default locale.
		return getMessage(key, (Locale) null, args);
	}

	public String getMessage(String key, Locale locale)
	{
		// With no arguments the text skips MessageFormat, so quotes and braces stay as written.
		return getMessage(key, locale, new Object[0]);
	}

	/** The key's text in the given locale, filled with args. */
	public String getMessage(String key, Locale locale, Object[] args)
	{
		String text;
		try
		{
			// A missing bundle also throws MissingResourceException, and then every key is its own
			// text. A null key throws NullPointerException, which is not caught here.
			text = ResourceBundle.getBundle(BUNDLE_NAME, locale == null ? Locale.getDefault() : locale).getString(key);
		}
		catch (MissingResourceException e)
		{
			text = key;
		}
		// Only with arguments does the text go through MessageFormat. A literal single quote must
		// then be doubled, e.g. "it''s {0}".
		return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
	}
}
