package com.ixdaria.afc.util;

import java.io.File;

/**
 * A file's data fork and resource fork sizes, on systems that keep resource forks (macOS:
 * {@code <file>/..namedfork/rsrc}); elsewhere it is not available.
 */
public class ResourceForkInfo
{
	/**
	 * Decided once, from os.name, when the class loads.
	 */
	public static final boolean AVAILABLE = System.getProperty("os.name", "").startsWith("Mac");

	public long getDataSize(String path)
	{
		return new File(path).length();
	}

	public long getResourceSize(String path)
	{
		// On macOS the resource fork appears as this path below the file; elsewhere the size is 0.
		File fork = new File(path, "..namedfork/rsrc");
		return AVAILABLE && fork.exists() ? fork.length() : 0;
	}
}
