package com.ixdaria.restore;

/**
 * The listener of a Microsoft 365 backup on the manager of its site collections.
 */
public class SiteListener extends SourceListener
{
	public SiteListener(BackupOffice365Cmd command)
	{
		// "site" is the tag put in square brackets before each path this listener logs.
		super(command, "site");
	}
}
