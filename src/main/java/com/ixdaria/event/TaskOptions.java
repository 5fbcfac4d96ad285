package com.ixdaria.event;

/**
 * Options a backup task is created with.
 */
public class TaskOptions
{
	private boolean runDirectEnabled = false;

	/**
	 * False until set; a new TaskOptions has run-direct off.
	 */
	public boolean isRunDirectEnabled()
	{
		return runDirectEnabled;
	}

	public void setRunDirectEnabled(boolean runDirectEnabled)
	{
		this.runDirectEnabled = runDirectEnabled;
	}
}
