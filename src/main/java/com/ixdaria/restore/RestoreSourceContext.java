package com.ixdaria.restore;

/**
 * File entry to be restored, together with its source and its progress tracker.
 */
public class RestoreSourceContext extends FileEntry
{
	protected ProgressMonitor source;
	protected final ProgressTracker2 progress;
	private final RestoreOption options;

	/**
	 * Extra info and flags are copied explicitly because the FileEntry copy constructor may not
	 * carry them.
	 */
	public RestoreSourceContext(RestoreOption options, FileEntry fi, ProgressMonitor source)
	{
		super(fi);
		this.options = options;

        extraInfo = fi.getExtraInfo();
        extraFlags = fi.getExtraFlags();

		this.source = source;

		// The total size comes from the source when one is given, otherwise from the file entry
		// itself.
		progress = new ProgressTracker2(options, fi, source != null ? source.getTotalSize() : fi.getTotalSize(),
				fi.getFullPath(),
				MessageBundle.INSTANCE.getMessage("BS_GENERAL_MSG_WITH_SYMBOL", options.getBackupSet().getName(),
						new Object[] {MessageBundle.INSTANCE.getMessage("BS_RESTORE_FILE", options.getBackupSet().getName())}));
	}
	
	public ProgressMonitor getSource() { return source; }
	
	public ProgressTracker2 getProgress() { return progress; }

	/**
	 * The restore drill's result for the data the entry starts in (null: none recorded).
	 */
	public RestoreDrillStatus getVerificationStatus()
	{
		BlockInfo b = firstBlock();
		return b == null ? null : b.getRestoreDrillStatus();
	}

	public RestoreDrillStatusReason getVerificationDetail()
	{
		BlockInfo b = firstBlock();
		return b == null ? null : b.getRestoreDrillStatusReason();
	}

	/**
	 * The restore-drill job that checked the entry's data (0: none).
	 */
	public long getDrillJobId()
	{
		BlockInfo b = firstBlock();
		return b == null ? 0 : b.getRestoreDrillJob();
	}

	private BlockInfo firstBlock()
	{
		BackupSetInfo store = options.restoreSet.getStore();
		try
		{
			return store == null ? null : store.getBlockInfo(this);
		}
		catch (DatabaseException e)
		{
			return null;
		}
	}
}
