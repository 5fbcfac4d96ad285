package com.ixdaria.backup;

import java.io.File;

/**
 * A file of a backup set as a backup job sees it: the file on this machine, the path the set
 * names it by, its size and time, and for a rename the path it had before.
 */
public class BackupFile
{
	private final File file;
	private final String path;
	private final long size;
	private final long lastModified;
	private final boolean directory;
	/**
	 * Null unless the file is a rename.
	 */
	private String renamedFrom;

	public BackupFile(File file, String path)
	{
		this.file = file;
		this.path = path;
		// Read once here, so later changes on disk are not seen. A directory or a missing file has
		// size 0.
		this.size = file.isFile() ? file.length() : 0;
		// A missing file gives 0 (File.lastModified).
		this.lastModified = file.lastModified();
		this.directory = file.isDirectory();
	}

	public File getFile()
	{
		return file;
	}

	public String getPath()
	{
		return path;
	}

	public long getSize()
	{
		return size;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public boolean isDirectory()
	{
		return directory;
	}

	public String getRenamedFrom()
	{
		return renamedFrom;
	}

	public void setRenamedFrom(String renamedFrom)
	{
		this.renamedFrom = renamedFrom;
	}

	@Override
	public String toString()
	{
		return "[BackupFile][path=" + path + "][size=" + size + "][lastModified=" + lastModified + "]" + (renamedFrom == null ? "" : "[renamedFrom=" + renamedFrom + "]");
	}
}
