package com.ixdaria.afc.microsoft;

/**
 * A public folder database of an Exchange Server.
 */
public class PublicFolderDatabase extends MailboxDatabase
{
	public PublicFolderDatabase(String name, String pathName, boolean circularLogging, boolean accessible)
	{
		// A MailboxDatabase, so code taking mailbox databases takes it too unless it tests the
		// type.
		super(name, pathName, circularLogging, accessible);
	}
}
