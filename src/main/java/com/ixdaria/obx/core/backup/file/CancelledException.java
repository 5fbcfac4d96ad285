package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.CloudConnector;
import com.ixdaria.restore.BackupCancelledException;

/**
 * The job was cancelled while the remote index was opened; the cause tells how.
 */
public class CancelledException extends BdbException
{
	public CancelledException(CloudConnector connector, BackupCancelledException cause)
	{
		// The connector is not kept; message and cause both come from the cancellation.
		super(cause.getMessage(), cause);
	}
}
