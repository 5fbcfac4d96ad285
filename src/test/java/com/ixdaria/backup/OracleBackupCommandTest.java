package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
 * An Oracle set backed up from the client's start (obcs backup), 011's task factory and part
 * 014's BackupOracleCmd, against the Oracle server stand-in (a folder per database).
 */
class OracleBackupCommandTest
{
	@TempDir
	Path tmp;

	Path db;

	@BeforeEach
	void setUp() throws Exception
	{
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
				"user.modules=" + modules,
				"backupSet.100.name=ORA",
				"backupSet.100.type=Oracle Database Server",
				"backupSet.100.workingDir=" + tmp.resolve("work"),
				"backupSet.100.app.sid=ORCL",
				"backupSet.100.app.user=backup",
				"backupSet.100.app.password=secret",
				"backupSet.100.source.1=Oracle Database Server\\\\SYSTEM",
				"backupSet.100.destination.200.topDir=" + tmp.resolve("dest"), ""));
		return unnamed.obcs.run(new String[] {settings.toString(), "backup", "ORA"});
	}

	private List<String> stored() throws Exception
	{
		Path dest = Files.createDirectories(tmp.resolve("dest"));
		try (Stream<Path> s = Files.walk(dest))
		{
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
		String cfg = stored.stream().filter(p -> p.endsWith("/ORCL.cfg")).findFirst().orElseThrow(() -> new AssertionError(stored));
		assertTrue(Files.readString(tmp.resolve("dest").resolve(cfg)).contains("db\t"), cfg);
		assertTrue(stored.stream().anyMatch(p -> p.startsWith("100/index/")), stored.toString());
		// the tablespace left backup mode
		assertFalse(Files.exists(db.resolve("tablespaces/SYSTEM/.backup")));
	}

	@Test
	void withoutTheModuleOrWithAWrongLoginNothingIsStored() throws Exception
	{
		assertEquals(1, backup("MySQL"));
		assertTrue(stored().isEmpty(), stored().toString());
		Files.writeString(db.resolve("login"), "backup/other");
		assertEquals(1, backup("Oracle Database Server"));
		assertTrue(stored().isEmpty(), stored().toString());
		assertFalse(Files.exists(db.resolve("tablespaces/SYSTEM/.backup")));
	}
}
