/*
 * Polls an upload stream every 500 ms and turns its cumulative processed and transferred counts
 * into increments for the stat listener. When the task finishes, it reports the file as finished.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.io.UserInputStream;
import com.ixdaria.afc.util.PeriodicTask;
import com.ixdaria.backup.VmBackupFile;

class StatUpdater extends PeriodicTask
{
	private StatListener listener;
	private UserInputStream stream;
	private VmBackupFile request;
	private long prevDone = 0;
	private long prevSent = 0;

	public StatUpdater(UserInputStream aStream, StatListener sl, VmBackupFile br)
	{
		super(500L);
		stream = aStream;
		listener = sl;
		request = br;
	}

	@Override
	protected void runTask()
	{
		long totalSizeDone = stream.getProcessedSize();
		long totalSentSize = stream.getTransferredSize();
		// Increments since the last poll: processed totals of 3000 and then 5000 are reported as
		// 3000, then 2000.
		long sizeDone = totalSizeDone - prevDone;
		long sentSize = totalSentSize - prevSent;
		listener.addProgress(request, sizeDone, sentSize);
		prevDone = totalSizeDone;
		prevSent = totalSentSize;
	}

	@Override
	protected void finish()
	{
		listener.finishFile(request);
	}
}
