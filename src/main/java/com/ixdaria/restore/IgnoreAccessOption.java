package com.ixdaria.restore;

/**
 * Whether a backup goes on past a source it is denied access to.
 */
public class IgnoreAccessOption
{
	private final boolean ignoreAccessDenied;

	/**
	 * Fixed at construction, so the choice cannot change while the backup runs.
	 */
	public IgnoreAccessOption(boolean ignoreAccessDenied)
	{
		this.ignoreAccessDenied = ignoreAccessDenied;
	}

	public boolean isIgnoreAccessDenied()
	{
		return ignoreAccessDenied;
	}
}
