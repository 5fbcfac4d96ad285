package com.ixdaria.backup;

import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Applies the replay log to the replication destination: each record after the last applied
 * sequence, in order (new file, delete, rename, make folder, set time), the files of new records
 * read from the data folder. The sequence is saved after each record, so a stopped replay goes on
 * from there; the log files replayed in full are removed. A failed run sets the config's restart
 * flag, so the Replicator starts over.
 */
public class ReplayTask implements Task
{
	private final ReplicationConfig config;

	private final CloudManager cloudManagerDest;

	private volatile boolean cancelled;

	public ReplayTask(ReplicationConfig config, CloudManager cloudManagerDest)
	{
		this.config = config;
		this.cloudManagerDest = cloudManagerDest;
	}

	@Override
	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public void run()
	{
		try
		{
			replay(config.getDataDir());
		}
		catch (Exception e)
		{
			config.getLogManager().getLogger().logException(e);
			config.setRestart(true);
		}
	}

	public void replay(String dataDir) throws CloudException, IOException
	{
		config.setReplayStatus("Replaying files");
		for (ReplayLogSerializable record : config.getReplayLog().readAll())
		{
			// Cancel is checked only between records, so the record in progress finishes first.
			if (cancelled)
				return;
			ReplayLogEntry entry = (ReplayLogEntry) record;
			// Records at or below the saved sequence were applied before a stop, and skipping them
			// keeps a resumed replay from applying them twice.
			if (entry.getSequence() <= config.getReplayLogSeq())
				continue;
			String destPath = ReplicationConfig.resolveFilePath(config, entry.getPath());
			switch (entry.getOperation())
			{
				case New:
					// a file removed since it was logged has a later Delete record
					File file = new File(dataDir, entry.getPath());
					// A missing file is skipped, but its sequence is still saved below.
					if (file.isFile())
					{
						config.addReplayTotalSize(file.length());
						// The parent folders are made first, as the destination may not have them
						// yet.
						cloudManagerDest.mkdirs(PathUtil.getParent(destPath));
						try (InputStream in = new FileInputStream(file);
							 OutputStream out = cloudManagerDest.getOutputStream(destPath, false, false, null, false))
						{
							in.transferTo(out);
						}
						// The timestamp is set only after the try block has closed the stream, so
						// it follows the finished upload.
						cloudManagerDest.setTimestamp(destPath, file.lastModified());
						config.setReplayCompletedSize(config.getReplayCompletedSize() + file.length());
					}
					break;
				case Delete:
					// A folder is deleted with its contents; a path already gone is not an error.
					if (cloudManagerDest.isDirectory(destPath))
						cloudManagerDest.deleteTree(destPath);
					else if (cloudManagerDest.exists(destPath))
						cloudManagerDest.deleteFile(destPath);
					break;
				case Rename:
					if (cloudManagerDest.exists(destPath))
					{
						String toPath = ReplicationConfig.resolveFilePath(config, entry.getDestPath());
						cloudManagerDest.mkdirs(PathUtil.getParent(toPath));
						// A false return fails the run, and run() then sets the restart flag.
						if (!cloudManagerDest.moveEntry(PathUtil.getParent(destPath), PathUtil.getName(destPath), PathUtil.getParent(toPath), PathUtil.getName(toPath)))
							throw new ReplicationException("[ReplayTask.replay] Failed to rename '" + destPath + "' to '" + toPath + "'");
					}
					break;
				case Mkdirs:
					cloudManagerDest.mkdirs(destPath);
					break;
				case SetLastModified:
					if (cloudManagerDest.exists(destPath))
						cloudManagerDest.setTimestamp(destPath, entry.getTimestamp());
					break;
				default:
			}
			// The sequence is saved after every record, so a crash repeats at most the record in
			// progress.
			config.setReplayLogSeq(entry.getSequence());
			config.saveConfig();
		}
		// This runs only after a full pass; a cancel returns earlier and leaves every file in
		// place.
		config.getReplayLog().removeReplayed(config.getReplayLogSeq());
		config.setReplayStatus("");
	}
}
