/*
 * Checks the single-file delta of a disk image. The file is a 32-byte header, then the data of
 * each changed block in block order, then a bit map of the changed blocks, then an 8-byte trailing
 * value. generate runs a DeltaFileGenerator that writes a fresh checksum file, and the checksum
 * file from one run is the base stream of the next. apply parses the layout and patches the base
 * image to check the result. Further tests cover a record-style delta with a partial last block,
 * the CBT generator falling back to a block scan, and a base checksum stream that fails.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The in-file delta of a disk image against the block checksums of its last backup. */
class DeltaFileGeneratorTest
{
	@TempDir
	Path dir;

	DeltaFileGenerator generate(File image, InputStream baseChecksums, File delta, File newChecksums) throws Exception
	{
		try (DataOutputStream sums = new DataOutputStream(new FileOutputStream(newChecksums)))
		{
			// Passes the stored image checksums as a stream; with an empty stream there is nothing
			// to compare against.
			DeltaFileGenerator gen = new DeltaFileGenerator(new DeltaOptions(-1, sums), new DeltaEventDispatcher(), "disk-1",
				image.length(), image.getPath(), delta, baseChecksums, 0L, "2024-01-31-10-00-00", true, true);
			gen.build();
			return gen;
		}
	}

	/** Applies an in-file delta (header, changed blocks, bit map, delta size) to the base image. */
	static byte[] apply(byte[] base, byte[] delta)
	{
		// The header holds an int type, a long 0, a long -1, an int block size and a long image
		// size, 4 + 8 + 8 + 4 + 8 = 32 bytes.
		ByteBuffer in = ByteBuffer.wrap(delta);
		assertEquals(DiskImage.TYPE_DEFAULT, in.getInt());
		assertEquals(0L, in.getLong());
		assertEquals(-1L, in.getLong());
		int blockSize = in.getInt();
		int size = (int) in.getLong();
		// Rounds up to whole blocks: 10 × 4096 + 1000 bytes gives (41,960 + 4095) / 4096 = 11
		// blocks.
		int blockCount = (size + blockSize - 1) / blockSize;
		// Truncates the base, or pads it with zeros, to the new image size before the changed
		// blocks are laid over it.
		byte[] out = java.util.Arrays.copyOf(base, size);
		// the bit map and the delta size close the file; bit i of the map is in byte (len - 1 - i / 8)
		int changed = (delta.length - 32 - 8) / blockSize;
		int mapLength = delta.length - 32 - 8 - changed * blockSize;
		int mapStart = 32 + changed * blockSize;
		for (int i = 0, block = 0; i < blockCount; i++)
		{
			// Map bytes are stored in reverse order, so block 3 is bit 3 of the last byte and
			// block 10 is bit 2 of the byte before it. Blocks beyond the map's length count as
			// unchanged.
			int b = i / 8 < mapLength ? delta[mapStart + mapLength - 1 - i / 8] : 0;
			if ((b & (1 << (i % 8))) != 0)
			{
				// Every stored block fills a whole slot, but only the bytes up to the image size
				// are copied, so a partial last block contributes 1000 bytes here.
				System.arraycopy(delta, 32 + block * blockSize, out, i * blockSize, Math.min(blockSize, size - i * blockSize));
				block++;
			}
		}
		// The trailing long must equal the offset where the bit map starts, which is 32 plus the
		// block data.
		assertEquals(delta.length - 8, ByteBuffer.wrap(delta, delta.length - 8, 8).getLong() + mapLength);
		return out;
	}

	@Test
	void deltaOfAChangedImageHoldsOnlyItsChangedBlocks() throws Exception
	{
		byte[] v1 = new byte[10 * 4096 + 1000];
		new Random(11).nextBytes(v1);
		File image = dir.resolve("disk.img").toFile();
		Files.write(image.toPath(), v1);
		File sums1 = dir.resolve("v1.chk").toFile();

		File delta1 = dir.resolve("1.delta").toFile();
		// With no base checksums every block is treated as changed.
		generate(image, new ByteArrayInputStream(new byte[0]), delta1, sums1);
		assertArrayEquals(v1, apply(new byte[0], Files.readAllBytes(delta1.toPath())), "without a base every block is in the delta");

		byte[] v2 = v1.clone();
		// Changes one byte in block 3 (offset 12,305) and the last byte, which lies in partial
		// block 10.
		v2[3 * 4096 + 17] ^= 1;
		v2[v2.length - 1] ^= 1;
		Files.write(image.toPath(), v2);
		File delta2 = dir.resolve("2.delta").toFile();
		DeltaFileGenerator gen;
		try (InputStream base = new FileInputStream(sums1))
		{
			gen = generate(image, base, delta2, dir.resolve("v2.chk").toFile());
		}
		byte[] delta = Files.readAllBytes(delta2.toPath());
		// Header, two full block slots, a 2-byte map (block 10 needs the second byte) and the
		// 8-byte trailer.
		assertEquals(32 + 2 * 4096 + 2 + 8, delta.length, "two changed blocks: 3 and 10");
		assertArrayEquals(v2, apply(v1, delta));
		CRC32 crc = new CRC32();
		crc.update(delta);
		// The reported checksum is the CRC32 of the whole delta file.
		assertEquals(crc.getValue(), gen.getDeltaFileChecksum());
		// Bit 59 falls in byte 59 / 8 = 7, so the array needs 8 bytes.
		assertEquals(8, DeltaFileGenerator.toByteArray(java.util.BitSet.valueOf(new long[] { 1L << 59 })).length);
	}

