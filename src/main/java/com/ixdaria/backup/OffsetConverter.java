package com.ixdaria.backup;

/**
 * Maps a data offset of a resilient-change-tracking (RCT) log to the offset in the disk image. RCT
 * logs the offsets of the virtual disk itself, so a valid offset maps to itself; a negative one
 * does not lie in the image.
 */
public class OffsetConverter
{
	/**
	 * Zero and up map to themselves, so 4096 gives 4096; a negative offset throws
	 * DataOffsetException.
	 */
	public static long convert(long dataOffset) throws DataOffsetException
	{
		if (dataOffset < 0)
			throw new DataOffsetException("[OffsetConverter.convert] Data offset " + dataOffset + " is not in the disk image");
		return dataOffset;
	}
}
