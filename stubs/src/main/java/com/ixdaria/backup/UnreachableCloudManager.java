package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in base of the managers of web and network storages that cannot be reached here: every
 * operation fails with a CloudException that names the storage.
 */
public abstract class UnreachableCloudManager extends CloudManager
{
	private final CloudConfig config;
	private final String storage;

	protected UnreachableCloudManager(CloudConfig config, String storage, File rootDir,
			com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super(rootDir, concurrencyManager, logger, settings);
		this.config = config;
		this.storage = storage;
	}

	private CloudException unreachable()
	{
		return new CloudException("[" + getClass().getSimpleName() + "] " + storage + " is not reachable here");
	}

	@Override
	protected boolean isDebug()
	{
		return CloudManager.debug;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}

	@Override
	protected FolderIterator listFolder(String path, boolean compressed, boolean encrypted)
	{
		throw new UnsupportedOperationException(unreachable().getMessage());
	}

	@Override
	protected CloudEntry findEntry(String path, String name, EntryType type, boolean existsOnly, boolean sameDirectory)
	{
		throw new UnsupportedOperationException(unreachable().getMessage());
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public boolean mkdirs(String lpath) throws CloudException
	{
		throw unreachable();
	}

	public boolean entryExists(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public boolean isDirectoryEntry(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public boolean isFileEntry(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public long sizeOf(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		throw unreachable();
	}

	public boolean deleteFile(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public boolean deleteFolder(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public boolean isFolderEmpty(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public boolean copyFile(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		throw unreachable();
	}

	public boolean createFile(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public long getLastModified(String lpath, String name) throws CloudException
	{
		throw unreachable();
	}

	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		throw unreachable();
	}
}
