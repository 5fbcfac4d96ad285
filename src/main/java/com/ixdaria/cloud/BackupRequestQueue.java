package com.ixdaria.cloud;

import com.ixdaria.obx.core.backup.file.NodeTree;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The nodes a backup run adds, handed to its request generator, and the upload requests (a node
 * with its data) the generator makes of them, handed to the upload. Every added node is handled
 * once: made a request or dropped.
 */
public class BackupRequestQueue
{
	/** A node and the file that holds its data (none for a folder). */
	public static class Request
	{
		public final FileNode node;

		public final File data;

		Request(FileNode node, File data)
		{
			this.node = node;
			this.data = data;
		}
	}

	private final com.ixdaria.obx.cxp.cloud.BackupSet backupSet;

	private final NodeTree nodeTree;

	private final BackupProgressLog progress;

	private final String workingDir;

	private final LinkedBlockingQueue<FileNode> nodes = new LinkedBlockingQueue<FileNode>();

	private final LinkedBlockingQueue<Request> requests = new LinkedBlockingQueue<Request>();

	/**
	 * Guarded by the queue's lock together with handled.
	 */
	private long added;

	private long handled;

	private volatile boolean started;

	private volatile boolean finished;

	public BackupRequestQueue(com.ixdaria.obx.cxp.cloud.BackupSet backupSet, NodeTree nodeTree, BackupProgressLog progress, Runnable requestGenerator, String workingDir)
	{
		this.backupSet = backupSet;
		this.nodeTree = nodeTree;
		this.progress = progress;
		this.workingDir = workingDir;
		// Only a VMwareRequestGenerator is bound to this queue; other generators are not given it.
		if (requestGenerator instanceof VMwareRequestGenerator)
		{
			((VMwareRequestGenerator) requestGenerator).setQueue(this);
		}
	}

	/** Adds a node; its bread crumb (its place in the VM's layers) is not kept. */
	public synchronized void addNode(FileNode node, ArrayList breadCrumb)
	{
		// Counted under the same lock as handled, so isAllHandled never sees a node queued but
		// uncounted.
		added++;
		nodes.add(node);
	}

	FileNode takeNode(long millis) throws InterruptedException
	{
		// Null when no node comes in time, so the generator can check isFinished between waits.
		return nodes.poll(millis, TimeUnit.MILLISECONDS);
	}

	synchronized void addRequest(FileNode node, File data)
	{
		requests.add(new Request(node, data));
		// The request is queued before it counts, so a true isAllHandled means every request is
		// pollable.
		handled++;
	}

	synchronized void dropNode(FileNode node)
	{
		// A dropped node counts as handled, so isAllHandled can turn true without a request for
		// it.
		handled++;
	}

	/** The next request, waiting up to the given time; null when none is ready. */
	public Request pollRequest(long millis) throws InterruptedException
	{
		return requests.poll(millis, TimeUnit.MILLISECONDS);
	}

	/** Every node added so far is made a request or dropped. */
	public synchronized boolean isAllHandled()
	{
		// e.g. 5 added, 3 made requests and 2 dropped gives true; with nothing added it is also
		// true.
		return handled == added;
	}

	/** The upload of the requests begins. */
	public void start()
	{
		started = true;
	}

	public boolean isStarted()
	{
		return started;
	}

	/** No more nodes come: the generator stops when it has handled them. */
	public void finish()
	{
		finished = true;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public String getWorkingDir()
	{
		return workingDir;
	}
}
