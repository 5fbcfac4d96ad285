package com.ixdaria.restore;

/**
 * Tells a running tree delete that the storage manager's log was interrupted.
 */
public class DeleteTreeListener implements CloudLogger.Listener
{
	private volatile boolean cancelled = false;

	public boolean isCancelled()
	{
		return cancelled;
	}

	public void onFailed(TransferError error)
	{
	}

	public void onSkipped(TransferError error)
	{
	}

	public void onInterrupted()
	{
		// Never reset; once interrupted, the listener stays cancelled.
		cancelled = true;
	}
}
