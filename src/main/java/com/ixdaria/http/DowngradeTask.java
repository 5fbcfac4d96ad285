/*
 * Runs a downgrade to the given version on a worker thread, holding the manager's running flag
 * during the call and storing the outcome in downgradeResult.
 */
package com.ixdaria.http;

class DowngradeTask implements Runnable
{

	private String version;

	final UpdateManager manager;

	DowngradeTask(UpdateManager manager, String version)
	{
		this.manager = manager;
		this.version = version;
	}

	public void run()
	{
		this.manager.running = true;
		// Reset first so that an exception leaves the result false.
		this.manager.downgradeResult = false;
		try
		{
			this.manager.downgradeResult = this.manager.downgrade(version);
		}
		catch (Exception e)
		{
			this.manager.log.error("Manual Downgrade Exception:  " + e);
		}
		this.manager.running = false;
	} // run();
}
