package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.BackupStoppedException;

/**
 * The job was stopped while the remote index was opened; the cause tells how.
 */
public class StoppedException extends BdbException
{
	public StoppedException(CloudConnector connector, BackupStoppedException cause)
	{
		// The connector is not kept; the message and cause are the stop exception's.
		super(cause.getMessage(), cause);
	}
}
