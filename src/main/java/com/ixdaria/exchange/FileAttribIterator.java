/*
 * Wraps a folder iterator over one local directory and turns each listed name into a FileAttribute
 * through the owning LocalDiskManager. When that manager's parent disk has a path and the
 * directory lies under it, the parent is reported relative to that path. hasNext, remove and close
 * pass straight to the delegate built in the constructor, so callers must close this iterator to
 * release the listing.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;

final class FileAttribIterator extends FolderIterator 
{
	private String rootPath;
	private LocalDiskManager manager;
	private boolean recursive;
	private boolean withAttributes;
	private FolderIterator delegate;

	public FileAttribIterator(String path, LocalDiskManager manager, boolean getSize, boolean getLastModified) 
	{
		this.rootPath = path;
		this.manager = manager;
		// The getSize and getLastModified flags are stored under these field names and forwarded
		// unchanged, in this order, to getFileAttribute.
		this.recursive = getSize;
		this.withAttributes = getLastModified;
		this.delegate = FolderIterator.getInstance(path);
	}

	@Override
	public boolean hasNext() 
	{
		return delegate.hasNext();
	}

	@Override
	public FileAttribute next() 
	{
		String name = (String) delegate.next();
		// A null name from the delegate is passed on as null without touching the disk.
		if (name == null) return null;
		
		try 
		{
			FileType fileType = new File(rootPath, name).isDirectory() ? FileType.DIRECTORY : FileType.FILE;
			if ((manager.getParentDisk().getPath() == null) || (manager.getParentDisk().getPath().length() == 0))
				return manager.getFileAttribute(rootPath, name, fileType, recursive, withAttributes);
			
			String parentPath = rootPath;
			String destPath = manager.getParentDisk().getPath();
			// Example: destination '/bk/' with separator '/' becomes '/bk', and root '/bk/a/b' is
			// then reported as parent 'a/b'; a root outside '/bk' keeps its full path.
			if (destPath.endsWith(manager.getSeparator())) destPath = destPath.substring(0, destPath.length() - 1);
			
			// report the parent relative to the destination path
			if (rootPath.startsWith(destPath))
			{
				parentPath = StringUtil.removePrefix(rootPath, destPath);
				parentPath = StringUtil.removePrefix(parentPath, manager.getSeparator());
			}
			
			return manager.getFileAttribute(parentPath, name, fileType, recursive, withAttributes);
		} 
		catch (CloudException ce) 
		{
			String msg = "[LocalDiskManager.FileAttribIterator.next] Failed to obtain FileAttribute for '" + name + "' in '" + rootPath + "'";
			throw new RuntimeException(msg);
		}
	}

	@Override
	public void remove() 
	{
		delegate.remove();
	}

	@Override
	public void close() 
	{
		delegate.close();
	}
}
