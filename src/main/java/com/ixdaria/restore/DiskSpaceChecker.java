/*
 * Base for disk-space checks: subclasses implement isWithinLimit, and both isCheckEnabled variants
 * return false unless overridden.
 */
package com.ixdaria.restore;

import java.io.File;

public abstract class DiskSpaceChecker
{
	protected abstract boolean isWithinLimit(File drive, long usedSpace, boolean quickMode) throws Exception;

	// Checks are disabled by default..
	protected boolean isCheckEnabled()
	{
		return false;
	}

	protected boolean isCheckEnabled(File f, long size)
	{
		return false;
	}
}
