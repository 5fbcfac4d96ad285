package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.event.Logger;
import com.ixdaria.sharepoint.ChangeFile;
import com.ixdaria.sharepoint.JobInfo;

/**
 * The hot upload of a team's backup: the spooled channel entries of the source, read from the
 * handler's spool area.
 */
public class TeamsHotUploadTask extends FileHotUploadTask
{
	public TeamsHotUploadTask(JobInfo jobInfo, ChangeFile changeFile, HotUploadHandler handler, Logger logger, String sourcePath)
	{
		// The handler must be a SourceHotUploadHandler. Any other kind fails here with a
		// ClassCastException before the task exists.
		super(((SourceHotUploadHandler) handler).getFileManager());
	}
}
