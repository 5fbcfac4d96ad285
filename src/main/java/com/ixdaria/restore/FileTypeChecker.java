package com.ixdaria.restore;

/**
 * Tells how a record of the index is restored by its type.
 */
public class FileTypeChecker
{
	/**
	 * A link is written as a link, not as a plain file of data.
	 */
	public static boolean isSpecialFile(FileType type)
	{
		return type == FileType.LINK;
	}

	/**
	 * A link record (the link, its checksum or delta configuration) is written as one stream of
	 * its data, not by offsets into a file.
	 */
	public static boolean isBlockType(FileType type)
	{
		// Unlike isSpecialFile, this also covers the link's checksum and delta configuration
		// records.
		return type == FileType.LINK || type == FileType.LINK_CHECKSUM || type == FileType.LINK_DELTA_CONFIG_FILE;
	}

	/**
	 * Whether the full path names a file of the local file system (absolute, a drive path or a
	 * network share), written by path; other targets are written through their source.
	 */
	public static boolean isFileTarget(String fullPath)
	{
		// "/data/a", "\\\\srv\\share\\a" and "C:x" are targets; "docs/a" and null are not. A drive
		// path needs only the letter and colon.
		return fullPath != null && (fullPath.startsWith("/") || fullPath.startsWith("\\\\") || fullPath.matches("[A-Za-z]:.*"));
	}
}
