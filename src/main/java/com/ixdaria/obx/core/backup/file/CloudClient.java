package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.BackupFileEntry;
import com.ixdaria.backup.CloudFileNode;
import com.ixdaria.backup.CloudManager;
import com.ixdaria.backup.CloudException;
import com.ixdaria.backup.CloudRequestException;
import com.ixdaria.backup.FileAttribute;
import com.ixdaria.backup.FireBytesTransferInputStream;
import com.ixdaria.backup.QueryException;
import com.ixdaria.obx.cxp.cloud.BackupSet;

/**
 * The manager of a cloud source whose items are read as nodes and made into index entries.
 */
public abstract class CloudClient extends AbstractCloudBackupMgr
{
	protected CloudClient(BackupSet bSet, CloudManager cldmgr)
	{
		super(bSet, cldmgr);
	}

	@Override
	public abstract CloudFileNode getFileInfo(String path) throws CloudRequestException;

	/**
	 * The index entry of a node: a folder or a file named by its path in the backup, under the given
	 * parent.
	 */
	public abstract BackupFileEntry toBackupFileEntry(CloudFileNode node, String sourcePath, String backupPath);

	public CloudManager getCloudManager()
	{
		// The same manager that getCloudMgr gives.
		return getCloudMgr();
	}

	/** The item's data, with its length for the transfer's progress. */
	public FireBytesTransferInputStream getInputStream(String path) throws CloudException
	{
		// The length comes from a separate attribute query, made after the stream is opened.
		return new FireBytesTransferInputStream(openFileStream(path), getFileAttribute(path).getFileSize());
	}

	public FileAttribute getFileAttribute(String path) throws CloudException
	{
		try
		{
			return getFileAttributes(path);
		}
		catch (QueryException e)
		{
			// The QueryException is kept as the cause, under the same message.
			throw new CloudException(e.getMessage(), e);
		}
	}
}
