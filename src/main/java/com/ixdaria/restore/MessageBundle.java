package com.ixdaria.restore;

import java.util.Locale;

/**
 * The restore's texts: the client engine's message bundle in the default language.
 */
public class MessageBundle
{
	public static final MessageBundle messages = new MessageBundle();

	/**
	 * INSTANCE and messages are one object, so either name gives the same texts.
	 */
	public static final MessageBundle INSTANCE = messages;

	public String getMessage(String key, Object... args)
	{
		// The cast picks the Locale overload over the String one; null means the default language.
		return com.ixdaria.backup.Messages.INSTANCE.getMessage(key, (Locale) null, args);
	}

	/**
	 * The text in the given language (null: the default one).
	 */
	public String getMessage(String key, Locale locale, Object[] args)
	{
		return com.ixdaria.backup.Messages.INSTANCE.getMessage(key, locale, args);
	}

	/**
	 * The text in the named language (unknown or null: the default one).
	 */
	public String getMessage(String key, String language, Object[] args)
	{
		return com.ixdaria.backup.Messages.INSTANCE.getMessage(key, language, args);
	}
}
