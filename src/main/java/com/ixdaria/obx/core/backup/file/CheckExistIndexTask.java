/*
 * Finds which kind of index a job folder holds and picks the matching spec to read it. The
 * constructor runs backupBMgr.scanIndex with the basic filter and this task as its step, ignoring
 * any failure. isNotExisting sets a flag for file paths that end with an index suffix, and
 * getIndexSpec reads those flags, so its answer depends on what the scan in the constructor
 * reported.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.BackupIndex;
import com.ixdaria.backup.CloudManager;
import com.ixdaria.backup.FileAttribute;
import com.ixdaria.backup.SafeTransferFileController;
import com.ixdaria.backup.TaskStep;
import com.ixdaria.backup.TransferState;

/**
 * Check exist index from given job folder, which could be a database index or b2b format
 * 
 */
class CheckExistIndexTask extends TaskStep
{
	private String jobName;

	private boolean hasDatabaseIndex = false;

	private boolean hasB2bIndex = false;

	CheckExistIndexTask( CloudRemoteBDB backupBMgr, String jobName)
	{
		super( "Check exist index from job '" + displayJobName( jobName) + "'");
		this.jobName = jobName;

		try
		{
			// A failed scan is ignored, so the flags keep whatever was set before the failure, or
			// false if nothing was set.
			backupBMgr.scanIndex( jobName, new BackupFileSpecWithOptions( BackupFileSpec.basicSpec(), this, null));
		}
		catch ( Throwable e)
		{
			// ignore
		}
	}

	private static String displayJobName( String jobName)
	{
		// An empty job name is shown as "Current" in step and controller titles.
		return "".equals( jobName) ? "Current" : jobName;
	}

	private BackupFileSpec databaseIndexSpec()
	{
		return createDatabaseIndexSpec( jobName);
	}

	private BackupFileSpec b2bIndexSpec()
	{
		String jobName2 = displayJobName( jobName);
		return new BackupFileSpec( BackupFileSpec.extendedSpec(), new TaskStep( "Analysis b2b index from job '" + jobName2 + "'"), new SafeTransferFileController( false, false, "download b2b index from job '" + jobName2 + "'"));
	}

	final BackupFileSpec getIndexSpec()
	{
		// A database index wins over a b2b index when both were seen. When neither was seen, the
		// database spec is still returned.
		if ( hasDatabaseIndex)
		{
			return databaseIndexSpec();
		}
		else if ( hasB2bIndex)
		{
			return b2bIndexSpec();
		}
		else
			// even if no index, still return db index spec
			return databaseIndexSpec();
	}

	@Override
	protected boolean isNotExisting( CloudManager cldMgr, String parent, FileAttribute attr, TransferState state)
	{
		boolean result = super.isNotExisting( cldMgr, parent, attr, state);

		// Flags change only when the superclass returns true for a file entry. The result is
		// passed back unchanged.
		if ( result && attr.getKind().isFile())
		{
			// found the file
			if ( attr.getPath().endsWith( BackupIndex.databaseIndexSuffix()))
			{
				hasDatabaseIndex = true;
			}
			else if ( attr.getPath().endsWith( BackupIndex.b2bIndexSuffix()))
			{
				hasB2bIndex = true;
			}
		}

		return result;
	}

	static BackupFileSpec createDatabaseIndexSpec( String jobName)
	{
		String jobName2 = displayJobName( jobName);
		return new BackupFileSpec( BackupFileSpec.defaultSpec(), new TaskStep( "Analysis database index from job '" + jobName2 + "'"), new DatabaseIndexController( false, false, "download database index from job '" + jobName2 + "'"));
	}
}
