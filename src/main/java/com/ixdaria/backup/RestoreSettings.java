package com.ixdaria.backup;

/**
 * How a restore writes: over existing files or not, and with the files' times.
 */
public class RestoreSettings
{
	private boolean overwrite;
	private boolean restoreTime = true;

	public boolean isOverwrite()
	{
		return overwrite;
	}

	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}

	public boolean isRestoreTime()
	{
		return restoreTime;
	}

	public void setRestoreTime(boolean restoreTime)
	{
		this.restoreTime = restoreTime;
	}
}
