package com.ixdaria.restore;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * The local file index of a backup set. For now it holds how a sub-index (one node of the set,
 * e.g. a host of a multi-host set) names its folder.
 */
public class FileIndex
{
	/**
	 * The folder name of a sub-index node: "SubIndex" and the CRC32 of the node's name (UTF-8) in
	 * eight upper-case hex digits, e.g. "SubIndex19EED902"; without encode, the name itself. A null
	 * name (the main index) has no folder.
	 */
	public static String encodeName(String name, boolean encode)
	{
		if (name == null || !encode)
		{
			return name;
		}
		CRC32 crc = new CRC32();
		crc.update(name.getBytes(StandardCharsets.UTF_8));
		return String.format("SubIndex%08X", crc.getValue());
	}

	/** The path of a sub-index's folder under a job's "subindex" folder. */
	public static String toSubIndexPath(String name, boolean encode)
	{
		return encodeName(name, encode);
	}
}
