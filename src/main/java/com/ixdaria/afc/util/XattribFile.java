package com.ixdaria.afc.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.UserDefinedFileAttributeView;

/**
 * A file's data with its extended attributes, which the backup stores together (system property
 * com.ixdaria.afc.util.XattribFile.enabled): the data size is the file's length, the resource
 * size the bytes of its user attributes.
 */
public class XattribFile
{
	/**
	 * True only when the property is "true", in any case; read once when the class loads, but
	 * assignable later.
	 */
	public static boolean enabled = Boolean.getBoolean("com.ixdaria.afc.util.XattribFile.enabled");

	public long getDataSize(String path)
	{
		// A missing file gives 0.
		return new java.io.File(path).length();
	}

	public long getResourceSize(String path)
	{
		UserDefinedFileAttributeView view = Files.getFileAttributeView(Paths.get(path), UserDefinedFileAttributeView.class);
		// Null when the file system has no user-defined attributes.
		if (view == null)
			return 0;
		long total = 0;
		try
		{
			for (String name : view.list())
				total += view.size(name);
		}
		catch (IOException | UnsupportedOperationException e)
		{
			// A failure part way through gives 0, not the sum so far.
			return 0;
		}
		return total;
	}
}
