package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in base of the restore engine's managers of web and network storages that cannot be
 * reached here: every operation fails with an error that names the storage.
 */
public abstract class UnreachableStorageManager extends CloudManager
{
	private final CloudConfig config;
	private final String storage;

	protected UnreachableStorageManager(CloudConfig config, String storage, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger,
			com.ixdaria.afc.io.CloudRegistry cloudRegistry)
	{
		super(rootDir, concurrencyManager, logger, cloudRegistry);
		this.config = config;
		this.storage = storage;
	}

	private CloudAccessException unreachable()
	{
		return new CloudAccessException("[" + getClass().getSimpleName() + "] " + storage + " is not reachable here");
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}

	@Override
	protected boolean isDebug()
	{
		return debugEnabled;
	}

	@Override
	public boolean isCloudEncrypted()
	{
		return false;
	}

	@Override
	public TableIterator list(String sDir, boolean bIncludeFile, boolean bIncludeDir, boolean bRecursive, String sStartName, ListOption listOption)
	{
		throw new UnsupportedOperationException(unreachable().getMessage());
	}

	@Override
	public FileEntry2 getEntry(String sPath, String sName, FileSystemObjectType entryType, boolean bCheckModified, boolean bCheckSize) throws EntryLookupException
	{
		throw new EntryLookupException(unreachable().getMessage(), null);
	}

	@Override
	public Object writeSegment(Segment segment, int cloudBlockAlignmentInBytes, int cloudBufferSizeInBytes, int nSegmentRetryTimes, boolean bIsCompressed, byte[] bytes, int length, ProcessDataOption processDataOption, SegmentContext widn) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public boolean deletePath(boolean bStop, String sPathName, String sFileName, FileSystemObjectType hintOfFileSystemObjectType)
	{
		return false;
	}

	@Override
	protected boolean checkPathImpl(Object taskObj, String checkType, boolean useConcurrency) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public InputStream getInputStream(String sPathName, String sFileName) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public OutputStream getOutputStream(String sPathName, String sFileName) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public boolean exists(String sPathName, String sFileName) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public boolean isFile(String sPathName, String sFileName) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public boolean isDirectory(String sPathName, String sFileName) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public boolean makeDir(String sPath) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public long getLastModified(String sPathName, String sFileName) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public void setModified(String sPathName, String sFileName, long modTime) throws CloudAccessException
	{
		throw unreachable();
	}

	@Override
	public boolean rename(String sFromPathName, String sFromFileName, String sToPathName, String sToFileName) throws CloudAccessException
	{
		throw unreachable();
	}
}
