package com.ixdaria.restore;

/**
 * The listener of a Microsoft 365 backup on the manager of its items a site source reads.
 */
public class ItemListener extends SourceListener
{
	public ItemListener(BackupOffice365Cmd command)
	{
		super(command, "item");
	}
}
