package com.ixdaria.backup;

import java.io.IOException;

/**
 * The layout of a file whose delta is made block by block: where its data starts (after a
 * header), the block size, and a footer that follows the data. A plain file is a raw image: no
 * header, no footer, the default delta block size.
 */
public class DiskImage
{
	public static final int TYPE_DEFAULT = 7;

	private final String path;
	private final long size;
	private final int type;
	private final int blockSize;
	private final long headerSize;
	/**
	 * Null when the image has no footer.
	 */
	private final byte[] footer;

	protected DiskImage(String path, long size, int type, int blockSize, long headerSize, byte[] footer)
	{
		this.path = path;
		this.size = size;
		this.type = type;
		this.blockSize = blockSize;
		this.headerSize = headerSize;
		this.footer = footer;
	}

	/**
	 * The image of the file at path, read through the given files.
	 *
	 * @param size size of the file
	 */
	public static DiskImage create(String path, long size, DiskImageFile file, DiskImageFile secondaryFile) throws IOException
	{
		// Every image made here is raw: TYPE_DEFAULT, the default delta block size, header size 0
		// and no footer. The files passed in are not read.
		return new DiskImage(path, size, TYPE_DEFAULT, DeltaConstants.DEFAULT_BLOCK_SIZE, 0L, null);
	}

	public String getPath()
	{
		return path;
	}

	/** Size of the image: header and data. */
	public long getSize()
	{
		return size;
	}

	public int getType()
	{
		return type;
	}

	public int getBlockSize()
	{
		return blockSize;
	}

	public long getHeaderSize()
	{
		return headerSize;
	}

	/** The bytes that follow the data, or null. */
	public byte[] getFooter()
	{
		return footer;
	}
}
