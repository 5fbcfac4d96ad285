package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FileType;

/**
 * A node of the tree a backup manager lists: its path in the source, and its file attribute
 * (name, folder or file, time, size). Two nodes are equal when they are of one path and kind.
 */
public class FileObjectBase
{
	protected final String path;

	protected final FileAttribute attribute;

	public FileObjectBase(String path, String name, boolean isDirectory)
	{
		this(path, new FileAttribute(name, isDirectory ? FileType.DIRECTORY : FileType.FILE));
	}

	public FileObjectBase(String path, FileAttribute attribute)
	{
		// path must not be null: equals and hashCode use it.
		this.path = path;
		this.attribute = attribute;
	}

	public String getPath()
	{
		return path;
	}

	public String getName()
	{
		return attribute.getName();
	}

	public String getDisplayName()
	{
		return getName();
	}

	public FileAttribute getAttribute()
	{
		return attribute;
	}

	public boolean isDirectory()
	{
		return attribute.getType() == FileType.DIRECTORY;
	}

	public boolean isFolder()
	{
		return isDirectory();
	}

	/** The kind of node, by its file type (DIRECTORY, FILE ...). */
	public String getTypeName()
	{
		return String.valueOf(attribute.getType());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof FileObjectBase))
			return false;
		FileObjectBase o = (FileObjectBase) obj;
		// Name, time and size are not compared, so nodes of one path and kind are equal even when
		// their attributes differ.
		return path.equals(o.path) && isDirectory() == o.isDirectory();
	}

	@Override
	public int hashCode()
	{
		// Path alone is enough, as equal nodes share a path; a file and a folder of one path share
		// a hash yet stay unequal.
		return path.hashCode();
	}
}
