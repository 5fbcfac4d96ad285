package com.ixdaria.obx.core.backup.hotUpload;

import com.ixdaria.restore.BackupContext;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.BackupUploader;

import java.io.IOException;

/**
 * The upload of a backup's hot source: the files the source has ready, stored by the backup's
 * uploader.
 */
public class HotUploader
{
	private final BackupContext context;

	private final BackupUploader uploader;

	private final HotUploadSource source;

	private final BackupLogger logger;

	public HotUploader(BackupContext context, BackupUploader uploader, HotUploadSource source, BackupLogger logger)
	{
		this.context = context;
		this.uploader = uploader;
		this.source = source;
		this.logger = logger;
	}

	/**
	 * The source given to the constructor; upload itself leaves everything to the uploader.
	 */
	public HotUploadSource getSource()
	{
		return source;
	}

	/** Stores the files queued for the uploader. */
	public void upload() throws IOException
	{
		uploader.upload();
	}
}
