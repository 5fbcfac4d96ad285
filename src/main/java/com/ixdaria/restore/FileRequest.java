package com.ixdaria.restore;

/**
 * Asks the index for the data of one file: its id and the path of its folder.
 */
public class FileRequest
{
	/**
	 * The id of the file's record in the index.
	 */
	private final long fileId;
	private final String parentPath;

	public FileRequest(long fileId, String parentPath)
	{
		this.fileId = fileId;
		this.parentPath = parentPath;
	}

	public long getFileId()
	{
		return fileId;
	}

	public String getParentPath()
	{
		return parentPath;
	}
}
