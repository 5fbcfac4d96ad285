package com.ixdaria.cloud;

/**
 * Application-aware backup: the guest's applications are quiesced for the snapshot. A set asks
 * for it with its application setting appAware=true; only vSphere hosts quiesce guest applications.
 */
public class AppAwareSupport
{
	public static boolean isEnabled(com.ixdaria.obx.cxp.cloud.BackupSet set)
	{
		// A missing appAware setting compares as null, so it counts as off.
		if (!"true".equalsIgnoreCase(set.getAppSettings().getProperty("appAware")))
		{
			return false;
		}
		// A version that HostType cannot read is taken as a host that does not quiesce.
		try
		{
			return HostType.fromVersion(set.getApplicationVersion()).isVSphere();
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}
}
