/*
 * Presents the Exchange manager's tree under one virtual top folder named 'Office 365 Exchange
 * Online'. Callers pass paths that start with that name; each override strips it with
 * getOrCreateManager and hands the shorter path to MultiAccountExchangeManager. The root itself
 * never reaches the superclass in most calls: listing an empty parent yields it through
 * SingleRootIterator, the attribute, existence and type checks answer for it directly, and delete
 * and the stream methods refuse it.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudException2;

import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import lombok.SneakyThrows;

public class ExchangeFileSystem
		extends MultiAccountExchangeManager
{
	// Constructor
	public ExchangeFileSystem(AccessInfo accessInfo, File baseDiagDir,
														com.ixdaria.afc.util.Options comm, BackupLogger logger,
														ExchangeListener handler)
	{
		super(accessInfo, baseDiagDir, comm, logger, handler);
	}

	/**
	 * Removes the leading "Office 365 Exchange Online" prefix.
	 *
	 * @param path String
	 * @return String pure path without prefix
	 */
	public static String getOrCreateManager(String path)
	{
		if (path == null || "".equals(path))
		{
			return path;
		}

		// Only a leading root name is stripped: null, empty text or a path without the name pass
		// through unchanged, and a root name found later in the path throws.
		int rootStart = path.indexOf("Office 365 Exchange Online");
		if (rootStart < 0)
		{
			return path;
		}
		else if (rootStart > 0)
		{
			throw new IllegalArgumentException("[ExchangeManager.convertToOriginalFullPath] " +
					"Rooted path \"" + path + "\" " +
					"should starts with \"" + "Office 365 Exchange Online" + "\"");
		}
		else
		{
			// The root name has 26 characters, so 27 also drops the separator after it: 'Office
			// 365 Exchange Online/A/B' becomes 'A/B', and the bare root becomes ''.
			int pathStart = "Office 365 Exchange Online".length() + 1;
			if (path.length() > pathStart)
			{
				// remove the prefix
				return path.substring(pathStart);
			}
			else
			{
				return "";
			}
		}
	}


	public static boolean isExchangeRoot(final String parent, final String name)
	{
		// True only for the root name under a null or empty parent.
		return (parent == null || "".equals(parent)) &&
				("Office 365 Exchange Online".equals(name));
	}

	/**
	 * Automatically strips out the prefix "Office 365 Exchange Online".
	 *
	 * @param parent  String
	 * @param name    String
	 * @param type    FileType
	 * @param normal  boolean
	 * @param retryOK boolean
	 * @return FileAttribute
	 */
	@Override
	protected FileAttribute getFileAttribute2(final String parent, final String name,
											  final FileType type, final boolean normal,
											  final boolean retryOK)
	{
		FileAttribute fa;

		if (isExchangeRoot(parent, name))
		{
			// The root's attribute is built here as a directory, without asking the superclass.
			fa = new FileAttribute("Office 365 Exchange Online", FileType.DIRECTORY);
			return fa;
		}

		// Only the parent is stripped; name goes to the superclass as given.
		final String non_rooted_parent = getOrCreateManager(parent);
		fa = super.getFileAttribute2(non_rooted_parent, name, type, normal, retryOK);
		return fa;
	}

	/**
	 * Lists only the "Office 365 Exchange Online" root for an empty parent.
	 *
	 * @return Iterator
	 */
	@Override
	@SneakyThrows
	public FolderIterator listFolder(String parent)
	{
		FolderIterator e;
		// Only the empty string gets the single-root listing; a null parent passes through
		// getOrCreateManager unchanged to the superclass, and SneakyThrows lets its checked
		// exceptions through undeclared.
		if ("".equals(parent))
		{
			e = new SingleRootIterator();
			return e;
		}

		parent = getOrCreateManager(parent);

		e = super.listFolder(parent);
		return e;
	}

	@Override
	public FolderIterator listChildren(String virtualPath, boolean shouldConvert, boolean getFolderSizes, boolean isAppend)
	{
		virtualPath = getOrCreateManager(virtualPath);

		return super.listChildren(virtualPath, shouldConvert, getFolderSizes, isAppend);
	}

	@Override
	protected FolderIterator listPath(final String virtualPath,
									  final String name,
									  final boolean recursive,
									  final boolean mustExists)
	{
		final String parent = getOrCreateManager(virtualPath);

		return (super.listPath(parent, name, recursive, mustExists));
	}


	/**
	 * @param parent    String
	 * @param childName String
	 * @throws CloudException2
	 */
	@Override
	public boolean delete(final String parent, final String childName)
			throws CloudException2
	{
		if (isExchangeRoot(parent, childName))
		{
			// Do not delete the root i.e. 'Office 365 Exchange Online'
			return false;
		}

		// Only the parent is stripped; childName is used as given.
		final String absPath = getOrCreateManager(parent);

		return super.delete(absPath, childName);
	}

	/**
	 * @param absPath   String
	 * @param recursive boolean
	 * @throws CloudException2
	 */
	@Override
	public long getSize(final String absPath, final boolean recursive)
			throws CloudException2
	{
		final String parent = getOrCreateManager(absPath);

		return super.getSize(parent, recursive);
	}

	@Override
	public boolean exists(final String parent, final String childName)
			throws CloudException2
	{
		if (isExchangeRoot(parent, childName))
		{
			return true;
		}

		final String non_rooted_parent = getOrCreateManager(parent);

		return super.exists(non_rooted_parent, childName);
	}

	@Override
	public InputStream openInputStream(final String parent, final String childName)
			throws CloudException2
	{
		if (isExchangeRoot(parent, childName))
		{
			// The root has no content, so this method and getOutputStream return null for it
			// instead of a stream; callers must check for null.
			return null;
		}

		final String non_rooted_parent = getOrCreateManager(parent);
		return super.openInputStream(non_rooted_parent, childName);
	}

	@Override
	public OutputStream getOutputStream(final String parent, final String childName)
			throws CloudException2
	{
		if (isExchangeRoot(parent, childName))
		{
			return null;
		}

		final String non_rooted_parent = getOrCreateManager(parent);
		return super.getOutputStream(non_rooted_parent, childName);
	}

	@Override
	public boolean isDirectory(final String parent, final String childName)
			throws CloudException2
	{
		if (isExchangeRoot(parent, childName))
		{
			return true;
		}

		final String non_rooted_parent = getOrCreateManager(parent);
		return super.isDirectory(non_rooted_parent, childName);
	}

	@Override
	public boolean isFile(final String parent, final String childName)
			throws CloudException2
	{
		if (isExchangeRoot(parent, childName))
		{
			return false;
		}

		final String non_rooted_parent = getOrCreateManager(parent);
		return super.isFile(non_rooted_parent, childName);
	}

	@Override
	public long getLastModified(final String parent, final String childName)
			throws CloudException2
	{
		// Unlike the other per-child queries there is no root check here, so the root name as
		// child goes straight to the superclass.
		final String non_rooted_parent = getOrCreateManager(parent);
		return super.getLastModified(non_rooted_parent, childName);
	}

	/**
	 * @param absPath String
	 * @throws CloudException2
	 */
	@Override
	public boolean checkPath(final String absPath)
			throws CloudException2
	{
		final String non_rooted_parent = getOrCreateManager(absPath);

		return super.checkPath(non_rooted_parent);
	}

	@Override
	public boolean renameTo(String parent, String oldchild, String newparent, String newchild)
			throws CloudException2
	{
		// Both parents are stripped separately; the child names are unchanged.
		parent = getOrCreateManager(parent);
		newparent = getOrCreateManager(newparent);

		return super.renameTo(parent, oldchild, newparent, newchild);
	}

	/**
	 * @param parent       String
	 * @param childname    String
	 * @param lastModified new last modified date
	 */
	@Override
	public synchronized void setLastModified(final String parent, final String childname, long lastModified)
	{
		// Synchronized on this instance, so calls to setLastModified on one file system run one at
		// a time.
		final String non_rooted_parent = getOrCreateManager(parent);
		super.setLastModified(non_rooted_parent, childname, lastModified);
	}
}
