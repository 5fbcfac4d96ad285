package com.ixdaria.sharepoint;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

class SharePointOnlineRestoreWaiter
	extends RestoreFileInfo
{
	/**
	 * Capacity 1: it receives the single completion signal put by logFileStatus.
	 */
	ArrayBlockingQueue completionQueue = new ArrayBlockingQueue(1, true);
	final SharePointOnlineRestoreCmd owner;

	SharePointOnlineRestoreWaiter(SharePointOnlineRestoreCmd owner, FileEntry rb, RestoreFileTarget rfi)
	{
		super(rb, rfi);

		this.owner = owner;
	}

	// Waits until the file set reports this file as done; gives up when the file set is gone or idle
	final void awaitCompletion() {
		try {
			// Polls every 10 seconds and keeps waiting while the file set is busy. Once it is
			// destroyed or idle without a signal, the restore counts as failed.
			do {
				if(owner.isAborted()) {
					// Checked before each poll, so an abort is noticed within about 10 seconds.
					throw new RestoreFailedException(Messages.bundle.getMessage("USER_INTERRUPTED", owner.settings.getLocale()));
				}

				if(completionQueue.poll(10L, TimeUnit.SECONDS) != null) {
					return;
				}
			}
			while((owner.rfsV2 != null) && !owner.rfsV2.isIdle());

			throw new Exception("Failed to restore file '" + target.getName() + "'");
		}
		catch(Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
