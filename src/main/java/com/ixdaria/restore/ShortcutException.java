package com.ixdaria.restore;

/**
 * The selected sources' shortcuts (users, sites, mailboxes) could not all be resolved.
 */
public class ShortcutException extends Exception
{
	public ShortcutException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the cause, so the failed lookup's own error stays in the chain.
	 */
	public ShortcutException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
