/*
 * Builds a full delta of a five-block disk image, changes one byte, and checks that RctReader
 * writes a delta holding only the changed block. RctReader is given a change log that names that
 * block's range. The checksum file written by the first DeltaFileGenerator build serves as the
 * base stream of the RctReader build.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The RCT delta reader: its UTF-8 change log, and the block scan where the change tracking is not at hand. */
class RctReaderTest
{
	@TempDir
	Path dir;

	@Test
	void rctDeltaHoldsTheChangedBlock() throws Exception
	{
		byte[] v1 = new byte[5 * 4096];
		// A fixed seed keeps the image content the same on every run.
		new Random(15).nextBytes(v1);
		File image = dir.resolve("disk.vhdx").toFile();
		Files.write(image.toPath(), v1);
		File sums1 = dir.resolve("v1.chk").toFile();
		try (DataOutputStream sums = new DataOutputStream(new FileOutputStream(sums1)))
		{
			new DeltaFileGenerator(new DeltaOptions(-1, sums), new DeltaEventDispatcher(), "disk-1", image.length(), image.getPath(),
				dir.resolve("1.delta").toFile(), new ByteArrayInputStream(new byte[0]), 0L, "2024-01-31-10-00-00", true, true).build();
		}
		byte[] v2 = v1.clone();
		// Byte 8197 lies in block 2, which spans bytes 8192 to 12287. The log's second line names
		// offset 8192 with length 512, which covers it.
		v2[2 * 4096 + 5] ^= 1;
		Files.write(image.toPath(), v2);
		File rctLog = dir.resolve("rct.log").toFile();
		Files.writeString(rctLog.toPath(), "-1,2024-01-31-10-00-00,0\n1,8192,512\n", StandardCharsets.UTF_8);

		File delta = dir.resolve("2.delta").toFile();
		try (InputStream base = new FileInputStream(sums1);
			DataOutputStream sums = new DataOutputStream(new FileOutputStream(dir.resolve("v2.chk").toFile())))
		{
			new RctReader(new DeltaOptions(-1, sums), new DeltaEventDispatcher(), "disk-1", image.length(), image.getPath(), delta,
				new java.util.ArrayList<>(java.util.List.of(rctLog)), base, 0L, "2024-01-31-10-00-00", true, true).build();
		}
		byte[] bytes = Files.readAllBytes(delta.toPath());
		// The expected 4137 bytes hold the one 4096-byte block starting at offset 32, then a 0x04
		// byte and 8 more bytes.
		assertEquals(32 + 4096 + 1 + 8, bytes.length, "only block 2 changed");
		assertEquals(0x04, bytes[32 + 4096]);
		assertArrayEquals(java.util.Arrays.copyOfRange(v2, 2 * 4096, 3 * 4096), java.util.Arrays.copyOfRange(bytes, 32, 32 + 4096));
	}
}
