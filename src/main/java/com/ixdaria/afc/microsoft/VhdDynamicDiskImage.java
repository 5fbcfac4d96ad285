/*
 * Reads the metadata of a VHD image and maps disk offsets to file offsets. open builds the image
 * and calls load. load reads the 512-byte footer at the file's end. For dynamic or differencing
 * disks it also reads the header copy, the dynamic header, the parent locator data and the Block
 * Allocation Table, checking each size against the file size. It then copies the metadata prefix
 * into imageData. locate depends on the BAT entries and sector counts that load sets.
 */
package com.ixdaria.afc.microsoft;

import com.ixdaria.afc.io.SeekableStream;
import com.ixdaria.afc.util.ByteUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class VhdDynamicDiskImage extends VirtualDiskImage
{
	private static long sectorSize = 512L;
	
	private VhdFooter footer = null;
	
	private VhdFooter headerCopy = null;
	
	// Dynamic Disk Header
	private DynamicDiskHeader dynamicHeader = null;
	
	// List of Block Allocation Table entries in int values
	private ArrayList batEntries;
	
	// Data of all parent locators, concatenated
	private byte[] bitmap;
	
	// Block Allocation Table bytes
	private byte[] batBytes;
	
	private byte[] imageData;
	
	private String relativePath;
	private String absolutePath;
	
	// Number of sector per block
	private long blockCount;
	
	// Number of bytes for the bitmap
	private long bitmapByteCount;
	
	// Number of sectors for the bitmap
	private long bitmapSectorCount = 0;
	
	/**
	 * Private, so every instance comes from open, which calls load first.
	 */
	private VhdDynamicDiskImage(String theSourcePath, long theSourceOffset, SeekableStream theSourceStream, SeekableStream theDestStream)
	{
		super(theSourcePath, theSourceOffset, theSourceStream, theDestStream);
		batEntries = new ArrayList();
	}
	
	public void load() throws IOException
	{
		// Reading the footer
		input.seek(fileSize - 512);
		// The footer's disk type decides whether any dynamic structures are read; for other types
		// the header, BAT and imageData stay null.
		byte[] footerData = new byte[512];
		input.read(footerData);
		footer = VhdFooter.read(footerData);
		diskType = footer.getDiskType();
		
		if (diskType == dynamicDiskType || diskType == differencingDiskType)
		{
			// Reading the header
			input.seek(0);
			footerData = new byte[512];
			input.read(footerData);
			// metadataLength starts at the 512-byte copy plus the 1024-byte header and grows to
			// the end of any locator data or BAT lying further out.
			metadataLength = 512;
			headerCopy = VhdFooter.read(footerData);
			
			byte[] headerData = new byte[1024];
			input.read(headerData);
			metadataLength += 1024;
			dynamicHeader = DynamicDiskHeader.read(headerData);
			
			// Validating before allocating keeps the summed dataSpace within int range and
			// non-negative.
			checkParentLocators(dynamicHeader);
			bitmap = new byte[sumParentLocatorLength(dynamicHeader)];
			int bitmapIdx = 0;
			
			// Reading all the parent locators 
			for (ParentLocator pl : dynamicHeader.parentLocators)
			{
				long dataOffset = pl.dataOffset;
				
				int dataSpace = pl.dataSpace;
				
				int dataLength = pl.dataLength;
				
				// A zero offset marks an unused slot; its data is not read, though its dataSpace
				// still counts in the bitmap size.
				if (dataOffset != 0)
				{
					input.seek(0);
					
					input.seek(dataOffset);
					
					byte[] bitmapSrc = new byte[dataSpace];
					
					if (dataOffset + dataSpace > metadataLength)
						metadataLength = dataOffset + dataSpace;
					
					input.read(bitmapSrc);
					bitmapIdx = ByteUtil.writeBytes(bitmapSrc, bitmap, bitmapIdx);
					
					// parsing the parent locator
					String length = new String(bitmapSrc, 0, dataLength, "UTF-16LE");
					
					// Decoded text goes to the relative or absolute path by platform code; other
					// codes are ignored, and a later locator with the same code overwrites an
					// earlier one.
					if (DynamicDiskHeader.relativePathLocatorType.equals(pl.platformCode))
						relativePath = length;
					else if (DynamicDiskHeader.absolutePathLocatorType.equals(pl.platformCode))
						absolutePath = length;
				}
			}
			
			// The size is computed as a long, so the range checks see the true size; for example,
			// 4096 entries give a 16384-byte table, which must fit between tableOffset and the
			// file's end.
			long batLength = (long)dynamicHeader.maxTableEntries * 4L;
			if (dynamicHeader.maxTableEntries < 0 || dynamicHeader.tableOffset < 0
				|| batLength > Integer.MAX_VALUE || batLength > fileSize - dynamicHeader.tableOffset)
				throw new IOException("Invalid Block Allocation Table");
			int batSize = dynamicHeader.getTableSize();
			input.seek(0);
			input.seek(dynamicHeader.tableOffset);
			batBytes = new byte[batSize];
			input.read(batBytes);
			if (dynamicHeader.tableOffset + batSize > metadataLength)
				metadataLength = dynamicHeader.tableOffset + batSize;
			
			// A 2097152-byte block gives 4096 sectors per block, 512 bitmap bytes and one bitmap
			// sector; a partial sector of bitmap rounds up to a whole one.
			blockCount = getBlockSize() / sectorSize;
			if (blockCount <= 0)
				throw new IOException("Invalid Dynamic Disk Header");
			bitmapByteCount = blockCount / 8;
			bitmapSectorCount = bitmapByteCount / sectorSize;
			if (bitmapByteCount % sectorSize > 0)
				bitmapSectorCount++;
			
			parseBlockAllocationTable();
			if (metadataLength < 0 || metadataLength > fileSize || metadataLength > Integer.MAX_VALUE)
				throw new IOException("Invalid VHD metadata length");
			imageData = new byte[(int)metadataLength];
			input.seek(0);
			input.read(imageData);
		}
	}
	
	/**
	 * Writing the bound as fileSize - dataSpace avoids overflow in offset + space, and the long
	 * total guards the later int sum.
	 */
	private void checkParentLocators(DynamicDiskHeader theHeader) throws IOException
	{
		long total = 0;
		for (ParentLocator pl : theHeader.parentLocators)
		{
			if (pl.dataSpace < 0 || pl.dataLength < 0 || pl.dataLength > pl.dataSpace || pl.dataSpace > fileSize)
				throw new IOException("Invalid ParentLocator");
			if (pl.dataOffset != 0 && (pl.dataOffset < 0 || pl.dataOffset > fileSize - pl.dataSpace))
				throw new IOException("Invalid ParentLocator");
			total += pl.dataSpace;
		}
		if (total > Integer.MAX_VALUE)
			throw new IOException("Invalid ParentLocator");
	}
	
	public int sumParentLocatorLength(DynamicDiskHeader dynamicHeader)
	{
		int length = 0;
		for (ParentLocator pl : dynamicHeader.parentLocators)
		{
			length += pl.dataSpace;
		}
		return length;
	}
	
	@Override
	public String getAbsolutePath()
	{
		return absolutePath;
	}
	
	@Override
	public String getRelativePath()
	{
		return relativePath;
	}
	
	public static VirtualDiskImage open(String theSourcePath, long theSourceOffset, SeekableStream theSourceStream, SeekableStream theDestStream) throws IOException
	{
		VhdDynamicDiskImage result = new VhdDynamicDiskImage(theSourcePath, theSourceOffset, theSourceStream, theDestStream);
		result.load();
		return result;
	}
	
	@Override
	public int getBlockSize()
	{
		if (diskType == dynamicDiskType || diskType == differencingDiskType)
			return dynamicHeader.blockSize;
		else
			return blockSize;
	}
	
	@Override
	public byte[] getFooterBytes() throws UnsupportedEncodingException
	{
		byte[] footerBytes = new byte[512];
		footer.write(footerBytes, 0);
		return footerBytes;
	}
	
	/**
	 * Each 4-byte group becomes one entry, the sector at which that block starts in the file.
	 */
	private void parseBlockAllocationTable()
	{
		for (int i = 0; i < batBytes.length; i += 4)
		{
			batEntries.add(ByteUtil.readInt(batBytes, i, true));
		}
	}
	
	@Override
	public DiskExtent locate(long theOffset) throws OffsetOutOfRangeException
	{
		DiskExtent result = null;
		
		// Offsets past the disk's original size give null, not an exception.
		if (theOffset >= footer.getOriginalSize())
			return result;
		
		long offset = theOffset;
		
		diskType = footer.getDiskType();
		
		if (diskType == dynamicDiskType || diskType == differencingDiskType)
		{
			long theSector = theOffset / sectorSize;
			
			// With 4096 sectors per block and one bitmap sector, offset 2101248 is sector 4104:
			// block 1, sector 8 in it. A BAT entry of 3 then gives (3 + 1 + 8) * 512 = 6144.
			int blockIdx = (int)Math.floor(theSector / blockCount);
			int sectorInBlockIdx = (int)(theSector % blockCount);
			
			// Only positive entries map to file data; other entries leave the result null.
			if (((Integer)batEntries.get(blockIdx)).intValue() > 0)
			{
				offset = (((Integer)batEntries.get(blockIdx)).intValue() + bitmapSectorCount + sectorInBlockIdx) * sectorSize;
				
				if (offset >= fileSize)
					throw new OffsetOutOfRangeException();
				
				// The block's data starts just past its bitmap; the extent covers that start
				// through start plus block size.
				long bitmapOffset = (((Integer)batEntries.get(blockIdx)).intValue() + bitmapSectorCount) * sectorSize;
				
				result = new DiskExtent(offset, bitmapOffset, bitmapOffset + getBlockSize());
			}
		}
		else
		{
			// Other disk types map offsets one to one, with -1 for no block range.
			result = new DiskExtent(offset, -1, -1);
		}
		
		return result;
	}
	
	@Override
	public byte[] getImageData()
	{
		return imageData;
	}
}
