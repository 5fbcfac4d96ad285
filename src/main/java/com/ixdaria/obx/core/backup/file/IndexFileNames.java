package com.ixdaria.obx.core.backup.file;

import java.util.regex.Pattern;

/**
 * Names of the files of a backup set's index on the destination. An index file changed by a
 * backup job is stored as a delta under the file's name followed by "." and the job's id; its
 * checksum file is that name with ".chk". A full copy (job type "F") keeps the file's own name.
 */
public class IndexFileNames
{
	/** A sub-index folder name as FileIndex.encodeName makes it. */
	public static final Pattern ENCODED_NODE_PATTERN = Pattern.compile("SubIndex[0-9A-F]{8}");

	/** The name of the delta that a backup job stored of an index file. */
	public static String getDestinationFileName(String fileName, String backupJob)
	{
		// No job (null or empty) means a full copy, stored under the file's own name.
		if (backupJob == null || backupJob.length() == 0)
		{
			return fileName;
		}
		// For example, file "index.db" of job "J7" is stored as "index.db.J7".
		return fileName + "." + backupJob;
	}
}
