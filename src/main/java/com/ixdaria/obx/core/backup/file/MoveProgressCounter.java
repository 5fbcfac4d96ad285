/*
 * A periodic task that reports move progress for a FileMoveJob. Each tick pushes a status message
 * showing the parsed count over the total to the owner's listener. At most once per
 * REPORT_INTERVAL it also logs that message and the moved count. Callers increment the parsed and
 * moved counts. With DEBUG on, paired start and stop timer calls add up the time and call counts
 * for get, move and delete. stop forces a final report unless the last logged count already equals
 * the total.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.PeriodicTask;
import com.ixdaria.obx.core.backup.hotUpload.HotUploadDebug;
import com.ixdaria.restore.ErrorFormatter;
import com.ixdaria.restore.LogMessage;
import com.ixdaria.restore.Messages;
import com.ixdaria.restore.ProgressStatus;

class MoveProgressCounter extends PeriodicTask
{
	private long lastReportTime = 0L;
	private int lastReportedCount = 0;

	private int totalCount;
	private int parsedCount = 0, movedCount = 0;

	private long totalGetTime = 0, totalDeleteTime = 0, totalMoveActionTime = 0;
	private long getCount = 0, deleteCount = 0, moveActionCount = 0;
	private long getStartTime = 0, moveStartTime = 0, deleteStartTime = 0;

	ProgressStatus status = new ProgressStatus();
	private String postfix;

	/**
	 * The owner supplies the connector language and the progress listener used for every report.
	 */
	final FileMoveJob owner;

	/**
	 * @param interval Interval to run progress reporter in millisecond
	 * @param totalCount Total count shown in the progress message.
	 */
	MoveProgressCounter(FileMoveJob owner, int totalCount, long interval, String postfix)
	{
		super(interval);
		this.owner = owner;
		this.totalCount = totalCount;
		this.postfix = postfix;
		reset();
	}

	@Override
	protected void reset()
	{
		// A fresh status with percent -1 and empty detail.
		this.status = new ProgressStatus();
		this.status.detail = "";
		this.status.percent = -1;
	}

	final void incrementParsed()
	{
		this.parsedCount ++;
	}

	final void incrementMoved()
	{
		this.movedCount ++;
	}

	private String buildMessage(int count)
	{
		// For example, 3 parsed out of 10 gives "(3/10)".
		String progressCount = "(" + count + "/" + this.totalCount + ")";
		return Messages.INSTANCE.getMessage("BS_GENERAL_MSG", owner.cloudConnector.getLanguage(), new Object[] {this.postfix, progressCount});
	}

	private void reportProgress(boolean force)
	{
		// Progress is measured by the parsed count, not the moved count.
		int count = this.parsedCount;
		String message = buildMessage(count);
		this.status.message = message;
		// The status is updated on every call, but logging below is throttled.
		owner.progressListener.updateStatus(this.status);

		// The first unforced call only records the time, so the first log comes one interval
		// later.
		if (!force && lastReportTime <= 0L)
		{
			lastReportTime = System.currentTimeMillis();
			return;
		}

		if (force || System.currentTimeMillis() - lastReportTime >= FileMoveJob.REPORT_INTERVAL)
		{
			lastReportTime = System.currentTimeMillis();
			owner.progressListener.addLogMessage(new LogMessage(message, true, false));
			owner.progressListener.debugLog("[" + "parseMove" + "] Moved files=" + this.movedCount);
			if (FileMoveJob.DEBUG) {
				owner.progressListener.debugLog("[" + "parseMove" + "] Move info: lTotalGetTime=" + this.totalGetTime + " lGetCount=" + this.getCount + " lTotalMoveActionTime=" + this.totalMoveActionTime + " lMoveActionCount=" + this.moveActionCount + " lTotalMoveActionTime=" + this.totalDeleteTime + " lDeleteCount=" + this.deleteCount);
			}
			// Updated only when a log line is written. stop compares it against the total.
			lastReportedCount = count;
			if (HotUploadDebug.ENABLED)
			{
				ErrorFormatter.trace("[RequestGenerator] [" + "parseMove" + "] " + message);
			}
		}
	}

	@Override
	public void tick()
	{
		reportProgress(false);
	}

	@Override
	public void stop()
	{
		// Make sure progress report last count same as total count
		if (lastReportedCount != this.totalCount)
		{
			// Forcing bypasses the interval, so the final count is logged even right after a
			// previous log.
			reportProgress(true);
		}
		super.stop();
	}


	final void startGetTimer()
	{
		// The timers do nothing unless DEBUG is on. Each stop must follow the matching start, or
		// the elapsed time is measured from a stale or zero start.
		if (!FileMoveJob.DEBUG) return;
		this.getStartTime = System.currentTimeMillis();
	}

	final void stopGetTimer()
	{
		if (!FileMoveJob.DEBUG) return;
		// Adds the elapsed milliseconds and counts one more get.
		this.totalGetTime += (System.currentTimeMillis() - this.getStartTime);
		this.getCount ++;
	}

	final void startMoveTimer()
	{
		if (!FileMoveJob.DEBUG) return;
		this.moveStartTime = System.currentTimeMillis();
	}

	final void stopMoveTimer()
	{
		if (!FileMoveJob.DEBUG) return;
		this.totalMoveActionTime += (System.currentTimeMillis() - this.moveStartTime);
		this.moveActionCount ++;
	}

	final void startDeleteTimer()
	{
		if (!FileMoveJob.DEBUG) return;
		this.deleteStartTime = System.currentTimeMillis();
	}

	final void stopDeleteTimer()
	{
		if (!FileMoveJob.DEBUG) return;
		this.totalDeleteTime += (System.currentTimeMillis() - this.deleteStartTime);
		this.deleteCount ++;
	}
}
