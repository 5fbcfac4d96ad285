package com.ixdaria.exchange;

import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.restore.CloudException2;

import java.util.ArrayList;

/**
 * The source side of a backup of a set whose data is read through a file manager (a mailbox
 * tree ...): the connection to the source (createConnection, for the place getDestination2 names),
 * its nodes by path (getFileObject, listFiles), and each node's index record (convertToBackupFile).
 */
public abstract class BackupMgrBase
{
	/**
	 * Only the text "true", in any case, turns this on. It is public and not final, so it can also
	 * be switched at run time.
	 */
	public static boolean enabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.exchange.BackupMgrBase.debug"));

	protected final BackupSet backupSet;

	protected final AbstractFileManager fileSystem;

	public BackupMgrBase(BackupSet bsetObj, String tmpPath) throws CloudException2
	{
		backupSet = bsetObj;
		// Both abstract methods run inside this constructor, before a subclass's own fields are
		// set, so their overrides must not rely on those fields.
		fileSystem = createConnection(bsetObj, getDestination2(bsetObj), tmpPath);
	}

	protected abstract AbstractFileManager createConnection(BackupSet bsetObj, AbstractDestination destination, String tmpPath) throws CloudException2;

	/** The place the set's source is read from. */
	public abstract AbstractDestination getDestination2(BackupSet bsetObj);

	/** The node of the path; null when there is none. */
	public abstract FileObjectBase getFileObject(String path) throws FileSystemException;

	/** The nodes under the path. */
	public abstract ArrayList listFiles(String path);

	public AbstractFileManager getConnection()
	{
		return fileSystem;
	}

	public String getSeparator()
	{
		return fileSystem.getSeparator();
	}

	public void close()
	{
		// The file manager is shut down, so this manager cannot be used after close.
		fileSystem.shutdown();
	}

	/**
	 * The index record of a node: a folder ("T", size 0) or a file ("F") with its time and size,
	 * stored under backupPath, its parent pid.
	 */
	public BackupFileAttribute convertToBackupFile(FileObjectBase fbo, String pid, String backupPath)
	{
		boolean isFolder = fbo.isFolder();
		// A folder's size is 0 without reading its attribute.
		long size = isFolder ? 0 : fbo.getAttribute().getSize();
		// The time is stored as decimal text; the size goes in as a number, as progress and as
		// text. The mail fields are empty and both dates are "0".
		BackupFileAttribute bfa = new BackupFileAttribute(isFolder ? "T" : "F", "", backupPath, Long.toString(fbo.getAttribute().getModifiedTime()), -1, "",
			false, "", size, size, "", -1, -1, "", "", "", "", "", "0", "0", "", fbo.getPath(), Long.toString(size), "", fbo.getName(), pid, "");
		// 0 marks a folder, 2 a file, matching "T" and "F" above.
		bfa.setType((byte) (isFolder ? 0 : 2));
		return bfa;
	}
}
