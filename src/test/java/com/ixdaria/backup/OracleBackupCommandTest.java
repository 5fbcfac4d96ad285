package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LicensedUser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An Oracle set backed up from the client's start (obcs backup), the task factory and
 * BackupOracleCmd, against the Oracle server stand-in (a folder per database).
 */
class OracleBackupCommandTest
{
	@TempDir
	Path tmp;

	Path db;

	/**
	 * The Java literal holds two backslashes before SYSTEM. This source selects only the SYSTEM
	 * tablespace, which is why the first test expects USERS to be absent.
	 */
	String source = "Oracle Database Server\\\\SYSTEM";

	String backupType = "DATABASE";

	/**
	 * JUnit makes a new instance for each test, so these fields start from these values in every
	 * test, even though some tests change them.
	 */
	int retentionDays = -1;

	@BeforeEach
	void setUp() throws Exception
	{
		Files.createDirectories(tmp.resolve("dest"));
		db = tmp.resolve("oracle/ORCL");
		Files.writeString(Files.createDirectories(db.resolve("tablespaces/SYSTEM")).resolve("system01.dbf"), "system data");
		Files.writeString(Files.createDirectories(db.resolve("tablespaces/USERS")).resolve("users01.dbf"), "users data");
		Files.writeString(Files.createDirectories(db.resolve("control")).resolve("control01.ctl"), "control");
		Files.writeString(db.resolve("redo.log"), "redo 1");
		Files.writeString(Files.createDirectories(db.resolve("home/dbs")).resolve("initORCL.ora"), "db_name=ORCL");
		Files.writeString(db.resolve("login"), "backup/secret");
		System.setProperty("com.ixdaria.oracle.server", tmp.resolve("oracle").toString());
	}

	@AfterEach
	void tearDown()
	{
		System.clearProperty("com.ixdaria.oracle.server");
	}

