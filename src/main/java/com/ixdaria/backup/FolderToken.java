package com.ixdaria.backup;

/**
 * A folder of the change table's deletes, by its path, with the id its deletes are kept under.
 */
public class FolderToken implements Comparable
{
	final String path;

	final int dirId;

	public FolderToken(String path)
	{
		this(path, -1);
	}

	public FolderToken(String path, int dirId)
	{
		this.path = path;
		this.dirId = dirId;
	}

	/**
	 * Tokens order by path alone; dirId takes no part, so two tokens of one path compare as equal.
	 */
	public int compareTo(Object o)
	{
		return path.compareTo(((FolderToken) o).path);
	}
}
