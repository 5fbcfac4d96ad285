/*
 * Runs on a thread started by RetryController.markBusy; calls await on the controller's monitor
 * with waitMillis, then marks the controller available.
 */
package com.ixdaria.afc.util;

class BusyResetTask implements Runnable
{
	final long waitMillis;
	final RetryController controller;
	
	BusyResetTask( RetryController controller, long waitMillis )
	{
		this.controller = controller;
		this.waitMillis = waitMillis;
	}

	@Override
	public void run()
	{
		controller.monitor.await( waitMillis );
		controller.markAvailable();
	}
}
