package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.cloud.AppContext;
import com.ixdaria.cloud.BackupProgressLog;
import com.ixdaria.cloud.BackupRequestQueue;

import java.util.List;

/**
 * Uploads the requests of a backup run's request queue into the upload store as they are ready,
 * until every node of the queue is handled; then commits the job. A node that fails is logged and
 * the run is not successful.
 */
public class HotUploadProcessor
{
	private final AppContext appContext;

	private final BackupRequestQueue queue;

	private final UploadStore store;

	private final BackupProgressLog progress;

	private boolean successful;

	public HotUploadProcessor(AppContext appContext, BackupRequestQueue queue, UploadStore store, BackupProgressLog progress)
	{
		this.appContext = appContext;
		this.queue = queue;
		this.store = store;
		this.progress = progress;
	}

	public void run(com.ixdaria.obx.cxp.cloud.BackupSet set, List extraFiles, boolean wait, UploadOptions options)
	{
		// Reset on each run, so the result reflects only the last run.
		successful = true;
		try
		{
			store.open(options);
			while (true)
			{
				// Without wait the poll does not block, and an empty poll ends the loop after one
				// last check.
				BackupRequestQueue.Request r = queue.pollRequest(wait ? 200 : 0);
				if (r == null)
				{
					// Keeps polling while some node is unhandled, so a request added late is not
					// missed.
					if (wait && !queue.isAllHandled())
					{
						continue;
					}
					// every node is handled: its request, if any, is in the queue already
					r = queue.pollRequest(0);
					if (r == null)
					{
						break;
					}
				}
				try
				{
					store.upload(r.node, r.data);
				}
				catch (Exception e)
				{
					// A failed node is logged and the loop goes on; the job is still committed.
					successful = false;
					progress.logError("Fail to upload " + r.node.getPath() + ": " + e.getMessage());
				}
			}
			store.commit();
		}
		catch (Exception e)
		{
			// A failure to open or commit ends the run here; nothing is thrown to the caller.
			successful = false;
			progress.logError("Fail to upload the backup of " + set.getName() + ": " + e.getMessage());
		}
	}

	public boolean isSuccessful()
	{
		return successful;
	}
}
