package com.ixdaria.backup;

import com.ixdaria.obx.core.backup.file.TaskLog;

import java.util.Locale;

/**
 * Writes a failed transfer to the job log: the message of the error and of its cause.
 */
public final class ErrorReporter
{
	private ErrorReporter()
	{
	}

	public static void report(TaskLog log, Throwable t, Locale locale)
	{
		log.error(describe(t));
	}

	public static void report(TaskLog log, Throwable t, String jobName)
	{
		log.error(describe(t));
	}

	static String describe(Throwable t)
	{
		// An error without a message is named by its simple class name.
		String msg = t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage();
		Throwable cause = t.getCause();
		// The cause's message is added only when it exists and is not already part of the text,
		// for example "Upload failed" plus "timeout" gives "Upload failed: timeout".
		if (cause != null && cause.getMessage() != null && !msg.contains(cause.getMessage()))
			msg += ": " + cause.getMessage();
		return msg;
	}
}
