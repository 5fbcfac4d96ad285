package com.ixdaria.restore;

import java.util.Locale;

/**
 * The texts of the backup-set checks, in the default language (the same bundle as MessageSource).
 */
public class BackupSetMessages
{
	public static final BackupSetMessages instance = new BackupSetMessages();

	public String getMessage(String key)
	{
		// Uses the JVM's default locale on every call, so a locale change shows on the next
		// message.
		return MessageSource.instance.getMessage(key, Locale.getDefault());
	}
}
