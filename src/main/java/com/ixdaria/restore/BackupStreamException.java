/*
 * A BackupException subtype that carries only a message string.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.BackupException;

public class BackupStreamException
	extends BackupException
{

	public BackupStreamException( String message )
	{
		super( message );
	}
}
