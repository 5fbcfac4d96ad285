package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Files a backup source adds to the hot upload: their folder in the backup, their paths, size,
 * time and category.
 */
public class HotUploadFiles
{
	private final String basePath;
	private final List paths;
	private final long size;
	private final long modifiedTime;
	private final String category;

	/**
	 * All values are kept as given; the paths list is shared with the caller, not copied.
	 */
	public HotUploadFiles(String basePath, List paths, long size, long modifiedTime, String category)
	{
		this.basePath = basePath;
		this.paths = paths;
		this.size = size;
		this.modifiedTime = modifiedTime;
		this.category = category;
	}

	public String getBasePath()
	{
		return basePath;
	}

	public List getPaths()
	{
		return paths;
	}

	public long getSize()
	{
		return size;
	}

	public long getModifiedTime()
	{
		return modifiedTime;
	}

	public String getCategory()
	{
		return category;
	}
}
