package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.event.Logger;
import com.ixdaria.obx.core.backup.file.BackupFileManager;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.sharepoint.ArchiveStore;
import com.ixdaria.sharepoint.JobInfo;
import com.ixdaria.sharepoint.StateFileEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot upload's handler of a source read as entries: its files are in the spool area it was
 * given; the source keeps no state files apart from its entries.
 */
public class SourceHotUploadHandler implements HotUploadHandler
{
	private final BackupFileManager spool;

	public SourceHotUploadHandler(JobInfo jobInfo, ArchiveStore source, BackupSet backupSet, Logger logger, String sessionKey, BackupFileManager spool)
	{
		this.spool = spool;
	}

	public BackupFileManager getFileManager()
	{
		// The spool area the source's files are in.
		return spool;
	}

	public List<StateFileEntry> createStateFiles(String timestamp)
	{
		// A new empty list on each call, so a caller may add to it without affecting later calls.
		return new ArrayList<StateFileEntry>();
	}
}
