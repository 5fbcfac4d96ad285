/*
 * DiskManager for a directory on the local file system: each operation maps a parent and name to a
 * local path through resolvePath or resolveDirectory, then calls java.io or the FileUtil helpers.
 * Opened streams are wrapped in tracked streams that share the manager's log. I/O failures are
 * rethrown as CloudException, or as StorageException for a full disk. Listings go through
 * FileAttribIterator, which calls back into getFileAttribute and getParentDisk.
 */
package com.ixdaria.exchange;

import com.ixdaria.afc.util.FileOpsHelper;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.LogWriter;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalDiskManager extends DiskManager 
{
	/**
	 * Set only by the static initializer, in Java-only mode and when the helper reports itself
	 * available; otherwise it stays null.
	 */
	private static FileOpsHelper fileOpsHelper = null;
	
	// In Java-only mode the folder iterator is forced to its pure Java implementation
	static
	{
		if (Settings.javaOnly)
		{
			System.setProperty("com.ixdaria.ani.fsutil.FolderIterator.javaOnly", "true");
			if (FileOpsHelper.available) fileOpsHelper = new FileOpsHelper();
		}
	}
	
	private BackupDestination parentDisk;

	public LocalDiskManager(BackupDestination parent, File path, LogWriter log, DiskListener listener) 
	{
		// Convenience form that starts a fresh ReplicaSession for this manager.
		this(parent, path, log, listener, ReplicaSession.create());
	}
	
	public LocalDiskManager(BackupDestination parent, File path, LogWriter log, DiskListener listener, ReplicaSession session) 
	{
		super(path, log, listener, session);
		parentDisk = parent;
	}

	@Override
	public InputStream openInputStream(String parentDir, String name) throws CloudException 
	{
		String path = resolvePath(parentDir, name);
    	try 
    	{
    		// The raw stream is wrapped so reads are tracked against this manager's log; an
    		// IOException becomes a CloudException carrying the path, the message and the original
    		// cause.
    		InputStream is = LocalFileOpener.openFile(path, true);
			return new TrackedInputStream(is, log);
		} 
    	catch (IOException ioe) 
    	{
    		String msg = "[LocalDiskManager.getInputStream] Fail to open '" + path + "'. Error='" + ioe.getMessage() + "'";
			throw new CloudException(msg, ioe);
		}
	}
	
	public InputStream openRangeInputStream(String parentDir, String name, long offset, long length) throws CloudException
	{
		String path = resolvePath(parentDir, name);
		
		try
		{
			// Reads only the window of length bytes starting at offset, wrapped and error-mapped
			// the same way as openInputStream.
			InputStream is = new RangedFileStream(new File(path), offset, length);
			return new TrackedInputStream(is, log);
		}
		catch (IOException ioe)
		{
            String msg = "[LocalDiskManager.getInputStream] Fail to open '" + path + "'. Error='" + ioe.getMessage() + "'";
            throw new CloudException(msg, ioe);
		}
	}

	@Override
	public OutputStream openOutputStream(String parentDir, String name) throws CloudException 
	{
		// Offset 0, so writing begins at the start of the file.
		return openOutputStreamAt(parentDir, name, 0);
	}

	@Override
	public OutputStream openOutputStreamAt(String parentDir, String name, long startOffset) throws CloudException 
	{
    	String path = resolvePath(parentDir, name);
    	try 
    	{
			// startOffset is handed to FileOutputStreams.open together with fixed size arguments;
			// a DiskFullException is reported as StorageException with a null first argument, any
			// other IOException as CloudException.
			OutputStream os = FileOutputStreams.open(path, 160 * 1024 * 1024, false, 64 * 1024, startOffset);

			return new TrackedOutputStream(os, log);
		} 
    	catch (DiskFullException dfe) 
    	{
    		String msg = "[LocalDiskManager.getOutputStream] Fail to open '" + path + "'";
    		throw new StorageException(null, msg, dfe);
		} 
    	catch (IOException ioe) 
    	{
    		String msg = "[LocalDiskManager.getOutputStream] Fail to open '" + path + "'. Error='" + ioe.getMessage() + "'";
			throw new CloudException(msg, ioe);
		}
	}
	
	@Override
	public boolean makeDirs(String path) throws CloudException 
	{
    	// Directories are resolved with resolveDirectory rather than resolvePath; the boolean
    	// comes straight from FileUtil.mkdirs.
    	String localPath = resolveDirectory(path);
		try 
		{
			return FileUtil.mkdirs(new File(localPath));
		} 
		catch (DiskFullException dfe) 
		{
    		String msg = "[LocalDiskManager.mkdirs] No enough space to create '" + localPath + "'";
			throw new StorageException(null, msg, dfe);
		}
	}
	
	@Override
	public boolean deleteFile(String parentDir, String name) throws CloudIOException 
	{
		String path = resolvePath(parentDir, name);
		return FileUtil.delete(new File(path));
	}
	
	@Override
	public boolean deleteTree(String parentDir, String name) throws CloudIOException
	{
		String path = resolvePath(parentDir, name);
		// Unlike deleteFile and deleteDirectory, which both call FileUtil.delete on the single
		// path, this calls FileUtil.deleteAll on it.
		return FileUtil.deleteAll(new File(path));
	}

	@Override
	public boolean deleteDirectory(String parentDir, String name) throws CloudIOException 
	{
		String path = resolvePath(parentDir, name);
		return FileUtil.delete(new File(path));
	}
	
	@Override
	public boolean rename(String oldParent, String oldName, String newParent, String newName) throws CloudException
	{
        String oldPath = resolvePath(oldParent, oldName);
        String newPath = resolvePath(newParent, newName);
        return FileUtil.rename(new File(oldPath), new File(newPath));
	}
	
	@Override
	public boolean createFile(String parentDir, String name) throws CloudIOException 
	{
		String path = resolvePath(parentDir, name);
		// The path is registered with log.prepare before FileUtil.delete runs, and rolled back
		// when the delete returns false.
		log.prepare(path);
		
		if (FileUtil.delete(new File(path))) return true;
		log.rollback(path);
		return false;
	}
	
	@Override
	public long getSize(String name, boolean recursive) throws CloudException
	{
		// Non-recursive sizes use the base implementation; recursive ones resolve the name as a
		// directory, log it with prepare and sum the folder on disk.
		if (! recursive) return super.getSize(name, recursive);
		
        String path = resolveDirectory(name);
        log.prepare(path);
        return FileUtil.getFolderSize(path);
	}

	@Override
	public long getLastModified(String parentDir, String name) throws CloudIOException
	{
        String path = resolvePath(parentDir, name);
        
        return FileUtil.lastModified(new File(path));
	}

	@Override
	public void setLastModified(String parentDir, String name, long lastModified) throws CloudIOException
	{
        String path = resolvePath(parentDir, name);
        FileUtil.setLastModified(new File(path), lastModified);
	}

	@Override
	protected FileAttribute getFileAttribute(String parentDir, String name, FileType fileType, boolean getSize, boolean getLastModified) throws CloudIOException
	{
        String parentPath = null;
        
        try
        {
            // For a file whose size is requested, the attribute comes from getZipAttribute on the
            // bare name. If that fails, a warning is logged, both flags are cleared and the
            // attribute is built from the file system, marked as carrying neither size nor date.
            if (getSize && fileType == FileType.FILE) return getZipAttribute(name);
        }
        catch (CloudException ce)
        {
            String msg = "[LocalDiskManager.getFileAttribute] Failed to parseZipName, " + name + ", in "  + parentDir + ". " + 
                         "Treating it file as not gzipped ...";
            log.warn(msg);
            getSize = false;
            getLastModified = false;
        }
        
        parentPath = resolveDirectory(parentDir);
        File file = new File(parentPath, name);
        long lastModified = FileUtil.lastModified(file);
        
        long size = file.length();

        // An UNKNOWN type is settled by asking the file system; FILE and DIRECTORY are kept as
        // given.
        if (fileType == FileType.UNKNOWN) fileType = file.isDirectory() ? FileType.DIRECTORY : FileType.FILE;
        
		return new FileAttribute(name, fileType, lastModified, size, -1, getSize, getLastModified);
	}
	
	@Override
	protected FolderIterator listFileAttributes(String dir, boolean getSize, boolean getLastModified) 
	{
        String path = resolveDirectory(dir);
		// Each listed entry becomes an attribute when FileAttribIterator calls back into
		// getFileAttribute on this manager.
		return new FileAttribIterator(path, this, getSize, getLastModified);
	}
	

	@Override
	public BackupDestination getParentDisk() 
	{
		return parentDisk;
	}
	
	
	@Override
	public void close() 
	{
		super.close();
	}
}
