package com.ixdaria.obx.core.backup.file;

import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.CloudManager;
import com.ixdaria.restore.TransferFileController;

import java.io.File;
import java.io.FileFilter;

/**
 * Where a cloud index is uploaded when it closes: its folder in the folder of the job that wrote it on
 * the destination, {@code <blocks>/<job>[/subindex/<sub-index path>]}, mirrored as a whole and stored
 * compressed and encrypted (as CloudIndex.downloadIndex reads it).
 */
public class UploadTarget
{
	protected final BackupSet backupSet;

	public UploadTarget(BackupSet backupSet)
	{
		this.backupSet = backupSet;
	}

	public String getTargetPath(CloudIndex index, CloudManager manager)
	{
		return getJobPath(index, manager, index.getJobName());
	}

	/**
	 * The job is a parameter, so the path of any job of the index can be built, not only its own.
	 */
	protected static String getJobPath(CloudIndex index, CloudManager manager, String jobId)
	{
		String separator = manager.getPathSeparator();
		String path = index.getBlocksPath(manager) + separator + jobId;
		// Example with "/" as separator: blocks B, job J and sub-index S give B/J/subindex/S; a
		// top index gives B/J.
		return index.getSubIndexPath() == null ? path : path + separator + "subindex" + separator + index.getSubIndexPath();
	}

	public boolean useCompression()
	{
		return true;
	}

	/** The index folder is mirrored (not its files uploaded one by one). */
	public boolean isMirrorUpload()
	{
		return true;
	}

	/** The controller of one upload, named by its description. */
	public static TransferFileController createController(boolean mirror, String description)
	{
		// Example: a mirror upload described as "index" is named "Mirror: index".
		return new TransferFileController((mirror ? "Mirror: " : "") + description);
	}

	/** The files of an index folder that are uploaded: all but its backup info database ("db") and lock files. */
	public static FileFilter getIndexFilter()
	{
		return new FileFilter()
		{
			public boolean accept(File file)
			{
				// Leaves out only a directory named exactly "db" and anything ending in ".lck"; a
				// plain file named db is kept.
				return !(file.isDirectory() && "db".equals(file.getName())) && !file.getName().endsWith(".lck");
			}
		};
	}

	/** The files of the backup info database folder that are uploaded: the database files. */
	public static FileFilter getDbFilter()
	{
		return new FileFilter()
		{
			public boolean accept(File file)
			{
				// Only plain files: sub-folders of the database folder are never taken.
				return file.isFile() && file.getName().endsWith(".db");
			}
		};
	}
}
