package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.io.SeekableStream;
import com.ixdaria.exchange.VhdxImage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A virtual disk image file read through a seekable stream: its type, its metadata, and where
 * each virtual offset lies in the file.
 */
public abstract class VirtualDiskImage
{
	/** Disk types of the VHD footer. */
	protected static final int fixedDiskType = 2;

	protected static final int dynamicDiskType = 3;

	protected static final int differencingDiskType = 4;

	protected final String sourcePath;

	/**
	 * This is the length passed in by the caller, not one measured from the stream.
	 */
	protected final long fileSize;

	protected final SeekableStream input;

	protected final SeekableStream output;

	/**
	 * It stays 0 until assigned; compare it against the three type constants above.
	 */
	protected int diskType;

	/** Bytes from the start of the file that hold the metadata (headers, locators, table). */
	protected long metadataLength = 0;

	/** Block size of a disk that has no dynamic header. */
	protected int blockSize = 2097152;

	protected VirtualDiskImage(String sourcePath, long fileSize, SeekableStream input, SeekableStream output)
	{
		this.sourcePath = sourcePath;
		this.fileSize = fileSize;
		this.input = input;
		this.output = output;
	}

	/**
	 * Opens the image of the given size: a path ending in "vhdx" is read as VHDX, any other as VHD.
	 */
	public static VirtualDiskImage open(String sourcePath, long fileSize, SeekableStream input, SeekableStream output) throws IOException
	{
		// The check ignores case and needs no dot, so "a.vhdx", "A.VHDX" and "a.avhdx" all open as
		// VHDX. Every other name opens as VHD.
		if (sourcePath.toUpperCase().endsWith("VHDX"))
			return VhdxImage.open(sourcePath, fileSize, output, input);
		return VhdDynamicDiskImage.open(sourcePath, fileSize, input, output);
	}

	public int getDiskType()
	{
		return diskType;
	}

	public abstract String getAbsolutePath();

	public abstract String getRelativePath();

	/**
	 * The blockSize field starts at 2097152 bytes (2 MiB); what this returns is up to the
	 * subclass.
	 */
	public abstract int getBlockSize();

	public abstract byte[] getFooterBytes() throws UnsupportedEncodingException;

	/**
	 * Where the virtual offset lies in the file, or null where the disk holds no data for it.
	 */
	public abstract DiskExtent locate(long offset) throws OffsetOutOfRangeException;

	public abstract byte[] getImageData();
}
