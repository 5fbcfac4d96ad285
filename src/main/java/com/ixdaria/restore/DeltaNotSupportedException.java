package com.ixdaria.restore;

/**
 * An index file cannot be stored as a delta of its previous version.
 */
public class DeltaNotSupportedException extends BackupException
{
	/**
	 * Only a message is kept; there is no cause to carry.
	 */
	public DeltaNotSupportedException(String message)
	{
		super(message);
	}
}
