package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.ConfigException;
import com.ixdaria.restore.DestinationException;
import com.ixdaria.restore.TransferFileController;

/**
 * Loads a cloud index from a backup job on its destinations: whether the job holds the index, and
 * the context its files are mirrored down with.
 */
public class IndexLoader
{
	private final CloudIndex index;

	private final String jobId;

	private final BackupLogger logger;

	public IndexLoader(CloudIndex index, String jobId, BackupLogger logger)
	{
		this.index = index;
		this.jobId = jobId;
		this.logger = logger;
	}

	/** Whether a destination holds the job's index folder. */
	public boolean exists()
		throws ConfigException, DestinationException
	{
		return index.hasIndexInJob(jobId);
	}

	public DownloadContext getContext()
	{
		// A new context is made on each call; nothing is cached between calls.
		return createContext(jobId, logger);
	}

	/** The context of a download of the job's index: its files are mirrored down, none only analysed. */
	static DownloadContext createContext(String jobId, BackupLogger logger)
	{
		logger.debug("[IndexLoader] Download index of backup job \"" + RemoteBDB.displayJobName(jobId) + "\"");
		// The null first argument leaves nothing to analyse, so files are only mirrored down. The
		// log shows the display name, the controller the raw id.
		return new DownloadContext(null, new TransferFileController("Download index of backup job " + jobId));
	}
}
