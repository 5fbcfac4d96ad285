package com.ixdaria.sharepoint;

import com.ixdaria.event.Logger;
import com.ixdaria.obx.core.backup.file.SourceBackupTask;
import com.ixdaria.obx.cxp.cloud.BackupSet;

import java.util.List;
import java.util.function.UnaryOperator;

/**
 * The changes of a SharePoint site's backup: every entry the site's task spooled (a site's
 * metadata is read whole each job), recorded in the set's change tracker when it keeps one.
 */
public class SharePointChangeFile extends ChangeFile
{
	private final ChangeTracker changeTracker;
	private final SourceBackupTask backupTask;

	public SharePointChangeFile(JobInfo jobInfo, BackupSet backupSet, ChangeTracker changeTracker, Logger logger, SourceBackupTask backupTask, SharePointSource source,
			UnaryOperator<String> pathResolver, List changeLog, String sessionKey)
	{
		this.changeTracker = changeTracker;
		this.backupTask = backupTask;
	}

	public List getChangedPaths()
	{
		// The spooled paths are returned whether a tracker records them or not.
		List<String> paths = backupTask.getSpooledPaths();
		// With no tracker, or a disabled one, the paths go unrecorded.
		if (changeTracker != null && changeTracker.isEnabled())
		{
			// Adds each path in list order, so a path spooled twice is added twice.
			paths.forEach(changeTracker::add);
		}
		return paths;
	}
}
