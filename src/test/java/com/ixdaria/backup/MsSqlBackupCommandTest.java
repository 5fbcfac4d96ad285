package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Microsoft SQL Server set backed up through ODBC (MSSQLBackupMode other than "1") from the
 * client's start (obcs backup), the task factory and MssqlBackupManager, against the
 * SQL Server stand-in (a folder of instances/databases/files; this computer's default instance is
 * "localhost"). Each run is its own process (the manager is one per process).
 */
class MsSqlBackupCommandTest
{
	@TempDir
	Path tmp;

	Path server;

	@BeforeEach
	void setUp() throws Exception
	{
		server = Files.createDirectories(tmp.resolve("mssql"));
		// The version file sits at the top of the server folder, beside the instance folders, so a
		// run pointed at another folder has none of it.
		Files.writeString(server.resolve("version"), "150\n");
		Path sales = Files.createDirectories(server.resolve("localhost/sales"));
		Files.writeString(sales.resolve("sales.mdf"), "sales data");
		Files.writeString(sales.resolve("sales_log.ldf"), "sales log");
		// hr is on the server but in no source of the set, so any hr file in a backup would mean
		// an unselected database was backed up.
		Files.writeString(Files.createDirectories(server.resolve("localhost/hr")).resolve("hr.mdf"), "hr data");
		Files.writeString(Files.createDirectories(server.resolve("localhost/master")).resolve("master.mdf"), "master data");
		Files.createDirectories(tmp.resolve("dest"));
	}

	/** Runs obcs backup in a process of its own; returns its exit code, its output in out[0]. */
	private int backup(String sqlServer, String[] out) throws Exception
	{
		return backup(server, sqlServer, "DATABASE", out);
	}

	private int backup(Path serverFolder, String sqlServer, String[] out) throws Exception
	{
		return backup(serverFolder, sqlServer, "DATABASE", out);
	}

