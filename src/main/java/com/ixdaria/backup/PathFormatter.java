package com.ixdaria.backup;

/**
 * The display form of a "\"-separated source path whose names {@link PathCodec} encoded: "%5C"
 * shows as "\" and "%25" as "%" again.
 */
public class PathFormatter
{
	public static String format(String path)
	{
		// Same replacements, in the same order, as PathCodec.decodePath.
		return path == null ? null : path.replace("%5C", "\\").replace("%25", "%");
	}
}
