/*
 * Extends FsNode with the local file a backup reads from, plus setters for the attributes the
 * backup fills in. The first constructor takes the folder flag from the file on disk. The second
 * re-adds a node of the last backup: it copies that node's attributes and keeps no file.
 */
package com.ixdaria.cloud;

import java.io.File;

/**
 * A node added by a backup: its local file (a spool file, or a placeholder for data read from the
 * host) and the attributes the backup sets.
 */
public class FileNode extends FsNode
{
	private final File file;

	public FileNode(File file, String path)
	{
		// The folder flag is read from disk when the node is built: a null file, or a file that is
		// not a directory, gives a non-folder node.
		super(path, file != null && file.isDirectory());
		this.file = file;
	}

	/** A node of the last backup, added again. */
	public FileNode(FsNode node)
	{
		super(node.path, node.dir);
		copyFrom(node);
		// getFile therefore returns null for every node re-added this way.
		this.file = null;
	}

	/**
	 * Copies every attribute except path and dir, which the constructors set; string fields are
	 * shared by reference.
	 */
	private void copyFrom(FsNode n)
	{
		displayName = n.displayName;
		extType = n.extType;
		extInfo = n.extInfo;
		attributes = n.attributes;
		contentName = n.contentName;
		lastModified = n.lastModified;
		sizeText = n.sizeText;
		vmInfo = n.vmInfo;
		sourcePath = n.sourcePath;
		size = n.size;
		storedSize = n.storedSize;
		cbtName = n.cbtName;
		dataFile = n.dataFile;
	}

	public FileNode copy()
	{
		FileNode c = new FileNode(file, path);
		// dir is reset after construction because the constructor derives it from the file. For
		// example, copying a re-added folder node, whose file is null, would otherwise turn it
		// into a non-folder.
		c.dir = dir;
		c.copyFrom(this);
		return c;
	}

	public File getFile()
	{
		return file;
	}

	public void setAttributes(String attributes)
	{
		this.attributes = attributes;
	}

	public void setSize(long size)
	{
		this.size = size;
	}

	public void setStoredSize(long storedSize)
	{
		this.storedSize = storedSize;
	}

	public void setSizeText(String sizeText)
	{
		this.sizeText = sizeText;
	}

	public void setExtInfo(String extInfo)
	{
		this.extInfo = extInfo;
	}

	public void setExtType(String extType)
	{
		this.extType = extType;
	}

	public void setCbtName(byte cbtName)
	{
		this.cbtName = cbtName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setContentName(String contentName)
	{
		this.contentName = contentName;
	}

	public void setVmInfo(String vmInfo)
	{
		this.vmInfo = vmInfo;
	}

	public void setLastModified(String lastModified)
	{
		this.lastModified = lastModified;
	}

	public void setDataFile(boolean dataFile)
	{
		this.dataFile = dataFile;
	}

	public void setSourcePath(String sourcePath)
	{
		this.sourcePath = sourcePath;
	}
}