	private int backup(String modules) throws Exception
	{
		Path settings = tmp.resolve("settings.properties");
		Files.writeString(settings, String.join("\n",
				"user.id=u1",
				"backupSet.100.name=ORA",
				"backupSet.100.type=Oracle Database Server",
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.app.sid=ORCL",
				"backupSet.100.app.user=backup",
				"backupSet.100.app.password=secret",
				"backupSet.100.source.1=" + source,
				"backupSet.100.app.backupType=" + backupType,
				"backupSet.100.app.logRetentionDays=" + retentionDays,
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		// The modules argument sets which backup modules the client is licensed for. A run without
		// the Oracle one is expected to return 1.
		return LicensedUser.obcs(modules, settings.toString(), "backup", "ORA");
	}

	private List<String> stored() throws Exception
	{
		Path dest = Files.createDirectories(tmp.resolve("dest"));
		try (Stream<Path> s = Files.walk(dest))
		{
			// Paths are made relative to dest and use forward slashes, so the endsWith checks hold
			// on any platform.
			return s.filter(Files::isRegularFile).map(p -> dest.relativize(p).toString().replace('\\', '/')).collect(Collectors.toList());
		}
	}

	@Test
	void backsUpTheSelectedTablespacesControlFileParametersAndArchivedLogs() throws Exception
	{
		assertEquals(0, backup("Oracle Database Server"));
		List<String> stored = stored();
		String system = stored.stream().filter(p -> p.endsWith("/ORCL/tablespaces/SYSTEM/system01.dbf")).findFirst().orElseThrow(() -> new AssertionError(stored));
		assertEquals("system data", Files.readString(tmp.resolve("dest").resolve(system)));
		assertFalse(stored.stream().anyMatch(p -> p.contains("users01")), stored.toString());
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("/ORCL/control/control01.ctl")), stored.toString());
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("/ORCL/home/dbs/initORCL.ora")), stored.toString());
		// the log switch of the backup archived the online log, which is backed up too
		String log = stored.stream().filter(p -> p.endsWith("/ORCL/archive/arch_1.arc")).findFirst().orElseThrow(() -> new AssertionError(stored));
		assertEquals("redo 1", Files.readString(tmp.resolve("dest").resolve(log)));
		// The configuration file stored for ORCL must hold a db entry followed by a tab.
		String cfg = stored.stream().filter(p -> p.endsWith("/ORCL.cfg")).findFirst().orElseThrow(() -> new AssertionError(stored));
		assertTrue(Files.readString(tmp.resolve("dest").resolve(cfg)).contains("db\t"), cfg);
		// The index is kept under the set's id, 100.
		assertTrue(stored.stream().anyMatch(p -> p.startsWith("100/index/")), stored.toString());
		// the tablespace left backup mode
		assertFalse(Files.exists(db.resolve("tablespaces/SYSTEM/.backup")));
	}

	@Test
	void withoutTheModuleOrWithAWrongLoginNothingIsStored() throws Exception
	{
		assertEquals(1, backup("MySQL"));
		assertTrue(stored().isEmpty(), stored().toString());
		// The wrong login is written only after the first run, so that run fails on the missing
		// module alone.
		Files.writeString(db.resolve("login"), "backup/other");
		assertEquals(1, backup("Oracle Database Server"));
		assertTrue(stored().isEmpty(), stored().toString());
		assertFalse(Files.exists(db.resolve("tablespaces/SYSTEM/.backup")));
	}

	@Test
	void aJobThatStoredNothingLeavesNoLastBackupTime() throws Exception
	{
		Files.writeString(db.resolve("login"), "backup/other");
		assertEquals(1, backup("Oracle Database Server"));
		// No LastBackupTime file under tmp/100 may be written when the job failed and stored
		// nothing.
		assertFalse(Files.exists(tmp.resolve("100/LastBackupTime")));
	}

	@Test
	void aTablespaceInBackupModeAndATemporaryOneAreSkipped() throws Exception
	{
		Files.createFile(db.resolve("tablespaces/SYSTEM/.backup"));
		Files.writeString(Files.createDirectories(db.resolve("tablespaces/TEMP")).resolve("temp01.dbf"), "temp");
		Files.createFile(db.resolve("tablespaces/TEMP/.temporary"));
		// Selecting the whole server instead of SYSTEM alone lets USERS be backed up.
		source = "Oracle Database Server";
		assertEquals(0, backup("Oracle Database Server"));
		List<String> stored = stored();
		assertFalse(stored.stream().anyMatch(p -> p.contains("system01") || p.contains("temp01")), stored.toString());
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("/ORCL/tablespaces/USERS/users01.dbf")), stored.toString());
		// the temporary tablespace's file is made again by the script
		String script = stored.stream().filter(p -> p.endsWith("/addTempFile.sql")).findFirst().orElseThrow(() -> new AssertionError(stored));
		assertTrue(Files.readString(tmp.resolve("dest").resolve(script)).contains("ALTER TABLESPACE TEMP ADD TEMPFILE"), script);
		assertTrue(stored.stream().anyMatch(p -> p.endsWith("/ORCL/control/control01.ctl")), stored.toString());
	}

	@Test
	void aLogBackupAfterAFullOneStoresTheNewArchivedLogsOnly() throws Exception
	{
		assertEquals(0, backup("Oracle Database Server"));
		Files.writeString(db.resolve("redo.log"), "redo 2");
		backupType = "LOG";
		assertEquals(0, backup("Oracle Database Server"));
		List<String> jobs;
		try (Stream<Path> s = Files.list(tmp.resolve("dest/100/blocks")))
		{
			// Job folder names are sorted, and the second one is taken as the later, log-only job.
			jobs = s.map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
		}
		assertEquals(2, jobs.size(), jobs.toString());
		List<String> log = stored().stream().filter(p -> p.startsWith("100/blocks/" + jobs.get(1) + "/")).collect(Collectors.toList());
		String arch = log.stream().filter(p -> p.endsWith("/ORCL/archive/arch_2.arc")).findFirst().orElseThrow(() -> new AssertionError(log));
		assertEquals("redo 2", Files.readString(tmp.resolve("dest").resolve(arch)));
		assertFalse(log.stream().anyMatch(p -> p.contains("system01") || p.contains("control01")), log.toString());
	}

	@Test
	void withARetentionRmanRemovesTheBackedUpArchivedLogsFromTheServer() throws Exception
	{
		// The rman stub is found by walking up from the working directory to the stubs folder. It
		// is copied into the database's home/bin and made executable.
		Path rman = Files.createDirectories(db.resolve("home/bin")).resolve("rman");
		Path stub = Path.of("").toAbsolutePath();
		while (!Files.exists(stub.resolve("stubs/oracle/rman"))) stub = stub.getParent();
		Files.copy(stub.resolve("stubs/oracle/rman"), rman);
		rman.toFile().setExecutable(true);
		// A retention of 0 days with rman present must remove the archived log from the server's
		// archive folder once it has been stored.
		retentionDays = 0;
		assertEquals(0, backup("Oracle Database Server"));
		assertTrue(stored().stream().anyMatch(p -> p.endsWith("/ORCL/archive/arch_1.arc")), stored().toString());
		assertFalse(Files.exists(db.resolve("archive/arch_1.arc")));
	}
}
