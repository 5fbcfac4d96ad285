/*
 * Replication exception that ResumableInputStream throws when its task is cancelled. Every
 * constructor adds the InterruptedExpt prefix to the message.
 */
package com.ixdaria.backup;

public class InterruptedExpt extends ReplicateException
{
	public InterruptedExpt()
	{
		this("No exception messages defined");
	}

	public InterruptedExpt(String msg)
	{
		super("[CloudException.InterruptedExpt] " + msg);
	}

	public InterruptedExpt(String msg, Throwable t)
	{
		super("[CloudException.InterruptedExpt] " + msg, t);
	}
}
