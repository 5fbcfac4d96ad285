package com.ixdaria.ani.util;

import java.io.File;

/**
 * A file of this computer as a backup reads it.
 */
public class LocalFile extends File
{
	/**
	 * Behaves as File in every way; only the type differs.
	 */
	public LocalFile(String path)
	{
		super(path);
	}
}
