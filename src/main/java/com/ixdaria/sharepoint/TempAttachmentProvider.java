package com.ixdaria.sharepoint;

import java.io.File;
import java.util.List;

/*
 * This class is used to set up the attachment providers for a restore.
 */
public abstract class TempAttachmentProvider extends TempAttachmentProviderBase
{
	// Field =========================================================

	/*
	 * Names of wanted attachments
	 */
	private List fileNames;

	/*
	 * Count for created temporary files
	 */
	private int tempCounter = 0;

	// Constructor ===================================================

	public TempAttachmentProvider(ProgressMonitor progress, List fileNames)
	{
		// Call super class
		super(progress);

		// Set field values
		this.fileNames = fileNames;
	}

	// Method ========================================================

	/*
	 * Cancel the restore
	 */
	@Override
	public void cancel()
	{
		// Cancellation takes the same lock as createProvider, so no provider is created after
		// cancel returns.
		synchronized (lock)
		{
			// Mark as cancelled
			cancelled = true;
		}
	}

	/*
	 * Create attachment provider
	 */
	AttachmentFileWriter createProvider(RestoreFileRecord attachment)
	{
		// Synchronized on the restore context
		synchronized (lock)
		{
			// Return null after cancel
			if (cancelled)
			{
				// After cancel, no attachment provider is created; callers receive null.
				return null;
			}
			else
			{
				return new TempAttachmentFileProvider(this, new File(context.getWorkspace().getTempPath()), fileNames, context.getProfile()
						.getLocale(), attachment);
			}
		}
	}

	/*
	 * Assign temp name for attachment file
	 */
	 final synchronized String nextTempName()
	{
		// Synchronized so concurrent providers get distinct names: tmpAtt_0, tmpAtt_1, and so on.
		return "tmpAtt" + "_" + String.valueOf(tempCounter++);
	}

	/*
	 * Create an attachment file factory
	 */
	@Override
	public RestoreFileSet createFactory(RestoreIterator iter, RestoreContext2 context)
	{
		return new TempAttachmentFactory(this, iter, context);
	}
}
