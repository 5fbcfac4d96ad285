package com.ixdaria.backup;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The client engine's texts, from com/ixdaria/backup/messages.properties; a key the bundle does
 * not hold is its own text.
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.ixdaria.backup.messages";

	public static String get(String key)
	{
		try
		{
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
		return key.equals(s) ? defaultText : s;
	}

	/** A debug line: "[className] message". */
	public static String format(String className, String message)
	{
		return "[" + className + "] " + message;
	}
}
