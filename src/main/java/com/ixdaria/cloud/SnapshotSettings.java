package com.ixdaria.cloud;

/**
 * Whether a host's VMs are backed up from a backup snapshot.
 */
public class SnapshotSettings
{
	/**
	 * Fixed when the object is made.
	 */
	private final boolean enabled;

	public SnapshotSettings(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
