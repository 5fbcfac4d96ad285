package com.ixdaria.sharepoint;

import com.ixdaria.backup.BackupJobMonitor;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.BackupProducer;

import java.util.LinkedList;
import java.util.List;

/**
 * The queue of a database backup's upload requests: the backup adds each file (and each folder of
 * the backup's tree) it registers, with its place in the index; the producer takes them in
 * order until the queue is finished.
 */
public class RequestGenerator
{
	private final BackupSet backupSet;
	private final BackupJobMonitor backupLog;
	private final LinkedList<Object[]> requests = new LinkedList<Object[]>();
	private String backupType;
	private boolean started;
	private boolean finished;
	/** Requests added and not yet done by the producer. */
	private int pending;

	/**
	 * The producer is pointed at this queue here, before start opens it for adds.
	 */
	public RequestGenerator(BackupSet backupSet, String fileSpec, BackupJobMonitor backupLog, String backupType, boolean sequential, BackupProducer producer, long timeout)
	{
		this.backupSet = backupSet;
		this.backupLog = backupLog;
		this.backupType = backupType;
		producer.setSource(this);
	}

	public synchronized void start()
	{
		started = true;
	}

	public synchronized void add(StateFileEntry entry, List positions)
	{
		// Adds are refused before start and after finish, so a request never lands in a queue the
		// producer may already have left.
		if (!started || finished)
		{
			throw new IllegalStateException("The request queue of " + backupSet.getName() + " is not open");
		}
		requests.add(new Object[] {entry, positions});
		// Raised here and lowered by done, so isDone is true only once every request added so far
		// has been done.
		pending++;
		notifyAll();
	}

	/** The next request's entry; null once the queue is finished and empty. */
	public synchronized StateFileEntry take() throws InterruptedException
	{
		// This is a loop, not an if: a wakeup from done, or one that another consumer already
		// answered, can leave the queue still empty.
		while (requests.isEmpty() && !finished)
		{
			wait();
		}
		// After finish, requests still queued are handed out first; null comes only once the queue
		// is empty. The positions stay behind, since only the entry is returned.
		return requests.isEmpty() ? null : (StateFileEntry) requests.removeFirst()[0];
	}

	/** The producer is done with a request it took. */
	public synchronized void done()
	{
		pending--;
		notifyAll();
	}

	/** Every request added so far is done. */
	public synchronized boolean isDone()
	{
		return pending == 0;
	}

	public synchronized void finish()
	{
		finished = true;
		notifyAll();
	}

	public synchronized void setBackupType(String backupType)
	{
		this.backupType = backupType;
		// Every change of the type is logged, under the lock.
		backupLog.log(backupSet.getName() + ": " + backupType);
	}
}
