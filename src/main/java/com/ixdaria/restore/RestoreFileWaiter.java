/*
 * Wraps one file entry so a caller can block until the restore file set signals it by putting the
 * wrapper into this object's single-slot completion queue.
 */
package com.ixdaria.restore;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

class RestoreFileWaiter extends RestoreItemWrapper
{
	ArrayBlockingQueue completionQueue = new ArrayBlockingQueue(1, true);
	final RestoreOffice365SharePointOnlineCmd owner;

	RestoreFileWaiter(RestoreOffice365SharePointOnlineCmd owner, FileEntry watchedItem, RestoreFileSet delegate)
	{
		super(watchedItem, delegate);
		this.owner = owner;
	}

	final void awaitCompletion()
	{
		try
		{
			do
			{
				if (owner.isInterrupted())
				{
					throw new FileRestoreException(Messages.messages.getMessage("USER_INTERRUPTED", owner.localeSource.getLocale()));
				}

				// Waits in ten-second slices so interruption is rechecked between polls, and any
				// element ends the wait.
				if (completionQueue.poll(10L, TimeUnit.SECONDS) != null)
				{
					return;
				}
			} while (owner.restoreFileSet != null && !owner.restoreFileSet.isIdle());

			// Reached when the owner's file set is gone or idle and no signal arrived for this
			// entry.
			throw new Exception("Failed to restore file '" + restoreEntry.getFullPath() + "'");
		}
		catch (Throwable t)
		{
			// Rethrows any throwable, checked ones included, without wrapping.
			throw sneakyThrow(t);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
