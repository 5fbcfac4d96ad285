package com.ixdaria.afc.microsoft;

/**
 * A mailbox database of an Exchange Server: besides the store's name, the name it has in the
 * paths of the server's backup tree, and whether it can be reached (it is mounted).
 */
public class MailboxDatabase extends ExchangeStore
{
	/**
	 * The name used in paths of the backup tree, which may differ from the store's name.
	 */
	protected final String pathName;
	/**
	 * False when the database is not mounted; such a database still has its names.
	 */
	protected final boolean accessible;

	public MailboxDatabase(String name, String pathName, boolean circularLogging, boolean accessible)
	{
		super(name, circularLogging);
		this.pathName = pathName;
		this.accessible = accessible;
	}

	public String getPathName()
	{
		return pathName;
	}

	public boolean isAccessible()
	{
		return accessible;
	}
}
