/*
 * Runs with period 500 and reports growth in a BlockReader's byte counters to a BackupListener.
 * Each run sends only the change since the last run, and finish reports the file as completed.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.PeriodicTask;

/**
 * Periodically reports the bytes read and sent by a block reader to the backup listener.
 */
class CloudBackupStatUpdater extends PeriodicTask
{
	private long lastSourceBytes = 0;
	private long lastDestBytes = 0;
	private BlockReader dataStream;
	private BackupListener listener;
	private BackupFileInfo fileInfo;

	public CloudBackupStatUpdater(BlockReader dataStream, BackupListener listener, BackupFileInfo fileInfo)
	{
		super(500);
		this.dataStream = dataStream;
		this.listener = listener;
		this.fileInfo = fileInfo;
	}

	@Override
	protected void updateStats()
	{
		long sourceBytes = this.dataStream.getSourceBytes();
		long destBytes = this.dataStream.getDestBytes();

		// Counters at 3000 and then 5000 on two runs report 3000 and then 2000, so the listener
		// can add them up.
		long sourceUploadBytes = sourceBytes - this.lastSourceBytes;
		long destUploadBytes = destBytes - this.lastDestBytes;

		this.listener.addProgress(this.fileInfo, sourceUploadBytes, destUploadBytes);

		this.lastSourceBytes = sourceBytes;
		this.lastDestBytes = destBytes;
	}

	@Override
	protected void finish()
	{
		this.listener.fileCompleted(this.fileInfo);
	}
}
