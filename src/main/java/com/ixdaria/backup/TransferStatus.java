package com.ixdaria.backup;

import com.ixdaria.obx.core.backup.file.BackupStatus;

/**
 * The status line of one transfer of a file's data (the data, its checksum, its delta).
 */
public class TransferStatus extends BackupStatus
{
	/**
	 * percent is passed to BackupStatus as given.
	 */
	public TransferStatus(String action, String mode, String path, String detail, int percent)
	{
		super(action, mode, path, detail, percent);
	}
}