	private int backup(Path serverFolder, String sqlServer, String dbType, String[] out) throws Exception
	{
		Path settings = tmp.resolve("settings.properties");
		// Rewritten on every run, while work and dest stay, so a later job can refer to an earlier
		// one. The Java literal writes two backslashes, which properties escaping reads as one;
		// the set sees localhost\sales, as the log lines asserted below show.
		Files.writeString(settings, String.join("\n",
				"user.id=u1",
				"backupSet.100.name=SQL",
				"backupSet.100.type=Microsoft SQL Server",
				"backupSet.100.MSSQLBackupMode=2",
				"backupSet.100.app.server=" + sqlServer,
				"backupSet.100.app.dbType=" + dbType,
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.source.1=localhost\\\\sales",
				"backupSet.100.source.2=localhost\\\\System Databases\\\\master",
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		Path log = tmp.resolve("out.txt");
		// The server folder comes in as a system property of the child process, so each run can
		// point at a different folder ("none", "moved").
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dcom.ixdaria.mssql.server=" + serverFolder, "com.ixdaria.support.LicensedUser", "Microsoft SQL Server", settings.toString(), "backup", "SQL")
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		// A hung run fails here after 60 seconds; exitValue below would throw on a process still
		// running.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		out[0] = Files.readString(log, StandardCharsets.UTF_8);
		return p.exitValue();
	}

	/** The entries of the backup files a job stored, by entry name. */
	private Map<String, String> entries(String job) throws Exception
	{
		Map<String, String> entries = new HashMap<>();
		for (Path f : stored())
		{
			// Only the zip blocks are read; .json files under blocks are skipped. With job null
			// every job's blocks count, and Path.startsWith compares whole name elements.
			if (f.toString().contains("blocks") && (job == null || f.startsWith(tmp.resolve("dest/100/blocks/" + job))) && !f.toString().endsWith(".json"))
			{
				try (ZipInputStream in = new ZipInputStream(Files.newInputStream(f)))
				{
					for (ZipEntry e; (e = in.getNextEntry()) != null;)
					{
						// An entry name seen in two files keeps only the last one read, so with
						// job null one copy per name is kept.
						entries.put(e.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
					}
				}
			}
		}
		return entries;
	}

	private List<Path> stored() throws Exception
	{
		try (Stream<Path> s = Files.walk(tmp.resolve("dest")))
		{
			return s.filter(Files::isRegularFile).collect(Collectors.toList());
		}
	}

	@Test
	void backsUpTheSelectedDatabasesThroughBackupStatements() throws Exception
	{
		String[] out = new String[1];
		assertEquals(0, backup("localhost", out), out[0]);
		// a backup file per selected database (BACKUP DATABASE [sales], [master]: a system database is
		// selected under "System Databases") holds its data and log files; hr is not selected
		Map<String, String> entries = entries(null);
		assertEquals(Map.of("sales.mdf", "sales data", "sales_log.ldf", "sales log", "master.mdf", "master data"), entries, out[0]);
		assertTrue(stored().stream().anyMatch(p -> tmp.resolve("dest").relativize(p).toString().startsWith("100/index/")), stored().toString());
	}

	@Test
	void differentialAndLogJobsReferToTheLastJobsFullBackups() throws Exception
	{
		String[] out = new String[1];
		// no job before: the differential job backs each database up in full
		assertEquals(0, backup(server, "localhost", "DIFFERENTIAL", out), out[0]);
		assertTrue(out[0].contains("Start [Database full backup] of localhost\\sales"), out[0]);
		// A pause between the two jobs; the sorted index names below are taken to put the earlier
		// job first.
		Thread.sleep(1000);
		// The log file changes so the log job has new content for sales.
		Files.writeString(server.resolve("localhost/sales/sales_log.ldf"), "sales log 2");
		assertEquals(0, backup(server, "localhost", "LOG", out), out[0]);
		assertTrue(!out[0].contains("full backup] of localhost\\sales"), out[0]);
		List<String> jobs;
		try (Stream<Path> s = Files.list(tmp.resolve("dest/100/index")))
		{
			jobs = s.map(p -> p.getFileName().toString().replace(".json", "")).sorted().collect(Collectors.toList());
		}
		assertEquals(2, jobs.size(), jobs.toString());
		// the log job stores the log of sales (master, a system database, in full) and keeps the full backups of the job before
		assertEquals(Map.of("sales_log.ldf", "sales log 2", "master.mdf", "master data"), entries(jobs.get(1)));
		// The later job's index names the earlier job, whose full backups it builds on.
		assertTrue(Files.readString(tmp.resolve("dest/100/index/" + jobs.get(1) + ".json")).contains(jobs.get(0)));

		// the database's files moved since the last job: its log job runs in full
		Path moved = tmp.resolve("moved");
		try (Stream<Path> s = Files.walk(server))
		{
			for (Path f : s.collect(Collectors.toList()))
			{
				// Files.walk gives the root first and parents before children. For the root,
				// relativize gives an empty path, so the copy makes the "moved" folder itself, and
				// each folder exists before its files are copied.
				Files.copy(f, moved.resolve(server.relativize(f).toString()));
			}
		}
		Thread.sleep(1000);
		assertEquals(0, backup(moved, "localhost", "LOG", out), out[0]);
		assertTrue(out[0].contains("The database files moved since the last backup"), out[0]);
		assertTrue(out[0].contains("Start [Database full backup] of localhost\\sales"), out[0]);
	}

	@Test
	void anInstanceOfflineOrOfAnotherComputerStoresNothing() throws Exception
	{
		String[] out = new String[1];
		// "none" is never made, so the instance is offline: exit code 1 and nothing under dest.
		assertEquals(1, backup(tmp.resolve("none"), "localhost", out), out[0]);
		assertTrue(out[0].contains("The instance localhost is offline: skipped"), out[0]);
		assertTrue(stored().isEmpty(), stored().toString());

		// This run uses the real server folder; only the instance name differs.
		assertEquals(1, backup("SQLBOX\\\\SALES", out), out[0]);
		assertTrue(out[0].contains("The SQL Server instance SQLBOX\\SALES is not on this computer"), out[0]);
		assertTrue(stored().isEmpty(), stored().toString());
	}
}
