package com.ixdaria.cloudbacko.core.profile;

/**
 * A backup set of the client's user profile: the set's settings, as the client runs its jobs.
 */
public class BackupSet extends com.ixdaria.obx.cxp.cloud.BackupSet
{
	public boolean isCdpJobRunning(com.ixdaria.backup.JobProcess process)
	{
		return process.isRunning();
	}

	/**
	 * Asks the running CDP job to stop; it stops at its next queue entry.
	 */
	public void stopCdpJob(com.ixdaria.backup.JobProcess process)
	{
		try
		{
			process.requestStop();
		}
		catch (java.io.IOException e)
		{
			throw new java.io.UncheckedIOException(e);
		}
	}
}
