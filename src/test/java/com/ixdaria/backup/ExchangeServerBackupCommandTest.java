package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A "Microsoft Exchange Server" set backed up from the client's start (obcs backup), the task
 * factory and ExchangeBackupMgr, against the Exchange Server stand-in (a folder of
 * servers/databases/files with the databases' state beside them).
 */
class ExchangeServerBackupCommandTest
{
	@TempDir
	Path tmp;

	Path server;

	@BeforeEach
	void setUp() throws Exception
	{
		server = Files.createDirectories(tmp.resolve("exchange"));
		Files.writeString(server.resolve("version"), "15.1\n");
		Path db1 = Files.createDirectories(server.resolve("SRV/DB1"));
		Files.writeString(db1.resolve("DB1.edb"), "db1 data");
		Files.writeString(db1.resolve("E000000000A.log"), "db1 log");
		Path db2 = Files.createDirectories(server.resolve("SRV/DB2"));
		Files.writeString(db2.resolve("DB2.edb"), "db2 data");
		Files.writeString(db2.resolve("E010000000B.log"), "db2 log");
		Files.writeString(Files.createDirectories(server.resolve("SRV/DB3")).resolve("DB3.edb"), "db3 data");
		// stored() walks this folder, and Files.walk fails on a folder that does not exist.
		Files.createDirectories(tmp.resolve("dest"));
	}

	/** Runs obcs backup in a process of its own; returns its exit code, its output in out[0]. */
	private int backup(Path serverFolder, String appVersion, String dbType, String[] out) throws Exception
	{
		Path settings = tmp.resolve("settings.properties");
		// One set, id 100 and name EX, with destination 200 under dest. appVersion and dbType vary
		// by test. Sources are written SRV\\\\DB1 in Java, a doubled backslash in the file, which
		// the Properties format reads as one.
		Files.writeString(settings, String.join("\n",
				"user.id=u1",
				"backupSet.100.name=EX",
				"backupSet.100.type=Microsoft Exchange Server",
				"backupSet.100.applicationVersion=" + appVersion,
				"backupSet.100.app.dbType=" + dbType,
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.source.1=SRV\\\\DB1",
				"backupSet.100.source.2=SRV\\\\DB2",
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		return obcs(serverFolder, out, settings.toString(), "backup", "EX");
	}

	private int obcs(Path serverFolder, String[] out, String... args) throws Exception
	{
		Path log = tmp.resolve("out.txt");
		List<String> cmd = new java.util.ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dcom.ixdaria.vss.writer.exchangewriter=" + serverFolder,
				"com.ixdaria.support.LicensedUser", "Microsoft Exchange Server"));
		cmd.addAll(List.of(args));
		// Standard error joins standard output in one file, which is read back once the process
		// ends.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
		// A process still running after 60 seconds fails the test instead of hanging it.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		out[0] = Files.readString(log, StandardCharsets.UTF_8);
		return p.exitValue();
	}

	private List<String> stored() throws Exception
	{
		Path dest = tmp.resolve("dest");
		try (Stream<Path> s = Files.walk(dest))
		{
			// Paths relative to dest, with forward slashes, so the checks match on any platform.
			return s.filter(Files::isRegularFile).map(p -> dest.relativize(p).toString().replace('\\', '/')).collect(Collectors.toList());
		}
	}

	@Test
	void backsUpTheFilesOfTheSelectedMountedDatabases() throws Exception
	{
		// DB2 is marked dismounted; DB3 is on the server but is not a source.
		Files.writeString(server.resolve("SRV/DB2.properties"), "mounted=false\n");
		String[] out = new String[1];
		assertEquals(0, backup(server, "Exchange 2016", "DATABASE", out), out[0]);
		List<String> stored = stored();
		// The stored path starts with a prefix the test does not know, so it is matched by suffix.
		String edb = stored.stream().filter(p -> p.endsWith("/SRV/DB1/DB1.edb")).findFirst().orElseThrow(() -> new AssertionError(stored + out[0]));
		assertEquals("db1 data", Files.readString(tmp.resolve("dest").resolve(edb)));
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("/SRV/DB1/E000000000A.log")), stored.toString());
		assertTrue(stored.stream().anyMatch(p -> p.startsWith("100/index/")), stored.toString());
		// DB2 is dismounted, DB3 not selected
		assertFalse(stored.stream().anyMatch(p -> p.contains("DB2") || p.contains("DB3")), stored.toString());
		// the stored databases come back through obcs restore, under their server and database
		assertEquals(0, obcs(server, out, tmp.resolve("settings.properties").toString(), "restore", "EX", "--to=" + tmp.resolve("back")), out[0]);
		// Restored under back/ as server/database/file.
		assertEquals("db1 data", Files.readString(tmp.resolve("back/SRV/DB1/DB1.edb")));
	}

	@Test
	void aLogBackupStoresLogsOnlyAndLeavesOutCircularLogging() throws Exception
	{
		Files.writeString(server.resolve("SRV/DB2.properties"), "circularLogging=true\n");
		String[] out = new String[1];
		assertEquals(0, backup(server, "15.1", "LOG", out), out[0]);
		List<String> stored = stored();
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("/SRV/DB1/E000000000A.log")), stored + out[0]);
		// A log backup stores no .edb, and DB2, with circular logging, contributes nothing.
		assertFalse(stored.stream().anyMatch(p -> p.endsWith(".edb") || p.contains("DB2")), stored.toString());
		assertTrue(out[0].contains("Circular logging is enabled for \"DB2\""), out[0]);
	}

	@Test
	void aDatabaseLeftOutForCircularLoggingEndsTheJobWithAWarning() throws Exception
	{
		Files.writeString(server.resolve("SRV/DB2.properties"), "circularLogging=true\n");
		String[] out = new String[1];
		assertEquals(0, backup(server, "Exchange 2016", "DIFFERENTIAL", out), out[0]);
		String log;
		// The job log is looked for among the files under tmp/100.
		try (Stream<Path> s = Files.list(tmp.resolve("100")))
		{
			log = Files.readString(s.filter(p -> p.toString().endsWith(".log")).findFirst().orElseThrow(() -> new AssertionError(out[0])));
		}
		assertTrue(log.contains("warn\t[Backup] EX Circular logging is enabled for \"DB2\""), log);
		assertTrue(log.contains("result\tCOMPLETED_WITH_WARNING"), log);
	}

	@Test
	void anotherOrNoExchangeServerIsRefused() throws Exception
	{
		String[] out = new String[1];
		assertEquals(1, backup(server, "Exchange 2019", "DATABASE", out), out[0]);
		assertTrue(out[0].contains("does not match the Exchange Server of this computer"), out[0]);
		// A server folder that does not exist stands for a computer without Exchange Server.
		assertEquals(1, backup(tmp.resolve("none"), "Exchange 2016", "DATABASE", out), out[0]);
		assertTrue(out[0].contains("Microsoft Exchange Server is not installed on this computer"), out[0]);
		// Neither refused job left any file in the destination.
		assertTrue(stored().isEmpty(), stored().toString());
	}
}
