package com.ixdaria.backup;

/**
 * Shows the change block tracking driver's messages as warnings of the Hyper-V backup.
 */
class CbtDriverListener implements DriverEventListener
{
	private final HyperVBackupMgr owner;

	CbtDriverListener(HyperVBackupMgr owner)
	{
		this.owner = owner;
	}

	public void onDriverEvent(String message)
	{
		// Every driver message becomes a warning; none is raised as an error.
		owner.eventNotifier.warn(message);
	}
}
