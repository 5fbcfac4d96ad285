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
}
