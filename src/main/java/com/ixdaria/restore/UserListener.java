package com.ixdaria.restore;

/**
 * The listener of a Microsoft 365 backup on the manager of its users' mailboxes and drives.
 */
public class UserListener extends SourceListener
{
	public UserListener(BackupOffice365Cmd command)
	{
		// Passes the command on with the source kind "user".
		super(command, "user");
	}
}
