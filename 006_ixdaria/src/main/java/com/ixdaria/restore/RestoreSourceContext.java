package com.ixdaria.restore;

/**
 * File entry to be restored, together with its source and its progress tracker.
 */
public class RestoreSourceContext extends FileEntry
{
	protected ProgressMonitor source;
	protected final ProgressTracker2 progress;

	/**
	 * Extra info and flags are copied explicitly because the FileEntry copy constructor may not
	 * carry them.
	 */
	public RestoreSourceContext(RestoreOption options, FileEntry fi, ProgressMonitor source)
	{
		super(fi);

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
}
