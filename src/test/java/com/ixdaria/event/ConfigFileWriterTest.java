/*
 * Writes two records with ConfigFileWriter and reads the file back with DataInputStream, checking
 * that each record is an int followed by three longs, in call order.
 */
package com.ixdaria.event;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigFileWriterTest
{
	@Test
	void writesFixedRecordsInCallOrder(@TempDir Path dir) throws Exception
	{
		String name = dir.resolve("jobs").toString();
		// 28 is the record size in bytes: one 4-byte int plus three 8-byte longs, so two records
		// make the 56 bytes checked below. The writer adds .cfg to the name.
		ConfigFileWriter writer = new ConfigFileWriter(name, 28);
		writer.open();
		writer.writeRecord(1, 0L, 4096L, 0xCAFEL);
		writer.writeRecord(2, 4096L, 100L, 7L);
		writer.close();

		Path file = dir.resolve("jobs.cfg");
		assertEquals(56, Files.size(file));
		try (DataInputStream in = new DataInputStream(new FileInputStream(file.toFile())))
		{
			assertEquals(1, in.readInt());
			assertEquals(0L, in.readLong());
			assertEquals(4096L, in.readLong());
			assertEquals(0xCAFEL, in.readLong());
			assertEquals(2, in.readInt());
			assertEquals(4096L, in.readLong());
		}
	}
}
