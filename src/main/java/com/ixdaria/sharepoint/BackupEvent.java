package com.ixdaria.sharepoint;

import java.util.EventObject;

/**
 * An event of a running backup (its start, end or an error), sent by the job's reporter.
 */
public class BackupEvent extends EventObject
{
	private final String message;

	public BackupEvent(Object source, String message)
	{
		// The source is the object that sent the event.
		super(source);
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}
}
