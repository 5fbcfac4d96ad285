package com.ixdaria.restore;

import com.ixdaria.afc.util.ZipUtil;

import java.io.File;
import java.io.IOException;

/**
 * Packs an old log in its archive folder: FILE becomes FILE.zip (holding FILE), and FILE is removed.
 */
public class LogArchiver
{
	public static void archive(File file) throws IOException
	{
		// The zip is named after the log plus ".zip", e.g. app.log gives app.log.zip.
		File archive = new File(file.getPath() + ".zip");
		ZipUtil.zip(file, archive, file.getName());
		// The log is deleted only after the zip call returns, so a zip that throws leaves the log
		// in place.
		if (!file.delete())
		{
			throw new IOException("Failed to delete " + file.getAbsolutePath() + " after archiving it.");
		}
	}
}
