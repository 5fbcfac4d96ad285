/*
 * Holds three option switches (enabled, overwrite, verbose) that all start false and change only
 * through their setters; SharePointContext hands out instances per object id or per item.
 */
package com.ixdaria.sharepoint;

public class ChangeFlags
{
	protected boolean enabled;
	protected boolean overwrite;
	protected boolean verbose;	
	
	public ChangeFlags()
	{
		enabled = false;
		overwrite = false;
		verbose = false;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}

	public void setVerbose(boolean verbose)
	{
		this.verbose = verbose;
	}
}
