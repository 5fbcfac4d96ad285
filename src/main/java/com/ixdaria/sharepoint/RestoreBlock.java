package com.ixdaria.sharepoint;

/**
 * A backed-up entry whose data a restore reads, by its backed-up path.
 */
public interface RestoreBlock
{
	/**
	 * The backed-up path the restore reads by; the key the tables use comes from getFilePath.
	 */
	String getPath();

	/** The size of its data. */
	long getSize();

	/** Its data are part of another stored file (see getSharedSize). */
	boolean isSharedBlock();

	/** The bytes it takes in the stored file it shares. */
	long getSharedSize();

	/** Its path, as the file set's tables key it. */
	String getFilePath();

	/** The number of the backup job its data are from (-1 when not known). */
	long getBackupJobId();
}
