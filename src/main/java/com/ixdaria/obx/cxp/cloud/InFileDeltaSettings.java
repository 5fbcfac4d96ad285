package com.ixdaria.obx.cxp.cloud;

/**
 * Whether a backup set uploads only the changed blocks of changed files (in-file delta).
 */
public class InFileDeltaSettings
{
	private final boolean enabled;

	/**
	 * Fixed at construction, so a set's delta choice cannot change through this object.
	 */
	public InFileDeltaSettings(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
