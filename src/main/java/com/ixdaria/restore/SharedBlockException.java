/*
 * A BackupException subtype that carries only a message string.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.BackupException;

public class SharedBlockException
	extends BackupException
{
	public SharedBlockException( String message )
	{
		super( message );
	}

}
