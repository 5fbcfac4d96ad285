/*
 * Writes small VHDX files by hand in little-endian layout: a 1 MB header area, a zeroed 1 MB log,
 * a metadata region at 2 MB, a BAT at 3 MB and one payload megabyte at 4 MB. The files are opened
 * through VirtualDiskImage.open, which returns a VhdxImage. Tests check region discovery, offset
 * mapping through the BAT (including the sector bitmap entry that follows each chunk), the parent
 * locator, and rejection of a bad log offset and of metadata that runs outside its region. guid()
 * and le() build the byte layouts used by image().
 */
package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.afc.microsoft.DiskExtent;
import com.ixdaria.afc.microsoft.VirtualDiskImage;
import com.ixdaria.support.FileSeekableStream;

/** The VHDX parser on images the test writes after the VHDX layout (little-endian fields). */
class VhdxImageTest
{
	@TempDir
	Path dir;

	/**
	 * 1,048,576 bytes; every region in image() is one MB long and starts on an MB boundary.
	 */
	static final int MB = 1024 * 1024;

	/** A GUID as VHDX stores it: the first three fields little-endian. */
	static byte[] guid(String s)
	{
		// Example: "00112233-4455-6677-8899-aabbccddeeff" becomes 33 22 11 00 55 44 77 66 88 99 aa
		// bb cc dd ee ff, with the last eight bytes left in their order.
		UUID u = UUID.fromString(s);
		ByteBuffer b = ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits());
		byte[] a = b.array();
		return new byte[] { a[3], a[2], a[1], a[0], a[5], a[4], a[7], a[6], a[8], a[9], a[10], a[11], a[12], a[13], a[14], a[15] };
	}

	static ByteBuffer le(int n)
	{
		// All multi-byte fields written through these buffers are little-endian, as VHDX stores
		// them.
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * Header area (1 MB), log at 1 MB, metadata at 2 MB, BAT at 3 MB, one payload block at 4 MB
	 * holding 42 at byte 1024. bat maps BAT indexes to their entries.
	 */
	File image(String name, int blockSize, long virtualSize, Map<Integer, Long> bat, String parent, long logOffset) throws IOException
	{
		// The file identifier signature sits at offset 0 of the header area.
		ByteBuffer head = le(MB);
		head.put("vhdxfile".getBytes(StandardCharsets.US_ASCII));
		for (int i = 1; i <= 2; i++)
		{
			// Headers 1 and 2 sit at 64 KB and 128 KB: signature, a checksum left at 0, and
			// sequence number i, so header 2 has the higher sequence number.
			head.position(i * 64 * 1024);
			head.put("head".getBytes(StandardCharsets.US_ASCII)).putInt(0).putLong(i);
			// Skip 48 bytes that stay zero, then write log version 0, version 1, a 1 MB log length
			// and the log offset under test.
			head.position(head.position() + 48);
			head.putShort((short) 0).putShort((short) 1).putInt(MB).putLong(logOffset);
		}
		for (int i = 3; i <= 4; i++)
		{
			// The two region tables sit at 192 KB and 256 KB: signature, checksum 0, entry count 2
			// and a reserved field.
			head.position(i * 64 * 1024);
			head.put("regi".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(2).putInt(0);
			// Each entry is a GUID, file offset, length and required flag 1; this one points at 3
			// MB, the BAT, and the next at 2 MB, the metadata.
			head.put(guid("2DC27766-F623-4200-9D64-115E9BFD4A08")).putLong(3L * MB).putInt(MB).putInt(1);
			head.put(guid("8B7CA206-4790-4B9A-B8FE-575F050F886E")).putLong(2L * MB).putInt(MB).putInt(1);
		}

		ByteBuffer meta = le(MB);
		// The parent locator is a fifth item, listed only when a parent path is given.
		int items = parent == null ? 4 : 5;
		meta.put("metadata".getBytes(StandardCharsets.US_ASCII)).putShort((short) 0).putShort((short) items);
		// The table header is 32 bytes; entries start at 32 and each one is 32 bytes long.
		meta.position(32);
		int data = 64 * 1024;
		// Item offsets count from the start of the region: data 64 KB in, holds an 8-byte item at
		// +0, an 8-byte item at +8 and two 4-byte items at +16 and +20, which line up with the
		// values written below.
		meta.put(guid("CAA16737-FA36-4D43-B3B6-33F0AA44E76B")).putInt(data).putInt(8).putInt(4).putInt(0);
		meta.put(guid("2FA54224-CD1B-4876-B211-5DBED83BF4B8")).putInt(data + 8).putInt(8).putInt(4).putInt(0);
		meta.put(guid("8141BF1D-A96F-4709-BA47-F233A8FAAB5F")).putInt(data + 16).putInt(4).putInt(4).putInt(0);
		meta.put(guid("CDA348C7-445D-4471-9CC9-E9885251C556")).putInt(data + 20).putInt(4).putInt(4).putInt(0);
		byte[] key = "relative_path".getBytes(StandardCharsets.UTF_16LE);
		byte[] value = parent == null ? new byte[0] : parent.getBytes(StandardCharsets.UTF_16LE);
		if (parent != null)
			meta.put(guid("A8D35F2D-B30B-454D-ABF7-D3D84834AB0C")).putInt(data + 24).putInt(32 + key.length + value.length).putInt(4).putInt(0);
		meta.position(data);
		// Block size and a flag word (2 only when a parent is given), then virtual size, then 512
		// and 4096, which match the two 4-byte items.
		meta.putInt(blockSize).putInt(parent == null ? 0 : 2).putLong(virtualSize).putInt(512).putInt(4096);
		if (parent != null)
		{
			// The count of 1 goes 18 bytes into the locator, after 16 zero bytes and a 2-byte
			// reserved field; the key and value offsets it writes count from the locator's start.
			meta.position(data + 24 + 16 + 2);
			meta.putShort((short) 1).putInt(32).putInt(32 + key.length).putShort((short) key.length).putShort((short) value.length);
			meta.position(data + 24 + 32);
			meta.put(key).put(value);
		}

		ByteBuffer batBytes = le(MB);
		// Each BAT entry is a little-endian long at index * 8; indexes that are not in the map
		// stay zero, meaning unallocated.
		bat.forEach((i, entry) -> batBytes.putLong(i * 8, entry));

		byte[] payload = new byte[MB];
		payload[1024] = 42;

		File f = dir.resolve(name).toFile();
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw"))
		{
			raf.write(head.array());
			// A zeroed 1 MB log, so the metadata starts at 2 MB, the BAT at 3 MB and the payload
			// at 4 MB, giving a 5 MB file.
			raf.write(new byte[MB]);
			raf.write(meta.array());
			raf.write(batBytes.array());
			raf.write(payload);
		}
		return f;
	}

	static VirtualDiskImage open(File f) throws IOException
	{
		// The image is opened from its path, length and a seekable stream over the file; the
		// path's ".vhdx" suffix is what selects VHDX.
		return VirtualDiskImage.open(f.getPath(), f.length(), new FileSeekableStream(f), null);
	}

	/** Payload at 4 MB, state 6 (fully present). */
	static final long AT_4MB = (4L << 20) | 6;

	@Test
	void readsTheRegionsAndMapsOffsetsThroughTheBlockTable() throws Exception
	{
		File f = image("disk.vhdx", MB, 4L * MB, Map.of(1, AT_4MB), null, MB);
		VirtualDiskImage vhd = open(f);
		assertTrue(vhd instanceof VhdxImage, "a .vhdx path is read as VHDX");
		VhdxImage vhdx = (VhdxImage) vhd;
		// The block size is read back from the metadata region.
		assertEquals(MB, vhdx.getBlockSize());
		// The asserted count equals the number of entries placed in the bat map, here 1 and in the
		// next test 2.
		assertEquals(1, vhdx.getBatEntryCount());
		// The BAT starts at 3 MB and is 1 MB long, so it ends at 4 MB.
		assertEquals(4L * MB, vhdx.getDataEnd(), "the BAT region is the last one read");

		// Offset MB + 1024 falls in 1 MB block 1, whose BAT entry 1 points at 4 MB, so the result
		// is 4 MB + 1024, where the payload holds 42.
		DiskExtent e = vhd.locate(MB + 1024);
		assertEquals(4L * MB + 1024, e.getOffset());
		assertEquals(4L * MB, e.getBlockStart());
		try (RandomAccessFile raf = new RandomAccessFile(f, "r"))
		{
			raf.seek(e.getOffset());
			assertEquals(42, raf.read());
		}
		// Block 0 has no BAT entry in the map, so its entry is zero.
		assertNull(vhd.locate(0), "an unallocated block has no data");
		assertNull(vhd.locate(4L * MB), "past the virtual size");
		// The asserted length equals getDataEnd.
		assertEquals(4 * MB, vhd.getImageData().length);
		// No parent locator was written, so there is no relative path.
		assertNull(vhd.getRelativePath());
	}

	@Test
	void skipsTheSectorBitmapEntryAfterEachChunkAndReadsTheParentLocator() throws Exception
	{
		// 32 MB blocks of 512-byte sectors: a chunk is 2^23 * 512 / 32 MB = 128 blocks, so block 128
		// has BAT entry 129 (entry 128 is the chunk's sector bitmap)
		int block = 32 * MB;
		// Entry 128 (the bitmap) gets offset 5 MB and entry 129 gets AT_4MB, so only a lookup that
		// skips 128 lands at 4 MB.
		File f = image("child.vhdx", block, 130L * block, Map.of(128, (5L << 20) | 6, 129, AT_4MB), ".\\parent.vhdx", MB);
		VirtualDiskImage vhd = open(f);
		// Block 128 maps to entry 128 + 128 / 128 = 129, so the offset is 4 MB + 1024; using entry
		// 128 would have given 5 MB + 1024.
		assertEquals(4L * MB + 1024, vhd.locate(128L * block + 1024).getOffset());
		// The relative path is the value stored under "relative_path", read back from UTF-16LE.
		assertEquals(".\\parent.vhdx", vhd.getRelativePath());
		assertEquals(2, ((VhdxImage) vhd).getBatEntryCount());
	}

	@Test
	void rejectsACorruptedLogOffsetAndMetadataOutsideItsRegion() throws Exception
	{
		// A log offset of -1 fails at open time with this exact message.
		File bad = image("bad.vhdx", MB, 4L * MB, Map.of(1, AT_4MB), null, -1);
		IOException x = assertThrows(IOException.class, () -> open(bad));
		assertEquals("Disk file is corrupted", x.getMessage());

		File outside = image("outside.vhdx", MB, 4L * MB, Map.of(1, AT_4MB), null, MB);
		try (RandomAccessFile raf = new RandomAccessFile(outside, "rw"))
		{
			// 2 MB + 32 + 16 skips the table header and the first item's GUID, landing on that
			// item's offset field.
			raf.seek(2L * MB + 32 + 16);
			// Read little-endian, these four bytes are 0x00100000, which is 1 MB; 8 bytes at 1 MB
			// run past the end of the 1 MB metadata region.
			raf.write(new byte[] { 0, 0, 0x10, 0 }); // the file parameters item at 1 MB of a 1 MB region
		}
		assertThrows(IndexOutOfBoundsException.class, () -> open(outside));
	}
}
