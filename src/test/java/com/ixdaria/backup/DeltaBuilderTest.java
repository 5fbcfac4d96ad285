/*
 * Checks the delta engine by running it against a fixed base checksum list and replaying what it
 * emits. RecordingBuilder takes the base list and collects each emitted op instead of writing it.
 * apply then rebuilds the new content from the base bytes plus those ops. build writes the scanned
 * file's checksums to a file, so a first run's output can be read back as the next run's base.
 * Other tests cover the block-size table, a size mismatch, the delta-size limit and an interrupt
 * sent through the event dispatcher.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The delta engine: a delta of a changed file against the checksums of its last version. */
class DeltaBuilderTest
{
	/**
	 * JUnit creates a fresh directory for each test and removes it afterwards, so the files
	 * written here never carry over between tests.
	 */
	@TempDir
	Path dir;

	/** Builds against the given checksums of the base version and keeps the records it emits. */
	static class RecordingBuilder extends DeltaBuilder
	{
		/**
		 * Handed back unchanged by createChecksumList, so the builder matches blocks against these
		 * checksums rather than any it would load itself.
		 */
		final ChecksumList base;
		final List<DeltaOp> ops = new ArrayList<>();

		/**
		 * The size is passed apart from the file so a test can announce a length the file does not
		 * have; each builder gets its own dispatcher.
		 */
		RecordingBuilder(DeltaOptions options, File file, long size, ChecksumList base, long maxDeltaSize)
		{
			super(options, file.getPath(), size, new DeltaEventDispatcher(), 0, maxDeltaSize);
			this.base = base;
		}

		public ChecksumList createChecksumList(DeltaOptions aOptions)
		{
			return base;
		}

		/**
		 * Keeps every op in emission order, which apply relies on to check that offsets are
		 * contiguous.
		 */
		public void emit(DeltaOptions aOptions, DeltaOp op)
		{
			ops.add(op);
		}
	}

