package com.ixdaria.afc.vssdatabase;

/**
 * A database backup through the volume shadow copy service failed.
 */
public class VSSDatabaseBackupException extends VssException
{
	/**
	 * Carries a message only; no cause is kept.
	 */
	public VSSDatabaseBackupException(String sMsg)
	{
		super(sMsg);
	}
}
