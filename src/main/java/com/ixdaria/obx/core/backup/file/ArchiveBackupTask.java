/*
 * Backs up a path's whole tree into one in-memory zip, then stores that zip as a single file at
 * the path plus ".zip". No token store is passed, so items are not recorded in one.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.afc.util.Options;
import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.Settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backs up everything under its path as one zip archive, stored at the path with ".zip" added.
 */
public class ArchiveBackupTask extends AbstractBackupTask
{
	protected final Options options;
	private ZipOutputStream zip;

	public ArchiveBackupTask(FileBackupJob job, CloudPath path, Settings settings, Options options, TaskListener reporter)
	{
		super(job, path, null, settings, reporter);
		this.options = options;
	}

	@Override
	public void run()
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		zip = new ZipOutputStream(bytes);
		super.run();
		try
		{
			// Closing writes the zip's directory, so it must come before the bytes are taken.
			zip.close();
			CloudPath archive = new CloudPath(path.getPath() + ".zip");
			job.store(archive, new ByteArrayInputStream(bytes.toByteArray()));
		}
		catch (Exception e)
		{
			logger.error("Failed to store the archive of \"" + path.getPath() + "\", error = " + e.getMessage());
			logger.recordFailure(path.getPathId());
		}
	}

	@Override
	protected void backupStream(CloudPath item, InputStream in) throws Exception
	{
		// The entry name is the item's path after the task's path, with the leading slash dropped:
		// "/docs" and "/docs/a/b.txt" give "a/b.txt".
		String name = item.getPath().substring(Math.min(item.getPath().length(), path.getPath().length())).replaceFirst("^/", "");
		// When the task's path is a single file, the name is empty, so the item's own name is
		// used.
		zip.putNextEntry(new ZipEntry(name.isEmpty() ? item.getName() : name));
		in.transferTo(zip);
		zip.closeEntry();
	}
}