	/**
	 * Each append or copy op must start exactly where the output currently ends, so ops that
	 * arrive out of order, overlap or leave gaps fail the assertEquals. Other op kinds, such as
	 * the header and footer, add nothing. For example, a copy of 4096 bytes from source offset 0
	 * followed by an append at offset 4096 rebuilds 4096 base bytes plus the appended data.
	 */
	static byte[] apply(byte[] base, List<DeltaOp> ops)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (DeltaOp op : ops)
		{
			if (op instanceof AppendOp)
			{
				assertEquals(out.size(), ((AppendOp) op).getOffset());
				out.writeBytes(((AppendOp) op).getData());
			}
			else if (op instanceof CopyOp)
			{
				CopyOp copy = (CopyOp) op;
				assertEquals(out.size(), copy.getOffset());
				out.write(base, (int) copy.getSourceOffset(), (int) copy.getLength());
			}
		}
		return out.toByteArray();
	}

	RecordingBuilder build(File file, ChecksumList base, File checksumOut, long maxDeltaSize) throws Exception
	{
		// Block size 4096, and the new checksums go to checksumOut for use as the base of a later
		// run.
		DeltaOptions options = new DeltaOptions(4096, new DataOutputStream(new FileOutputStream(checksumOut)));
		RecordingBuilder builder = new RecordingBuilder(options, file, file.length(), base, maxDeltaSize);
		builder.build();
		return builder;
	}

	@Test
	void deltaOfAChangedFileRebuildsTheNewVersion() throws Exception
	{
		// Fixed seeds keep the data, and so the block boundaries and matches, the same on every
		// run.
		byte[] v1 = new byte[100_000];
		new Random(7).nextBytes(v1);
		File file = dir.resolve("data.bin").toFile();
		Files.write(file.toPath(), v1);
		File sums1 = dir.resolve("v1.chk").toFile();

		// First backup: no base, the whole file is new data; the checksums of v1 are written.
		RecordingBuilder first = build(file, new ChecksumList(new IntChecksumPair()), sums1, Long.MAX_VALUE);
		// With an empty base nothing can be copied, so replaying onto an empty array must still
		// give all of v1.
		assertArrayEquals(v1, apply(new byte[0], first.ops));
		// The first op must be the header and the last must be the footer.
		assertTrue(first.ops.get(0) instanceof DeltaHeaderWriter);
		assertTrue(first.ops.get(first.ops.size() - 1) instanceof DeltaFooterWriter);

		// v2: 1000 bytes inserted in the middle, a few bytes changed near the end.
		byte[] v2 = new byte[v1.length + 1000];
		System.arraycopy(v1, 0, v2, 0, 50_000);
		new Random(8).nextBytes(java.util.Arrays.copyOfRange(v2, 50_000, 51_000));
		// The 1000 inserted bytes are the pattern (byte) i, which differs from the v1 bytes that
		// surround them.
		for (int i = 50_000; i < 51_000; i++) v2[i] = (byte) i;
		// The second half of v1 follows the insert, shifted by 1000 bytes.
		System.arraycopy(v1, 50_000, v2, 51_000, 50_000);
		// Flips a byte inside v1's last, partial block (v1 offset 99,990).
		v2[v2.length - 10] ^= 0x55;
		Files.write(file.toPath(), v2);

		ChecksumList base;
		try (DataInputStream in = new DataInputStream(new FileInputStream(sums1)))
		{
			base = ChecksumList.readFrom(in, new IntChecksumPair());
		}
		// 100,000 / 4096 is 24 full blocks plus a partial one of 1696 bytes, so 25 checksums.
		assertEquals(25, base.size());
		RecordingBuilder second = build(file, base, dir.resolve("v2.chk").toFile(), Long.MAX_VALUE);

		assertArrayEquals(v2, apply(v1, second.ops));
		// Blocks 0–11 of v1 lie before the insert, and blocks 13–23 are intact after it at a
		// 1000-byte shift. Block 12 straddles offset 50,000 and block 24 holds the flipped byte.
		// That gives 23 × 4096 = 94,208 bytes that can be copied, which meets the 90,000 floor.
		long copied = second.ops.stream().filter(o -> o instanceof CopyOp).mapToLong(o -> ((CopyOp) o).getLength()).sum();
		assertTrue(copied >= 90_000, "unchanged blocks are copied from the base, copied=" + copied);
		assertTrue(second.deltaSize < 15_000, "delta size " + second.deltaSize);
	}

	@Test
	void blockSizesOutsideTheTableAreRefused() throws Exception
	{
		DeltaOptions options = new DeltaOptions();
		// 3000 is not in the table of accepted block sizes; the message must name the refused
		// value.
		DeltaBlockSizeException e = assertThrows(DeltaBlockSizeException.class, () -> options.checkBlockSize(3000));
		assertTrue(e.getMessage().contains("BlockSize=3000"));
		assertEquals(4096, new DeltaOptions(3000).getBlockSize(), "an unknown size falls back to the default");
		assertEquals(8192, new DeltaOptions(8192).getBlockSize());
		// The size chosen depends on the file length: 10 GiB gives 16384 and 1 GiB gives 4096.
		assertEquals(16384, options.getBlockSize(10L << 30));
		assertEquals(4096, options.getBlockSize(1L << 30));
	}

	@Test
	void aFileShorterThanAnnouncedOrADeltaTooLargeFails() throws Exception
	{
		byte[] data = new byte[10_000];
		new Random(3).nextBytes(data);
		File file = dir.resolve("f.bin").toFile();
		Files.write(file.toPath(), data);

		DeltaOptions options = new DeltaOptions(4096, new DataOutputStream(new ByteArrayOutputStream()));
		// Announces 5 bytes more than the file holds, so the read runs short; the exception must
		// report both the announced size and the size actually read.
		RecordingBuilder wrongSize = new RecordingBuilder(options, file, data.length + 5, new ChecksumList(new IntChecksumPair()), Long.MAX_VALUE);
		DeltaSizeMismatchException e = assertThrows(DeltaSizeMismatchException.class, wrongSize::build);
		assertEquals(data.length + 5, e.getFileSize());
		assertEquals(data.length, e.getReadSize());

		File sums = dir.resolve("x.chk").toFile();
		// A first backup of 10,000 random bytes must append them all, which is more than the
		// 4000-byte limit.
		assertThrows(DeltaMaxSizeException.class, () -> build(file, new ChecksumList(new IntChecksumPair()), sums, 4000));
	}

	/** The job registers the builder's interrupt listener handed over at start; an interrupt then stops the build. */
	@Test
	void anInterruptStopsTheBuild() throws Exception
	{
		byte[] data = new byte[200_000];
		new Random(5).nextBytes(data);
		File file = dir.resolve("big.bin").toFile();
		Files.write(file.toPath(), data);
		DeltaOptions options = new DeltaOptions(4096, new DataOutputStream(new ByteArrayOutputStream()));
		RecordingBuilder builder = new RecordingBuilder(options, file, data.length, new ChecksumList(new IntChecksumPair()), Long.MAX_VALUE);
		DeltaEventDispatcher dispatcher = builder.dispatcher;
		List<Object> progress = new ArrayList<>();
		dispatcher.addListener(new DeltaListenerAdapter()
		{
			// The start event carries the builder's own listener; registering it on the dispatcher
			// is what lets the later fireInterrupted reach the build.
			public void onStart(DeltaEvent event)
			{
				dispatcher.addListener((DeltaListener) event.getInfo());
			}

			public void onProgress(DeltaEvent event)
			{
				// Records the first element of each progress payload.
				progress.add(((Object[]) event.getInfo())[0]);
				// Interrupts once the second progress event arrives, so the build must throw
				// before it reports a third.
				if (progress.size() == 2) dispatcher.fireInterrupted(null);
			}

			public void onEnd(DeltaEvent event)
			{
				// Unregisters the builder's listener when the build ends.
				dispatcher.removeListener((DeltaListener) event.getInfo());
			}
		});
		assertThrows(DeltaInterruptedException.class, builder::build);
		// Exactly two progress events, with values 0 and 10, arrive before the interrupt takes
		// effect.
		assertEquals(List.of(0, 10), progress);
	}
}
