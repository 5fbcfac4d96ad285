package com.ixdaria.backup;

/**
 * The file beside a delta's data that holds the delta's information: the block checksums of the
 * version the delta makes (BackupTask2.makeDelta writes them beside the file the delta is made of),
 * stored with the delta as that version's checksum file.
 */
public final class DeltaPathUtil
{
	public static final String DELTA_INFO_SUFFIX = ".delta";

	private DeltaPathUtil()
	{
	}

	public static String toDeltaPath(String path)
	{
		// Appends the suffix, for example "a/b.dat" becomes "a/b.dat.delta".
		return path + DELTA_INFO_SUFFIX;
	}
}
