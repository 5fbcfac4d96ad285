package com.ixdaria.backup;

import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.event.BackupSetEventSource;
import com.ixdaria.event.Logger;
import com.ixdaria.event.ProgressInfo;
import com.ixdaria.event.TransferInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns the changed files of a backup job into requests to the file backup engine. The command
 * hands it files (added, modified, removed, renamed); it sends them on in order, either on the
 * command's thread ({@link #processPending()}) or on its own ({@link #run()}), where after each
 * batch it wakes the command waiting on the queue. Its thread ends when the session is released
 * and nothing is pending.
 */
public class RequestGenerator implements Runnable
{
	/**
	 * Requests are kept as boxed action codes. processPending treats every code other than REMOVE
	 * and RENAME as a backup, so ADD and MODIFY are stored the same way.
	 */
	private static final int ADD = 1, REMOVE = 2, MODIFY = 3, RENAME = 4;

	private final UserProfile commandEnv;
	private final Logger logger;
	private final BackupSet backupSet;
	private final String ownerInfo;
	private final FileBackupEngine targetStore;
	private final String pathPrefix;
	private final SelectionFilter selectionFilter;
	private final BackupSetListener statusListener;
	private final String cipherSetting;
	private final File workingDir;
	private final int threads;
	private final BackupQueue queue;

	/**
	 * Each entry is an Object[] of { Integer action, BackupFile }, kept in request order. The list
	 * is only touched while holding this object's monitor.
	 */
	private final List pending = new ArrayList();
	private final BackupOutcome outcome = new BackupOutcome();
	private BackupRunInfo runInfo;
	private ServerSession serverSession;
	/** The job's events: each request processed, each file backed up and the bytes so far. */
	private BackupSetEventSource eventSource;
	/** The files sent to be stored and their bytes (the job log's transferred files and size). */
	private int transferred;
	private long transferredBytes;

	public RequestGenerator(UserProfile commandEnv, Logger logger, BackupSet backupSet, String ownerInfo, FileBackupEngine targetStore, String pathPrefix, SelectionFilter selectionFilter, BackupSetListener statusListener, String cipherSetting, File workingDir, int threads, BackupQueue queue)
	{
		this.commandEnv = commandEnv;
		this.logger = logger;
		this.backupSet = backupSet;
		this.ownerInfo = ownerInfo;
		this.targetStore = targetStore;
		this.pathPrefix = pathPrefix;
		this.selectionFilter = selectionFilter;
		this.statusListener = statusListener;
		this.cipherSetting = cipherSetting;
		this.workingDir = workingDir;
		this.threads = threads;
		this.queue = queue;
	}

	public void setRunInfo(BackupRunInfo runInfo)
	{
		this.runInfo = runInfo;
	}

	public void setServerSession(ServerSession serverSession)
	{
		this.serverSession = serverSession;
	}

	public void setEventSource(BackupSetEventSource eventSource)
	{
		this.eventSource = eventSource;
	}

	public synchronized void addFile(BackupFile file, List requests)
	{
		request(ADD, file, requests);
	}

	public synchronized void modifyFile(BackupFile file, List requests)
	{
		request(MODIFY, file, requests);
	}

	public synchronized void removeFile(BackupFile file, List requests)
	{
		request(REMOVE, file, requests);
	}

	public synchronized void renameFile(BackupFile file, List requests)
	{
		request(RENAME, file, requests);
	}

	/**
	 * A file outside the set's selection is not requested.
	 */
	private void request(int action, BackupFile file, List requests)
	{
		// Removals skip the selection check, so the engine still hears about a file that has left
		// the selection.
		if (action != REMOVE && !selectionFilter.isSelected(file.getPath()))
		{
			return;
		}
		pending.add(new Object[] { Integer.valueOf(action), file });
		// The caller's list gets exactly the files that were queued, in the same order.
		requests.add(file);
	}

	/**
	 * Sends every pending request to the engine; an error of one file is counted and the job goes
	 * on with the next.
	 */
	public synchronized void processPending() throws InterruptedException
	{
		while (!pending.isEmpty())
		{
			// Thread.interrupted() clears the flag. The requests not yet taken stay pending, and
			// the caller gets the interruption as an exception.
			if (Thread.interrupted())
			{
				throw new InterruptedException();
			}
			// The request is taken off before it runs, so a request that fails is counted once and
			// not retried.
			Object[] req = (Object[]) pending.remove(0);
			int action = ((Integer) req[0]).intValue();
			BackupFile file = (BackupFile) req[1];
			if (eventSource != null)
			{
				eventSource.fireLogBackupEvent(new ProgressInfo(String.valueOf(action), -1, file.getPath(), "", ""));
			}
			try
			{
				switch (action)
				{
					case REMOVE:
						targetStore.removeFile(runInfo, file);
						break;
					case RENAME:
						targetStore.renameFile(runInfo, file);
						break;
					default:
						targetStore.backupFile(runInfo, file);
						// The outcome counts every file handed to the engine. The transferred
						// count and bytes only grow when the engine reports the file stored and an
						// event source is set.
						outcome.addFile(file.getSize());
						if (eventSource != null && targetStore.isLastStored())
						{
							transferredBytes += file.getSize();
							eventSource.fireLogUploadEvent(new TransferInfo(file.getPath(), ++transferred, ""));
							eventSource.fireSetUploadedInfoEvent(Long.valueOf(transferredBytes));
						}
				}
				if (logger != null)
				{
					logger.debug("[RequestGenerator.processPending] action " + action + " " + file);
				}
			}
			catch (Exception e)
			{
				// Some exceptions carry no message, so their toString() is used instead; the
				// file's path is always put in front.
				String msg = file.getPath() + ": " + (e.getMessage() == null ? e.toString() : e.getMessage());
				outcome.addError(msg);
				if (statusListener != null)
				{
					statusListener.onError(backupSet.getID(), msg);
				}
			}
		}
	}

	@Override
	public void run()
	{
		try
		{
			synchronized (this)
			{
				while (true)
				{
					// wait() releases the monitor so the command's thread can queue more files.
					// The 200 ms timeout rechecks the session's release even if no notify arrives.
					while (pending.isEmpty() && !serverSession.isReleased())
					{
						wait(200);
					}
					// Reached only once the session is released. The thread processes whatever is
					// still pending before it ends.
					if (pending.isEmpty())
					{
						break;
					}
					processPending();
					if (queue != null)
					{
						// The queue's monitor is taken while this one is still held. notify()
						// wakes one command waiting on the queue after each batch.
						synchronized (queue)
						{
							queue.notify();
						}
					}
				}
			}
		}
		catch (InterruptedException e)
		{
			// An interruption ends the thread and is recorded as an error. Requests still pending
			// at that point are left unsent.
			outcome.addError(e.toString());
		}
	}

	/** What the run has done so far (the files sent to the engine, their bytes, the errors). */
	BackupOutcome getOutcome()
	{
		return outcome;
	}

	/**
	 * Commits the run in the engine and adds what the run did to the command's result.
	 */
	public synchronized void collectResult(BackupOutcome result)
	{
		try
		{
			// A failed commit becomes an error, but the warnings are still collected and the
			// outcome is still added to the result.
			targetStore.commit(runInfo);
		}
		catch (Exception e)
		{
			outcome.addError(e.getMessage() == null ? e.toString() : e.getMessage());
		}
		for (Iterator it = targetStore.getWarnings().iterator(); it.hasNext();)
		{
			outcome.addWarning((String) it.next());
		}
		result.add(outcome);
	}
}
