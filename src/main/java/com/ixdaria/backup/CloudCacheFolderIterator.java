package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates a folder's entries as a CloudFileIteratorFactory's listing cache holds them, with their
 * names as stored; the factory opens it on the entries, subclasses decode the names.
 */
public class CloudCacheFolderIterator extends FolderIterator implements CloudFolderIterator
{
	private final CloudUdpGenerator udpGenerator;
	private final String folderPath;
	private final boolean bGzipped;
	private final boolean bEncrypted;
	private Iterator<CloudEntry> entries;

	public CloudCacheFolderIterator(CloudUdpGenerator udpGenerator, String listFilename, boolean bGzipped, boolean bEncrypted)
			throws CloudCacheException
	{
		// Both are required: buildPath joins through the manager, and the path names the folder.
		// The gzip and encryption flags are kept as given.
		if (udpGenerator == null || listFilename == null)
			throw new CloudCacheException("[CloudCacheFolderIterator] A manager and a folder path are required, folder: " + listFilename);
		this.udpGenerator = udpGenerator;
		this.folderPath = listFilename;
		this.bGzipped = bGzipped;
		this.bEncrypted = bEncrypted;
	}

	/**
	 * Until open is called the iterator is empty: hasNext is false and nextAttribute gives null.
	 */
	void open(List<CloudEntry> list)
	{
		entries = list.iterator();
	}

	@Override
	public boolean hasNext()
	{
		return entries != null && entries.hasNext();
	}

	/** The next entry as it is stored; null before the iterator is opened. */
	public CloudEntry nextAttribute()
	{
		// Past the last entry this throws NoSuchElementException, as the list's iterator does.
		return entries == null ? null : entries.next();
	}

	@Override
	public Object next()
	{
		return nextAttribute();
	}

	public CloudUdpGenerator getManager()
	{
		return udpGenerator;
	}

	public String getFolderPath()
	{
		return folderPath;
	}

	public boolean isGzipped()
	{
		return bGzipped;
	}

	public boolean isEncrypted()
	{
		return bEncrypted;
	}

	protected String buildPath(String parentPath, String name)
	{
		// The manager decides how a parent path and a name are joined.
		return udpGenerator.joinPath(parentPath, name);
	}
}
