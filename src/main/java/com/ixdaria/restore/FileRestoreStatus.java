/*
 * Status record for one restored file whose name is the path, prefixed by a bracketed type tag for
 * certain types.
 */
package com.ixdaria.restore;

public class FileRestoreStatus extends StatusRecord
{
	public FileRestoreStatus(String type, String path, long totalSize, long totalBytes, long startTime, long readBytes, long writeBytes)
	{
		super("file");
		setTypeAndName(type, path);
		lastModified = startTime;
		setSizes(totalSize, totalBytes);
		setTimes(readBytes, writeBytes);
	}

	public void setTypeAndName(String type, String path)
	{
		String s = "";

		// Only types "D", "I", "C" and "CD" get a tag: type "D" with path "a/b" gives "[D] a/b";
		// any other type gives just the path.
		if ("D".equals(type) || "I".equals(type) || "C".equals(type) || "CD".equals(type))
		{
			s = "[" + type + "] ";
		}

		name = s + path;
	}
}
