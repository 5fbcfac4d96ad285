package com.ixdaria.restore;

/**
 * Asks the index for the files a chunk belongs to: the backup set, the destination, the file's
 * folder and name, and the job.
 */
public class ChunkQueryArgs
{
	final String backupSetId;
	final String destinationId;
	final String path;
	final String jobId;
	final String fileName;

	/**
	 * All values are kept as given and unchecked. The fields are final, so a query cannot change
	 * once built.
	 */
	public ChunkQueryArgs(String backupSetId, String destinationId, String path, String jobId, String fileName)
	{
		this.backupSetId = backupSetId;
		this.destinationId = destinationId;
		this.path = path;
		this.jobId = jobId;
		this.fileName = fileName;
	}
}
