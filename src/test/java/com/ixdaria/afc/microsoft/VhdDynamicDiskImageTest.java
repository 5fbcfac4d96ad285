/*
 * Checks the VHD reader against images built byte by byte in a temporary folder. footer() lays out
 * the 512-byte footer, and dynamicImage() writes, in order, a footer copy at 0, the 1024-byte
 * dynamic header at 512, the block table at 1536, a 512-byte locator area at 2048, one stored
 * block at 2560 and the footer again at the end. Each test opens a file through open() and checks
 * how virtual offsets map to file offsets, which metadata comes back and which tables are refused.
 */
package com.ixdaria.afc.microsoft;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.support.FileSeekableStream;

/** The VHD reader on images the test writes after the VHD layout (big-endian fields). */
class VhdDynamicDiskImageTest
{
	@TempDir
	Path dir;

	/**
	 * Block size of every dynamic image, 2 MiB. Its sector bitmap has one bit per 512-byte sector,
	 * 4096 bits in all, so it fits in one 512-byte sector in front of the block's data.
	 */
	static final int BLOCK = 2 * 1024 * 1024;

	static byte[] footer(int diskType, long size)
	{
		ByteBuffer b = ByteBuffer.allocate(512);
		b.put("conectix".getBytes(StandardCharsets.US_ASCII)).putInt(2).putInt(0x10000);
		// The data offset is -1 for a fixed disk (type 2). For any other type it is 512, where the
		// dynamic header starts. The time stamp is 0.
		b.putLong(diskType == 2 ? -1L : 512L).putInt(0).put("qemu".getBytes(StandardCharsets.US_ASCII)).putInt(0x10000).putInt(0x5769326B);
		// Original and current size both get the virtual size. The disk type lands at byte 60, and
		// the rest of the buffer, checksum included, stays zero.
		b.putLong(size).putLong(size).putInt(0).putInt(diskType);
		return b.array();
	}

	/** A dynamic (3) or differencing (4) image of `blocks` blocks, with block `allocated` stored. */
	File dynamicImage(int diskType, int blocks, int allocated, String parentRelative) throws IOException
	{
		long tableOffset = 1536;
		long locatorOffset = tableOffset + 512;
		long dataStart = locatorOffset + 512;
		ByteBuffer h = ByteBuffer.allocate(1024);
		h.put("cxsparse".getBytes(StandardCharsets.US_ASCII)).putLong(-1L).putLong(tableOffset).putInt(0x10000);
		// Max table entries sits at header byte 28, which is file offset 512 + 28 = 540; the
		// bad-table test overwrites that field.
		h.putInt(blocks).putInt(BLOCK).putInt(0);
		// Skips the parent id, the parent time stamp, a reserved field and the 512-byte parent
		// name, so the first parent locator entry starts at header byte 576.
		h.position(h.position() + 16 + 4 + 4 + 512);
		byte[] rel = parentRelative == null ? new byte[0] : parentRelative.getBytes(StandardCharsets.UTF_16LE);
		// Only a call with a relative path gets a locator entry. Its data is the UTF-16LE path,
		// placed in the sector at 2048.
		if (parentRelative != null)
			h.put("W2ru".getBytes(StandardCharsets.US_ASCII)).putInt(512).putInt(rel.length).putInt(0).putLong(locatorOffset);
		ByteBuffer bat = ByteBuffer.allocate(512);
		for (int i = 0; i < blocks; i++)
			bat.putInt(i == allocated ? (int) (dataStart / 512) : -1);
		byte[] data = new byte[512 + BLOCK];
		// Marker byte 1024 bytes into the block's data, past the 512-byte bitmap, so it sits at
		// file offset 2560 + 512 + 1024 = 4096.
		data[512 + 1024] = 42;

		File f = dir.resolve("disk" + diskType + ".vhd").toFile();
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw"))
		{
			byte[] foot = footer(diskType, (long) blocks * BLOCK);
			raf.write(foot);
			raf.write(h.array());
			raf.write(bat.array());
			byte[] loc = new byte[512];
			System.arraycopy(rel, 0, loc, 0, rel.length);
			raf.write(loc);
			raf.write(data);
			raf.write(foot);
		}
		return f;
	}

