package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.backup.BackupJobMonitor;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.sharepoint.RequestGenerator;
import com.ixdaria.sharepoint.StateFileEntry;
import com.ixdaria.sharepoint.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step of a hot upload: the handler's state files go through the same request queue as
 * the backup's files, and the step waits until they are uploaded.
 */
public class HotUploadExecutor
{
	private final RequestGenerator queue;
	private final HotUploadHandler handler;
	private final BackupJobMonitor log;

	public HotUploadExecutor(SystemUtil system, RequestGenerator queue, HotUploadHandler handler, BackupJobMonitor log)
	{
		this.queue = queue;
		this.handler = handler;
		this.log = log;
	}

	/** Uploads the state files (added to uploaded); full tells a full backup from a log backup. */
	public void run(BackupSet backupSet, List uploaded, boolean full, String timestamp) throws Exception
	{
		for (StateFileEntry e : handler.createStateFiles(timestamp))
		{
			// Each state file is queued like a backup file, with an empty list of its own.
			queue.add(e, new ArrayList());
			uploaded.add(e);
		}
		// Polls every 50 ms until the queue is done, with no time limit.
		while (!queue.isDone())
		{
			Thread.sleep(50);
		}
		// The count includes whatever the uploaded list held before this call.
		log.log(backupSet.getName() + ": " + uploaded.size() + (full ? " state files of a full backup" : " state files of a log backup"));
	}
}
