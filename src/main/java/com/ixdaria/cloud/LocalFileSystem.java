/*
 * Serves two kinds of path. The block-file methods (exists, length, delete, open) take sPath as a
 * whole path, while the replication methods resolve parent and name under root through file().
 * open wraps a LocalFileStream and turns its IOException into CacheException. prepare returns true
 * only for an existing regular file and never for a snapshot view, and getMetadata returns null
 * when the file does not exist.
 */
package com.ixdaria.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * The local file system as a FileSystem: whole paths for block files, and paths under a root
 * folder (parent, name) for replication. A plain folder has no snapshot view.
 */
public class LocalFileSystem implements FileSystem
{
	private final File root;

	private final Logger logger;

	public LocalFileSystem(File root, Logger logger)
	{
		this.root = root;
		this.logger = logger;
	}

	private File file(String parent, String name)
	{
		// A null or empty parent places the name directly under root.
		return new File(parent == null || parent.length() == 0 ? root : new File(root, parent), name);
	}

	@Override
	public boolean exists(String sPath)
	{
		return new File(sPath).exists();
	}

	@Override
	public long length(String sPath)
	{
		return new File(sPath).length();
	}

	@Override
	public boolean delete(String sPath)
	{
		return new File(sPath).delete();
	}

	@Override
	public BlockStream open(String sPath, String sMode, byte byBlockUnitBitSize, boolean bReadAhead, int iCacheBitSize,
		int iCacheCount, boolean bNoSpinLock)
	{
		try
		{
			return new LocalFileStream(this, sPath, sMode, null, byBlockUnitBitSize, bReadAhead, iCacheBitSize, iCacheCount, bNoSpinLock);
		}
		catch (IOException e)
		{
			throw new CacheException("[LocalFileSystem.open] Failed to open '" + sPath + "', " + e.getMessage(), e);
		}
	}

	@Override
	public boolean prepare(String parent, String name, boolean snapshotView)
	{
		return !snapshotView && file(parent, name).isFile();
	}

	@Override
	public FileMetadata getMetadata(String parent, String name)
	{
		File f = file(parent, name);
		return f.exists() ? new FileMetadata(f.length(), f.lastModified()) : null;
	}

	@Override
	public InputStream openInput(String parent, String name, boolean snapshotView) throws IOException
	{
		// The snapshotView flag is not used here, so the live file is always opened.
		return new FileInputStream(file(parent, name));
	}

	@Override
	public Logger getLogger()
	{
		return logger;
	}
}
