package com.ixdaria.backup;

import java.io.IOException;

/**
 * The base of the application backup managers (Hyper-V ...) a backup command drives.
 */
public abstract class BaseBackupMgr
{
	/** Readies the manager before the files are backed up; nothing by default. */
	public void prepare() throws IOException
	{
	}
}
