package com.ixdaria.backup;

/**
 * The file beside a delta's data that holds the delta's information.
 */
public final class DeltaPathUtil
{
	public static final String DELTA_INFO_SUFFIX = ".delta";

	private DeltaPathUtil()
	{
	}

	public static String toDeltaPath(String path)
	{
		return path + DELTA_INFO_SUFFIX;
	}
}
