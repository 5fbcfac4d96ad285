package com.ixdaria.sharepoint;

import java.util.Locale;

/**
 * The text of a log message of a backup source in the job's locale: the message's key in the
 * backup messages, else its own text.
 */
public class LogMessages
{
	public static String format(Locale locale, BackupType type)
	{
		String text = BackupMessages.INSTANCE.getMessage(type.getName(), locale);
		// A result equal to the name counts as no message, and so does an empty name. The name
		// must not be null, since isEmpty is called on it.
		return text.equals(type.getName()) || type.getName().isEmpty() ? type.getText() : text;
	}
}
