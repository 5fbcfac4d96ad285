package com.ixdaria.restore;

import java.util.Locale;

/**
 * The restore's texts: the client engine's message bundle in the default language.
 */
public class MessageBundle
{
	public static final MessageBundle messages = new MessageBundle();

	public String getMessage(String key, Object... args)
	{
		return com.ixdaria.backup.Messages.INSTANCE.getMessage(key, (Locale) null, args);
	}
}
