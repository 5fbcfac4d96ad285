package com.ixdaria.obx.core.backup.file;

import com.ixdaria.restore.BackupException;
import com.ixdaria.restore.BackupJob;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.restore.CloudBFS;
import com.ixdaria.restore.Dispatcher;
import com.ixdaria.restore.FileIndex;
import com.ixdaria.restore.IndexConfigException;
import com.ixdaria.restore.IndexContext;
import com.ixdaria.restore.IndexLockException;
import com.ixdaria.restore.IndexOpenException;

import java.io.File;

/**
 * The local index of a cloud index (CloudIndex.openLocalIndex): the SQLite database "index.db" in the
 * index folder, its records in the table "files" and its jobs in "jobs"; opened for writing in mode
 * "rw" of a writable set, else read only (and then it keeps no local copies). A record's stored data is
 * read from the clone folder.
 */
public class LocalIndexImpl
	extends CloudBFS
{
	private final String userId;

	private final String backupSetId;

	private final String backupSetName;

	private final int hostSequence;

	public LocalIndexImpl(CloudIndex cloudIndex, RemoteBDB source, String userId, String backupSetId, String backupSetName,
						  boolean setReadOnly, File indexDir, String mode, BackupLogger logger, BackupJob destinations,
						  File cloneDir, int hostSequence, boolean createNew, boolean multiHost, boolean retainLocalIndex,
						  boolean databaseIndex, IndexContext context)
		throws IndexOpenException, IndexConfigException, IndexLockException, BackupException
	{
		// Read only when the set is, or when mode is anything but exactly "rw", null included. The
		// same test is passed in two places.
		super(cloudIndex, new File(indexDir, FileIndex.DB_FILE).getPath(), "jobs", "files", setReadOnly || !"rw".equals(mode),
			cloneDir, null, new Dispatcher(), destinations, null, 0, false, multiHost, setReadOnly || !"rw".equals(mode), createNew,
			context);
		this.userId = userId;
		this.backupSetId = backupSetId;
		this.backupSetName = backupSetName;
		this.hostSequence = hostSequence;
		// Opened in the constructor, so a failure to open or lock throws before the object can be
		// used.
		open();
	}

	public String toString()
	{
		return "LocalIndexImpl[" + backupSetName + " (" + backupSetId + "), user=" + userId + ", host=" + hostSequence + ", "
			+ super.toString() + "]";
	}
}
