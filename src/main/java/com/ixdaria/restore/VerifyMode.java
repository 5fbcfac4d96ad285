package com.ixdaria.restore;

/**
 * Check modes, each a fixed set of eight flags read through getters. TEST is the only dry run, no
 * constant turns on index rebuilding or data deletion, REBUILD turns every flag off, and
 * INDEX_MIGRATE checks only the index.
 */
public enum VerifyMode
{
	/**
	 * Argument order is dryRun, rebuildsIndex, deletesData, then the data, index, CRC and decrypt
	 * checks, then the destination comparison; e.g. QUICK differs from FULL only by skipping the
	 * data check.
	 */
	FULL(false, false, false, true, true, true, true, true),
	QUICK(false, false, false, false, true, true, true, true),
	TEST(true, false, false, true, true, false, false, true),
	REBUILD(false, false, false, false, false, false, false, false),
	INDEX_MIGRATE(false, false, false, false, true, false, false, false),
	;

	private boolean dryRun;
	private boolean rebuildsIndex;
	private boolean deletesData;
	private boolean checksData;
	private boolean checksIndex;
	private boolean checksCrc;
	private boolean checksDecrypt;
	private boolean comparesDest;

	VerifyMode(boolean dryRun,
	           boolean rebuildsIndex,
	           boolean deletesData,
	           boolean checksData, boolean checksIndex, boolean checksCrc, boolean checksDecrypt,
	           boolean comparesDest)
	{
		this.dryRun = dryRun;
		this.rebuildsIndex = rebuildsIndex;
		this.deletesData = deletesData;

		this.checksData = checksData;
		this.checksIndex = checksIndex;
		this.checksCrc = checksCrc;
		this.checksDecrypt = checksDecrypt;

		this.comparesDest = comparesDest;
	}

	public boolean isDryRun()
	{
		return dryRun;
	}

	public boolean isRebuildingIndex()
	{
		return rebuildsIndex;
	}

	public boolean isDeletingData()
	{
		return deletesData;
	}

	public boolean isCheckingData()
	{
		// The global skipPhysicalFilesCheck switch overrides every mode, so even FULL reports
		// false while it is set.
		return IntegrityCheck.skipPhysicalFilesCheck ? false : checksData;
	}

	public boolean isCheckingIndex()
	{
		return checksIndex;
	}

	public boolean isCheckingCrc()
	{
		return checksCrc;
	}

	public boolean isCheckingDecrypt()
	{
		return checksDecrypt;
	}

	public boolean isComparingDest()
	{
		return comparesDest;
	}
}
