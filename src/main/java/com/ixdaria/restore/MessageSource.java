package com.ixdaria.restore;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The backup actions' texts, from com/ixdaria/restore/messages.properties; a key the bundle does
 * not hold is its own text.
 */
public class MessageSource
{
	public static final MessageSource instance = new MessageSource();

	/** The key's text in the locale, filled with args. */
	public String getMessage(String key, Locale locale, Object... args)
	{
		String text;
		try
		{
			// Looked up on every call; ResourceBundle caches the bundle after its first load.
			text = ResourceBundle.getBundle("com.ixdaria.restore.messages", locale == null ? Locale.getDefault() : locale).getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key or a missing bundle yields the key itself, e.g. "a.b" is shown as a.b.
			text = key;
		}
		// With no args the text is returned raw, so its quotes and braces are not read as
		// MessageFormat syntax.
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}

	/** The key's text in the locale, filled with the one argument. */
	public String getMessage(String key, Object arg, Locale locale)
	{
		return getMessage(key, locale, arg);
	}

	/** The key's text in the default locale, filled with args. */
	public String getMessage(String key, Object... args)
	{
		return getMessage(key, (Locale) null, args);
	}
}
