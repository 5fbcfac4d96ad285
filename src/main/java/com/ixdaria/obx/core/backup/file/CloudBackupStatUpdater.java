/*
 * Reports a stream's upload progress to a stat listener on a 500 ms interval while another thread
 * reads the stream. Each updateStats call sends only the bytes read since the previous call.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.UserInputStream;
import com.ixdaria.afc.util.IntervalThread;
import com.ixdaria.restore.FileTypeChecker;

class CloudBackupStatUpdater extends IntervalThread
{
	private long lastBytes = 0;

	private long lastChecksumBytes = 0;

	private UserInputStream stream;

	private BackupStatListener statListener;

	private FileTypeChecker file;

	public CloudBackupStatUpdater(UserInputStream stream, BackupStatListener statListener, FileTypeChecker file)
	{
		super(500L); // in half seconds interval
		this.stream = stream;
		this.statListener = statListener;
		this.file = file;
	}

	@Override
	protected void updateStats()
	{
		long newBytes, newChecksumBytes;
		newBytes = stream.getReadBytes();
		newChecksumBytes = stream.getChecksumBytes();

		// Sending only the increase avoids counting bytes twice: totals of 10 MB and then 14 MB
		// add 4 MB.
		long incrementalBytes = newBytes - lastBytes;
		long incrementalChecksumBytes = newChecksumBytes - lastChecksumBytes;

		statListener.addProgress(file, incrementalBytes, incrementalChecksumBytes);

		lastBytes = newBytes;
		lastChecksumBytes = newChecksumBytes;
	}
}
