package com.ixdaria.cloud;

import com.ixdaria.obx.core.backup.hotUpload.UploadOptions;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Makes the upload requests of a VM backup from the nodes its action adds: a folder node as it
 * is, a spooled configuration file from its spool file, and a file on the host (a disk, a log)
 * copied from the host into the request area while the VM's snapshot holds it still. It runs in
 * its own thread until its queue is finished; it is done when every node added is handled.
 */
public class VMwareRequestGenerator implements Runnable
{
	private final BackupProgressLog progress;

	private final com.ixdaria.obx.cxp.cloud.BackupSet backupSet;

	private final HostConnection hostConnection;

	private final File requestArea;

	private final AtomicLong requestCounter;

	private final VmNodeSource nodeSource;

	private volatile BackupRequestQueue queue;

	private volatile boolean busy;

	public VMwareRequestGenerator(BackupProgressLog progress, com.ixdaria.obx.cxp.cloud.BackupSet backupSet, String backupJob, String backupType,
			AbstractDestination destination, UploadOptions uploadOptions, HostConnection hostConnection, Object filterSettings, String workingDir,
			String product, String backupMode, AtomicLong requestCounter, VmNodeSource nodeSource)
	{
		this.progress = progress;
		this.backupSet = backupSet;
		this.hostConnection = hostConnection;
		// Copies go to <workingDir>/<set id>/SpoolArea/Requests.
		this.requestArea = new File(new File(new File(workingDir, backupSet.getID()), "SpoolArea"), "Requests");
		this.requestCounter = requestCounter;
		this.nodeSource = nodeSource;
	}

	void setQueue(BackupRequestQueue queue)
	{
		this.queue = queue;
	}

	public void run()
	{
		try
		{
			// Ends when no node comes within the wait and the queue is finished, or at once with
			// no queue.
			while (queue != null)
			{
				FileNode node = queue.takeNode(200);
				if (node == null)
				{
					if (queue.isFinished())
					{
						return;
					}
					continue;
				}
				// Set before handling so isDone cannot report done between taking a node and
				// adding its request.
				busy = true;
				try
				{
					handle(node);
				}
				catch (IOException e)
				{
					progress.logError("Fail to read " + node.getSourcePath() + ": " + e.getMessage());
					// An unreadable file is dropped and logged; the other nodes are still handled.
					queue.dropNode(node);
				}
				finally
				{
					busy = false;
				}
			}
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag so the owner of the thread can see it.
			Thread.currentThread().interrupt();
		}
	}

	private void handle(FileNode node) throws IOException
	{
		if (node.isDir())
		{
			queue.addRequest(node, null);
		}
		else if (node.isDataFile())
		{
			queue.addRequest(node, new File(node.getSourcePath()));
		}
		else
		{
			requestArea.mkdirs();
			// The shared counter gives each copy a unique name: with the counter at 41 the file is
			// "42".
			File data = new File(requestArea, Long.toString(requestCounter.incrementAndGet()));
			try (InputStream in = hostConnection.openInputStream(VmFileItem.of(node.getSourcePath())); OutputStream out = Files.newOutputStream(data.toPath()))
			{
				in.transferTo(out);
			}
			// The copy keeps the host file's modification time.
			data.setLastModified(node.getLastModifiedTime());
			queue.addRequest(node, data);
		}
	}

	/** Every node added so far is handled. */
	public boolean isDone()
	{
		// With no queue set there is nothing to wait for.
		return queue == null || (!busy && queue.isAllHandled());
	}
}
