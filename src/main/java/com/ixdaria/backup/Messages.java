package com.ixdaria.backup;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The client engine's texts, from com/ixdaria/backup/messages.properties; a key the bundle does
 * not hold is its own text.
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.ixdaria.backup.messages";

	/** The one instance; the engine's files name it INSTANCE, instance, bundle, BUNDLE or catalog. */
	public static final Messages INSTANCE = new Messages();

	public static final Messages instance = INSTANCE;

	public static final Messages bundle = INSTANCE;

	public static final Messages BUNDLE = INSTANCE;

	public static final Messages catalog = INSTANCE;

	/** The key's text in the given language (a tag such as "en" or "zh_TW"), filled with args. */
	public String getMessage(String key, String language, Object... args)
	{
		// "zh_TW" becomes the tag "zh-TW". A null language means the default locale.
		return getMessage(key, language == null ? Locale.getDefault() : Locale.forLanguageTag(language.replace('_', '-')), args);
	}

	/** The key's text in the given locale, filled with args; a key the bundle lacks is its own text. */
	public String getMessage(String key, Locale locale, Object... args)
	{
		String text;
		try
		{
			text = ResourceBundle.getBundle(BUNDLE_NAME, locale == null ? Locale.getDefault() : locale).getString(key);
		}
		catch (MissingResourceException e)
		{
			text = key;
		}
		// As in MessageBundle, a text with no arguments is returned without going through
		// MessageFormat.
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}

	public static String get(String key)
	{
		try
		{
			// This lookup always uses the default locale.
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
	}

	/** The text of the key, or the given text where the bundle has none. */
	public static String getString(String key, String defaultText)
	{
		String s = get(key);
		// A text that is the same as its key also counts as missing, and the default text is
		// returned.
		return key.equals(s) ? defaultText : s;
	}

	/** A debug line: "[className] message". */
	public static String format(String className, String message)
	{
		return "[" + className + "] " + message;
	}

	/** The key's text in the default locale, filled with args. */
	public String getMessage(String key, Object... args)
	{
		return getMessage(key, Locale.getDefault(), args);
	}
}