	static VirtualDiskImage open(File f) throws IOException
	{
		return VirtualDiskImage.open(f.getPath(), f.length(), new FileSeekableStream(f), null);
	}

	@Test
	void mapsVirtualOffsetsThroughTheBlockTable() throws Exception
	{
		File f = dynamicImage(3, 4, 1, null);
		VirtualDiskImage vhd = open(f);
		assertEquals(3, vhd.getDiskType());
		assertEquals(BLOCK, vhd.getBlockSize());

		// block 1 starts after the 512-byte sector bitmap at the BAT's sector
		long inBlock = BLOCK + 1024;
		// Virtual offset 2 MiB + 1024 falls in block 1 at 1024. That block's entry gives sector 5,
		// so the file offset is 2560 + 512 + 1024 = 4096, where the marker byte sits.
		DiskExtent e = vhd.locate(inBlock);
		assertEquals(2560 + 512 + 1024, e.getOffset());
		try (RandomAccessFile raf = new RandomAccessFile(f, "r"))
		{
			raf.seek(e.getOffset());
			assertEquals(42, raf.read());
		}
		assertNull(vhd.locate(0), "an unallocated block has no data");
		assertNull(vhd.locate(4L * BLOCK), "past the virtual size");
		// the metadata read runs to the end of the block table (1536 + 4 entries of 4 bytes)
		assertEquals(1552, vhd.getImageData().length);
		assertArrayEquals(footer(3, 4L * BLOCK), vhd.getFooterBytes());
	}

	/** Creator application, version and host OS follow the time stamp in that order, read and written. */
	@Test
	void readsAndWritesTheCreatorFieldsAtTheirOffsets() throws Exception
	{
		// A fixed-disk footer for 4096 bytes. Written back into 512 bytes, it must match the input
		// byte for byte.
		VhdFooter f = VhdFooter.read(footer(2, 4096));
		assertEquals("qemu", f.creatorApplication);
		assertEquals(0x10000, f.creatorVersion);
		assertEquals(0x5769326B, f.creatorHostOs);
		assertEquals(4096, f.getOriginalSize());
		byte[] written = new byte[512];
		assertEquals(512, f.write(written, 0));
		assertArrayEquals(footer(2, 4096), written);
	}

	@Test
	void readsTheParentLocatorOfADifferencingDisk() throws Exception
	{
		VirtualDiskImage vhd = open(dynamicImage(4, 2, 0, ".\\parent.vhd"));
		assertEquals(".\\parent.vhd", vhd.getRelativePath());
		// Only a relative locator was written, so there is no absolute path.
		assertNull(vhd.getAbsolutePath());
	}

	@Test
	void fixedDisksMapOffsetsToThemselvesAndBadTablesAreRejected() throws Exception
	{
		File fixed = dir.resolve("fixed.vhd").toFile();
		byte[] image = new byte[4096 + 512];
		System.arraycopy(footer(2, 4096), 0, image, 4096, 512);
		Files.write(fixed.toPath(), image);
		// A fixed disk holds its data from byte 0, so offset 1000 maps to 1000 and has no block
		// start (-1).
		DiskExtent e = open(fixed).locate(1000);
		assertEquals(1000, e.getOffset());
		assertEquals(-1, e.getBlockStart());

		// a table that claims more entries than the file can hold
		File bad = dynamicImage(3, 4, 1, null);
		try (RandomAccessFile raf = new RandomAccessFile(bad, "rw"))
		{
			raf.seek(512 + 28);
			// 1 << 28 entries of 4 bytes each would need a 1 GiB table, far more than this file of
			// about 2 MiB holds.
			raf.writeInt(1 << 28);
		}
		IOException x = assertThrows(IOException.class, () -> open(bad));
		assertEquals("Invalid Block Allocation Table", x.getMessage());
	}
}
