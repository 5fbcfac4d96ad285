package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CompletedEntry;
import com.ixdaria.backup.FileErrorInfo;
import com.ixdaria.backup.ProgressEntry;
import com.ixdaria.backup.TaskWrapper;
import com.ixdaria.backup.TransferInfo;
import com.ixdaria.backup.TransferStat;
import com.ixdaria.backup.VmBackupFile;

/**
 * The log of a backup job as its tasks write to it, under each name they use: messages by level
 * (an error, fatal error or abort is an error of the job), the paths that failed, a line for each
 * item done, the items and bytes counted, and the file and progress last reported.
 */
public class TaskLog extends JobLog
{
	/**
	 * volatile because these two are set without the lock, so another thread sees the last value;
	 * the counters below change only under this object's lock.
	 */
	private volatile VmBackupFile currentFile;
	private volatile Object progress;
	private long transferred;
	private long count;

	/**
	 * Levels are folded: debug and trace go to info, fatal to error.
	 */
	public void debug(String msg) { info(msg); }
	public void trace(String msg) { info(msg); }
	public void fatal(String msg) { error(msg); }
	public void logError(String msg) { error(msg); }
	public void logWarning(String msg) { warn(msg); }
	public void logInfo(String msg) { info(msg); }
	public void logFatal(String msg) { error(msg); }
	public void notifyWarning(String msg) { warn(msg); }
	public void publishText(String msg) { notice(msg); }
	public void reportFileError(String msg) { error(msg); }
	/** A file that failed, with the reason. */
	public void reportFileError(FileErrorInfo err) { error(err.toString()); }
	public void reportFatalError(String msg) { error(msg); }
	/** The job cannot go on: logged as its error. */
	public void abortWithError(String msg) { error(msg); }
	/** A reply to the server (e.g. a quota refusal); kept as a notice. */
	public void sendReply(String reply) { notice(reply); }

	/**
	 * Only records the path; no message is logged for it here.
	 */
	public void markFailed(String path)
	{
		recordFailure(path);
	}

	/** The file a task works on now, and the progress last reported. */
	public void setCurrentFile(VmBackupFile f) { currentFile = f; }
	/**
	 * Only the last event is kept; each call replaces the one before, whatever its kind.
	 */
	public void fireProgress(Object event) { progress = event; }
	public void publish(Object event) { progress = event; }
	public void updateStatus(Object status) { progress = status; }

	/** An item done (moved, deleted ...): a line of the log. */
	public void addItem(ProgressEntry item) { notice(item.toString()); }
	public void addLogEntry(Object entry) { notice(String.valueOf(entry)); }
	/**
	 * A failed task gets " (failed)" after its name; a successful one gets nothing.
	 */
	public void addTask(TaskWrapper t) { notice(t.task + (t.ok ? "" : " (failed)")); }

	public synchronized void addCompletedEntry(CompletedEntry e)
	{
		// An entry that did not complete is warned of, yet still counted as an item.
		if (!e.ok)
			warn("Not completed: " + e.progress);
		count++;
	}

	/** Bytes and items counted to the job. */
	public synchronized void addStat(TransferStat s)
	{
		// Unlike addTransfer, one stat may count several items at once.
		transferred += s.bytes;
		count += s.count;
	}

	public synchronized void addTransfer(TransferInfo t)
	{
		transferred += t.size;
		count++;
	}

	/** Items and bytes counted so far, as "N item(s), B bytes". */
	public synchronized String getTotals()
	{
		// Example: three transfers of 100 bytes give "3 item(s), 300 bytes".
		return count + " item(s), " + transferred + " bytes";
	}
}
