/*
 * Runs an upgrade to the given version on a worker thread, holding the manager's running flag
 * during the call.
 */
package com.ixdaria.http;

class ManualUpgradeTask implements Runnable
{

	private String version;

	final UpdateManager manager;

	ManualUpgradeTask(UpdateManager manager, String version)
	{
		this.manager = manager;
		this.version = version;
	}

	public void run()
	{
		this.manager.running = true;
		try
		{
			// upgradeResult is not reset beforehand, so an exception leaves its previous value.
			this.manager.upgradeResult = this.manager.upgrade(version);
		}
		catch (Exception e)
		{
			this.manager.log.error("Manual Upgrade Exception:  " + e);
		}
		this.manager.running = false;
	} // run();
}
