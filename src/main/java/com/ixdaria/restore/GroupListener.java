package com.ixdaria.restore;

/**
 * The listener of a Microsoft 365 backup on the manager of its groups and public folders.
 */
public class GroupListener extends SourceListener
{
	public GroupListener(BackupOffice365Cmd command)
	{
		// "group" is the source name under which this listener covers both groups and public
		// folders.
		super(command, "group");
	}
}
