package com.ixdaria.cloudbacko.core.action;

import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.sharepoint.SelectedSet;
import com.ixdaria.sharepoint.SqliteDb;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The lock of the backup sets that back up one database server together: the first set to start
 * does the server's work, the last one to finish ends it; they share its state and working
 * database.
 */
class DatabaseBackupLock
{
	/**
	 * Each add wraps the set anew, so a set added twice is listed twice.
	 */
	private final ArrayList backupSets = new ArrayList();
	private final Set<String> running = new LinkedHashSet<String>();
	private boolean started;
	private Object sharedState;
	private SqliteDb sqliteDb;

	synchronized void addBackupSet(BackupSet backupSet)
	{
		backupSets.add(new SelectedSet(backupSet));
	}

	synchronized ArrayList getBackupSets()
	{
		// A copy is returned so callers can iterate outside the lock.
		return new ArrayList(backupSets);
	}

	/** True for the first set to start. */
	synchronized boolean startBackupSet(String backupSetId)
	{
		running.add(backupSetId);
		boolean first = !started;
		// started is never reset. Only the first start in the lock's life returns true, even after
		// every set has finished.
		started = true;
		return first;
	}

	/** True for the last set to finish. */
	synchronized boolean finishBackupSet(String backupSetId)
	{
		// An id that was not running still returns true when no set is running.
		running.remove(backupSetId);
		return running.isEmpty();
	}

	synchronized Object getSharedState()
	{
		return sharedState;
	}

	synchronized void setSharedState(Object sharedState)
	{
		this.sharedState = sharedState;
	}

	synchronized SqliteDb getSqliteDb()
	{
		return sqliteDb;
	}

	synchronized void setSqliteDb(SqliteDb sqliteDb)
	{
		this.sqliteDb = sqliteDb;
	}
}
