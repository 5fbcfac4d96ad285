package com.ixdaria.backup;

/**
 * A destination's own settings for its manager: whether they are in force.
 */
public class CloudSettings
{
	/**
	 * A single shared default, with the settings not in force.
	 */
	private static final CloudSettings DEFAULT = new CloudSettings(false);

	private final boolean enabled;

	public CloudSettings(boolean enabled)
	{
		this.enabled = enabled;
	}

	public static CloudSettings getDefault()
	{
		return DEFAULT;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
