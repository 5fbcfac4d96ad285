package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.CompletedEntry;
import com.ixdaria.backup.FileErrorInfo;
import com.ixdaria.backup.ProgressEntry;
import com.ixdaria.backup.TaskWrapper;
import com.ixdaria.backup.TransferInfo;
import com.ixdaria.backup.TransferStat;
import com.ixdaria.backup.VmBackupFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The log of a backup job as its tasks write to it: messages by level, the paths that failed or
 * were left incomplete, the items done and the bytes and counts moved, and the progress shown.
 * An error, a fatal error or an abort marks the job as having errors.
 */
public class TaskLog extends JobLog
{
	private final List<Object> items = new ArrayList<Object>();
	private volatile VmBackupFile currentFile;
	private volatile Object lastProgress;
	private volatile boolean aborted;
	private long transferred;
	private long count;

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
	public void reportFileError(FileErrorInfo err)
	{
		error(err.toString());
	}
	public void reportFatalError(String msg) { error(msg); }
	/** A reply to the server (e.g. a quota refusal); kept as a notice. */
	public void sendReply(String reply) { notice(reply); }

	/** Logs the error and asks the job to stop. */
	public void abortWithError(String msg)
	{
		error(msg);
		aborted = true;
	}

	public boolean isAborted()
	{
		return aborted;
	}

	public void markFailed(String path)
	{
		recordFailure(path);
	}

	public void setCurrentFile(VmBackupFile f) { currentFile = f; }
	public VmBackupFile getCurrentFile() { return currentFile; }

	public void fireProgress(Object event) { lastProgress = event; }
	public void publish(Object event) { lastProgress = event; }
	public void updateStatus(Object status) { lastProgress = status; }
	public Object getLastProgress() { return lastProgress; }

	public synchronized void addItem(ProgressEntry item) { items.add(item); }
	public synchronized void addCompletedEntry(CompletedEntry e) { items.add(e); }
	public synchronized void addLogEntry(Object e) { items.add(e); }
	public synchronized void addTask(TaskWrapper t) { items.add(t); }

	public synchronized void addStat(TransferStat s)
	{
		transferred += s.bytes;
		count += s.count;
	}

	public synchronized void addTransfer(TransferInfo t)
	{
		transferred += t.size;
		count++;
	}

	public synchronized List<Object> getItems() { return new ArrayList<Object>(items); }
	public synchronized long getCount() { return count; }
}
