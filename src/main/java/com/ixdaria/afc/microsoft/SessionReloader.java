/*
 * Runs a background loop that carries out a requested session reload once activeCount, read as the
 * number of busy callers, drops to zero. Requests arrive through pendingReload, progress text goes
 * to the owner's callback if one is set, and failures are kept in lastError rather than thrown.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.microsoft.exchange.mapi.MAPIExMessageBackupManager;
import com.ixdaria.afc.util.Idle;

class SessionReloader implements Runnable
{
	volatile int activeCount;

	boolean stopped;

	volatile ReloadRequest pendingReload;

	Throwable lastError;

	private Idle idle;

	final SessionController owner;

	SessionReloader(final SessionController owner)
	{
		this.owner = owner;
		this.activeCount = 0;
		this.stopped = false;
		this.pendingReload = null;
		this.lastError = null;
		this.idle = new Idle();
	}

	@Override
	public void run()
	{
		// loop till stopped; reload only when requested and no method is active
		int lastActiveCount = -1;
		while (!this.stopped)
		{
			// no reload requested
			if (this.pendingReload == null)
			{
				// Polls for a request every 5 seconds, so stopped is seen only after the current
				// sleep ends.
				idle.sleep(5000);
				continue;
			}
			if (activeCount > 0)
			{
				if (MapiTraceConfig.debug)
				{
					MAPIExMessageBackupManager.trace("Reloader.run", "Wait to reload session=" + activeCount);
				}
				// Reports to the callback only when the count changes, so a count steady at 2
				// gives one message rather than one per second.
				if (lastActiveCount != activeCount)
				{
					lastActiveCount = activeCount;
					if (owner.callback != null)
					{
						owner.callback.onError("Wait to reload session=" + activeCount);
					}
				}
				idle.sleep(1000);
				continue;
			}

			lastError = null;
			try
			{
				if (MapiTraceConfig.debug)
				{
					MAPIExMessageBackupManager.trace("SessionController.Reloader.run", "Reload session start");
				}
				if (owner.callback != null)
				{
					owner.callback.onError("Reload session start");
				}
				// COM is created before the reload and destroyed in the inner finally, even when
				// reloadSession throws.
				pendingReload.backupManager.createCOM();
				try
				{
					owner.reloadSession(pendingReload.backupManager, pendingReload.psManager, pendingReload.profileName, pendingReload.localHost, pendingReload.server, pendingReload.proxyServer, pendingReload.userName);
				}
				finally
				{
					pendingReload.backupManager.destroyCOM();
				}
				if (MapiTraceConfig.debug)
				{
					MAPIExMessageBackupManager.trace("SessionController.Reloader.run", "Reload session end");
				}
				if (owner.callback != null)
				{
					owner.callback.onError("Reload session end");
				}
			}
			catch (final Throwable t)
			{
				lastError = t;
			}
			finally
			{
				// The request is cleared even after a failure, so a failed reload is not retried
				// and the loop goes back to polling.
				pendingReload = null;
			}
		}
	}
}
