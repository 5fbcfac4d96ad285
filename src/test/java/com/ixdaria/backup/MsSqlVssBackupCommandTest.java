/*
 * Runs the backup command in a separate JVM with the test classpath, against a folder tree of
 * instance, database and files built in setUp. The -D options point both the SQL Server lookup and
 * the VSS writer lookup at that folder. Each run first writes a settings file for set 100 in mode
 * 1 with two sources: sales, and master under System Databases. It then waits up to 60 seconds and
 * returns the exit code, with the combined output in out[0]. stored lists the destination's files
 * relative to dest with forward slashes, so path checks work on any file system.
 */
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
 * A Microsoft SQL Server set backed up through VSS from the client's start (obcs backup), the
 * task factory and MSSQLBackupManager, against the SQL Server and VSS writer stand-ins
 * (a folder of instances/databases/files). Each run is its own process (the manager is one per
 * process).
 */
class MsSqlVssBackupCommandTest
{
	@TempDir
	Path tmp;

	Path server;

	@BeforeEach
	void setUp() throws Exception
	{
		server = Files.createDirectories(tmp.resolve("mssql"));
		Files.writeString(server.resolve("version"), "150\n");
		// The instance holds sales with a data file and a log file, master, and hr; hr is never
		// selected, so it shows that unselected databases are left out.
		Path sales = Files.createDirectories(server.resolve("MSSQLSERVER/sales"));
		Files.writeString(sales.resolve("sales.mdf"), "sales data");
		Files.writeString(sales.resolve("sales_log.ldf"), "sales log");
		Files.writeString(Files.createDirectories(server.resolve("MSSQLSERVER/master")).resolve("master.mdf"), "master data");
		Files.writeString(Files.createDirectories(server.resolve("MSSQLSERVER/hr")).resolve("hr.mdf"), "hr data");
		Files.createDirectories(tmp.resolve("dest"));
	}

	/** Runs obcs backup in a process of its own; returns its exit code, its output in out[0]. */
	private int backup(Path serverFolder, String[] out) throws Exception
	{
		// The default modules argument grants the SQL Server module that the set type needs.
		return backup(serverFolder, "Microsoft SQL Server", out);
	}

	private int backup(Path serverFolder, String modules, String[] out) throws Exception
	{
		Path settings = tmp.resolve("settings.properties");
		// In Java source, four backslashes become two in the file, which the properties format
		// reads as one. The final empty string makes the file end with a newline.
		Files.writeString(settings, String.join("\n",
				"user.id=u1",
				"backupSet.100.name=SQL",
				"backupSet.100.type=Microsoft SQL Server",
				"backupSet.100.MSSQLBackupMode=1",
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.source.1=MSSQLSERVER\\\\sales",
				"backupSet.100.source.2=MSSQLSERVER\\\\System Databases\\\\master",
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		Path log = tmp.resolve("out.txt");
		// The child runs the java binary under java.home, with the modules argument given before
		// the settings path, the command and the set name.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dcom.ixdaria.mssql.server=" + serverFolder, "-Dcom.ixdaria.vss.writer.sqlserverwriter=" + serverFolder,
				"com.ixdaria.support.LicensedUser", modules,
				settings.toString(), "backup", "SQL").redirectErrorStream(true).redirectOutput(log.toFile()).start();
		// waitFor returns false on timeout, so a run that takes longer than 60 seconds fails the
		// test.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Standard error is merged into the same file, so messages from either stream appear in
		// out[0].
		out[0] = Files.readString(log, StandardCharsets.UTF_8);
		return p.exitValue();
	}

	private List<String> stored() throws Exception
	{
		Path dest = tmp.resolve("dest");
		try (Stream<Path> s = Files.walk(dest))
		{
			// Backslashes are turned into slashes so the endsWith and startsWith checks below
			// match on Windows too.
			return s.filter(Files::isRegularFile).map(p -> dest.relativize(p).toString().replace('\\', '/')).collect(Collectors.toList());
		}
	}

	@Test
	void backsUpTheFilesOfTheSelectedDatabases() throws Exception
	{
		String[] out = new String[1];
		assertEquals(0, backup(server, out), out[0]);
		List<String> stored = stored();
		// The assertion message carries both the stored list and the run's output for diagnosis.
		String sales = stored.stream().filter(p -> p.endsWith("/MSSQLSERVER/sales/sales.mdf")).findFirst().orElseThrow(() -> new AssertionError(stored + out[0]));
		assertEquals("sales data", Files.readString(tmp.resolve("dest").resolve(sales)));
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("/MSSQLSERVER/sales/sales_log.ldf")), stored.toString());
		// a system database is selected under the instance's "System Databases"
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("/MSSQLSERVER/System Databases/master/master.mdf")), stored.toString());
		// The run also writes an index under the set id 100.
		assertTrue(stored.stream().anyMatch(p -> p.startsWith("100/index/")), stored.toString());
		// Any stored path containing "hr" counts as the unselected database being stored.
		assertFalse(stored.stream().anyMatch(p -> p.contains("hr")), stored.toString());
	}

	@Test
	void withoutSqlServerOnTheComputerOrWithoutTheModuleNothingIsStored() throws Exception
	{
		String[] out = new String[1];
		// The server folder "none" does not exist, so the run exits with 1 and stores nothing.
		assertEquals(1, backup(tmp.resolve("none"), out), out[0]);
		assertTrue(out[0].contains("Microsoft SQL Server cannot be found on this computer"), out[0]);
		assertTrue(stored().isEmpty(), stored().toString());

		// The modules string lacks the SQL Server module, so the same settings are refused.
		assertEquals(1, backup(server, "MySQL", out), out[0]);
		assertTrue(out[0].contains("The Microsoft SQL Server backup module is not enabled for this user"), out[0]);
		assertTrue(stored().isEmpty(), stored().toString());
	}
}
