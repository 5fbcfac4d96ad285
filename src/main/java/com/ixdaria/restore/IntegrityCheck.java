package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.List;

/**
 * The data integrity check's settings shared by the index (CloudBFS) and IntegrityCheckManager,
 * and the changes a check of one index found (the records whose stored data is missing or
 * corrupt), held until the check's result is saved into the index.
 */
public class IntegrityCheck
{
	public static final boolean debugEnabled = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.util.integritycheck.IntegrityCheck.debug"));

	/** Set: the checks leave out reading the data files on the destination (VerifyMode.isCheckingData). */
	public static final boolean skipPhysicalFilesCheck = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.obx.util.integritycheck.IntegrityCheck.skipPhysicalFilesCheck"));

	private final FileIndex index;

	/**
	 * Filled by addInvalid during a check and emptied by every saveResult, so each record is
	 * handled by one save only.
	 */
	private final List<BackupFile> invalid = new ArrayList<BackupFile>();

	private BackupSummaryStats summary;

	public IntegrityCheck(FileIndex index)
	{
		this.index = index;
	}

	/** Notes a record whose stored data is missing or corrupt: it leaves the index when the result is saved. */
	public void addInvalid(BackupFile file)
	{
		invalid.add(file);
	}

	/** The totals the saved removals are counted in. */
	public void setSummary(JobContext jobCtx, BackupSummaryStats summary)
	{
		this.summary = summary;
	}

	/**
	 * Removes the invalid records from the index (and counts them in the summary, when one is set);
	 * the result's removed size is what they held.
	 */
	public void saveResult(JobContext jobCtx, BackupStats result, boolean removeRecords, boolean countRemoved, boolean simulate) throws java.io.IOException
	{
		for (BackupFile file : invalid)
		{
			// A simulated run leaves the index untouched, though the removal is still counted
			// below.
			if (removeRecords && !simulate)
			{
				index.deleteFileRecord(file, true);
			}
			// Nothing is counted until setSummary has given a summary.
			if (countRemoved && summary != null)
			{
				summary.addFile(file);
			}
		}
		// Cleared after every save, even when nothing was removed, so a second saveResult finds
		// nothing to do. A deletion that throws stops the loop before this line, which leaves the
		// list as it was.
		invalid.clear();
	}

	public void commit() throws java.io.IOException
	{
		index.commit();
	}
}
