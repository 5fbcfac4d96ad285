package com.ixdaria.restore;

/**
 * Listens to a storage manager's running transfers for the transfer controller of one operation:
 * the first failed file becomes the controller's error (the operation then fails with it).
 */
public class TransferFailureListener implements CloudLogger.Listener
{
	protected final CloudManager manager;
	protected final TransferFileController controller;

	public TransferFailureListener(CloudManager manager, TransferFileController controller)
	{
		this.manager = manager;
		this.controller = controller;
	}

	public void onFailed(TransferError error)
	{
		// Taking the controller's lock means two failing files cannot both set its error. The
		// first one stays.
		synchronized (controller)
		{
			if (controller.error == null)
				controller.error = error;
		}
	}

	public void onSkipped(TransferError error)
	{
		// A skipped file is only logged and does not fail the operation.
		manager.logDebug(getClass().getSimpleName(), "Skipped " + error.path);
	}

	public void onInterrupted()
	{
		// No path: an interruption fails the operation like a failed file.
		onFailed(new TransferError(null, new CloudInterruptedException("[" + getClass().getSimpleName() + "] Interrupted")));
	}
}