	/** A record delta of a file ending in a partial block rebuilds the file at its own size. */
	@Test
	void recordDeltaAppendsOnlyTheBytesOfAPartialLastBlock() throws Exception
	{
		// One full block plus a 1000-byte partial block.
		byte[] data = new byte[4096 + 1000];
		new Random(13).nextBytes(data);
		File file = dir.resolve("f.bin").toFile();
		Files.write(file.toPath(), data);
		java.util.List<DeltaOp> ops = new java.util.ArrayList<>();
		try (DataOutputStream sums = new DataOutputStream(new FileOutputStream(dir.resolve("f.chk").toFile())))
		{
			new DeltaFileGenerator(new DeltaOptions(4096, sums), new DeltaEventDispatcher(), "f", data.length, file.getPath(),
				dir.resolve("f.delta").toFile(), new ByteArrayInputStream(new byte[0]), 0L, "2024-01-31-10-00-00", false, true)
			{
				// Collects the ops instead of writing them, so they can be replayed with
				// DeltaBuilderTest.apply.
				protected void writeRecord(DeltaOutput out, DeltaOp op)
				{
					ops.add(op);
				}
			}.build();
		}
		// A rebuilt length of 5096 shows that the last append carries only 1000 bytes, not a full
		// block.
		assertArrayEquals(data, DeltaBuilderTest.apply(new byte[0], ops));
	}

	/** Without the CBT filter (no Windows registry here) the CBT generator reports it and falls back to the block scan. */
	@Test
	void cbtGeneratorFallsBackToTheBlockScan() throws Exception
	{
		byte[] v1 = new byte[6 * 4096];
		new Random(12).nextBytes(v1);
		File image = dir.resolve("disk.img").toFile();
		Files.write(image.toPath(), v1);
		File sums1 = dir.resolve("v1.chk").toFile();
		generate(image, new ByteArrayInputStream(new byte[0]), dir.resolve("1.delta").toFile(), sums1);
		byte[] v2 = v1.clone();
		// Changes only block 4.
		v2[4 * 4096] ^= 1;
		Files.write(image.toPath(), v2);
		File cbtLog = dir.resolve("cbt.log").toFile();
		// Written as UTF-16LE, the encoding the generator's log reader is handed here.
		Files.writeString(cbtLog.toPath(), "-1,2024-01-31-10-00-00,0\n1,16384,512\n", java.nio.charset.StandardCharsets.UTF_16LE);

		DeltaEventDispatcher dispatcher = new DeltaEventDispatcher();
		java.util.List<Object[]> finished = new java.util.ArrayList<>();
		dispatcher.addListener(new DeltaListenerAdapter()
		{
			// A finish event carries an array whose first element is a message and whose second
			// element is the image path.
			public void onFinish(DeltaEvent event)
			{
				finished.add((Object[]) event.getInfo());
			}
		});
		File delta = dir.resolve("2.delta").toFile();
		try (InputStream base = new FileInputStream(sums1);
			DataOutputStream sums = new DataOutputStream(new FileOutputStream(dir.resolve("v2.chk").toFile())))
		{
			new CbtDeltaFileGenerator(new DeltaOptions(-1, sums), dispatcher, "disk-1", image.length(), image.getPath(), delta,
				new java.util.ArrayList<>(java.util.List.of(cbtLog)), base, 0L, "2024-01-31-10-00-00", true, true).build();
		}
		assertEquals(1, finished.size());
		// Exactly one finish event is expected, and it reports that WindowsUtil could not be
		// loaded.
		assertEquals("[DeltaFileGenerator.loadCBTFile] Failed to load WindowsUtil.", finished.get(0)[0]);
		assertEquals(image.getPath(), finished.get(0)[1]);
		byte[] bytes = Files.readAllBytes(delta.toPath());
		// Header, one block, a 1-byte map and the trailer.
		assertEquals(32 + 4096 + 1 + 8, bytes.length, "only block 4 changed");
		// 0x10 is bit 4, which marks block 4.
		assertEquals(0x10, bytes[32 + 4096]);
		assertArrayEquals(java.util.Arrays.copyOfRange(v2, 4 * 4096, 5 * 4096), java.util.Arrays.copyOfRange(bytes, 32, 32 + 4096));
	}

	/** A checksum stream that fails is not read again: the next load fails at once. */
	@Test
	void aFailedChecksumStreamIsNotReadTwice() throws Exception
	{
		File image = dir.resolve("disk.img").toFile();
		Files.write(image.toPath(), new byte[5000]);
		// Throws on every read, so any attempt to read the base checksums fails.
		InputStream broken = new InputStream()
		{
			public int read() throws IOException
			{
				throw new IOException("network lost");
			}
		};
		DeltaFileGenerator gen = new DeltaFileGenerator(new DeltaOptions(), new DeltaEventDispatcher(), "disk-1", 5000,
			image.getPath(), dir.resolve("x.delta").toFile(), broken, 0L, "2024-01-31-10-00-00", true, true);
		// The first load passes on the stream's own error; the second fails with a different
		// message and does not read the stream again.
		assertEquals("network lost", assertThrows(IOException.class, gen::initChecksum).getMessage());
		assertTrue(assertThrows(IOException.class, gen::initChecksum).getMessage().contains("failed to load from tmp"));
		// No file ending in .chk.tmp may remain in the test directory after the failure.
		assertEquals(0, dir.toFile().list((d, n) -> n.endsWith(".chk.tmp")).length, "the partial copy is removed");
		// The checksum cannot be asked for before build has opened a delta file.
		assertThrows(DeltaException.class, gen::getDeltaFileChecksum, "no delta file opened yet");
	}
}
