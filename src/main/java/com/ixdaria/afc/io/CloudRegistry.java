package com.ixdaria.afc.io;

import java.io.File;

/**
 * The registry of a storage's access details, kept in a folder: it is available while the folder
 * exists.
 */
public class CloudRegistry
{
	private final File dir;

	public CloudRegistry(File dir)
	{
		this.dir = dir;
	}

	public boolean isAvailable()
	{
		// Checked on each call, so it follows the folder being made or removed.
		return dir != null && dir.isDirectory();
	}
}
