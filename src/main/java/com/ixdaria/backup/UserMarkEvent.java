package com.ixdaria.backup;

/**
 * A line for the user's own log, made by an index change the user should see (a removed backup).
 */
public class UserMarkEvent
{
	private final String message;

	private final String userName;

	public UserMarkEvent(String message, String userName)
	{
		this.message = message;
		this.userName = userName;
	}

	public String getMessage()
	{
		return message;
	}

	public String getUserName()
	{
		return userName;
	}

	public String toString()
	{
		// Only the message is returned, so the event reads as the log line itself; the user name
		// is left out.
		return message;
	}
}
