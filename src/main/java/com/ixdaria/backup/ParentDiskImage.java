package com.ixdaria.backup;

/**
 * The image of a differencing disk, whose unchanged blocks lie in its parent disk; its header
 * belongs to the delta whenever blocks change.
 */
public class ParentDiskImage extends DiskImage
{
	public ParentDiskImage(String path, long size, int type, int blockSize, long headerSize, byte[] footer)
	{
		// Adds no state; all image fields are kept by DiskImage.
		super(path, size, type, blockSize, headerSize, footer);
	}
}
