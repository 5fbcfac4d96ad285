package com.ixdaria.cloudbacko.core.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixdaria.support.LicensedUser;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.support.LocalMariaDb;


/**
 * MySQL and MariaDB backup sets through the client's start (obcs backup), against Debian's MariaDB
 * server started here on 127.0.0.1 in a temporary folder: the databases are dumped and the dumps
 * stored in the local destination through the file backup engine, where list and restore find
 * them, the job keeping its log, statistics and LastBackupTime; a set whose module the user lacks is not dumped.
 */
class DatabaseBackupActionTest
{
    @TempDir
    static Path tmp;

    static LocalMariaDb db;

    static String port;

    @BeforeAll
    static void start() throws Exception
    {
        // Skips rather than fails when MariaDB is absent. db then stays null, which is why stop
        // checks it.
        assumeTrue(LocalMariaDb.installed(), "MariaDB server not installed");
        db = new LocalMariaDb(tmp);
        port = db.port;
        // One database with one row, and a user bk with password pw1 that the sets log in as. The
        // grant's host must match app.host.
        db.sql("CREATE DATABASE shop; CREATE TABLE shop.item (id INT PRIMARY KEY, name VARCHAR(40)); INSERT INTO shop.item VALUES (1, 'lamp');"
            + "CREATE USER 'bk'@'127.0.0.1' IDENTIFIED BY 'pw1'; GRANT ALL ON *.* TO 'bk'@'127.0.0.1';");
    }

    @AfterAll
    static void stop() throws Exception
    {
        // Null when the assumption aborted start.
        if (db != null)
        {
            db.close();
        }
    }

    /** Settings of one user with a set of each type; modules: the add-on modules the user has. */
    private static Path settings(Path dir, String modules) throws Exception
    {
        return settings(dir, modules, "pw1");
    }

    /**
     * Static because runLicensed is static. Each settings call overwrites it, so runLicensed
     * licenses the modules of the file written last.
     */
    private static String modules;

    /** obcs as a user made here whose backup server granted it the modules of the settings last written. */
    private static int runLicensed(String... args) throws Exception
    {
        return LicensedUser.obcs(modules, args);
    }

    private static Path settings(Path dir, String modules, String password) throws Exception
    {
        DatabaseBackupActionTest.modules = modules;
        StringBuilder sb = new StringBuilder("user.id=u1\n");
        for (String type : new String[] {"MySQL", "MariaDB"})
        {
            String p = "backupSet." + type + ".";
            // Both sets share one working folder and one destination, under keys prefixed by their
            // type.
            sb.append(p + "name=" + type + "Set\n" + p + "type=" + type + "\n" + p + "workingDir=" + dir.resolve("work") + "\n")
                .append(p + "app.host=127.0.0.1\n" + p + "app.port=" + port + "\n" + p + "app.user=bk\n" + p + "app.password=" + password + "\n" + p + "app.databases=shop\n")
                .append(p + "destination.D1.topDir=" + dir.resolve("dest") + "\n");
        }
        Path file = dir.resolve("settings.properties");
        Files.writeString(file, sb.toString());
        // Only the destination root is made here. The failure test expects the per-set folder
        // under it to stay absent.
        Files.createDirectories(dir.resolve("dest"));
        return file;
    }

    private static List<Path> files(Path dir) throws Exception
    {
        if (!Files.exists(dir))
        {
            // A folder that was never made counts as holding no files.
            return List.of();
        }
        try (Stream<Path> s = Files.walk(dir))
        {
            return s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    @Test
    void backsUpMySqlAndMariaDbSetsIntoTheDestinationAndListsAndRestoresTheDump() throws Exception
    {
        Path dir = Files.createTempDirectory(tmp, "run");
        Path file = settings(dir, "MySQL,MariaDB");
        for (String type : new String[] {"MySQL", "MariaDB"})
        {
            assertEquals(0, runLicensed(new String[] {file.toString(), "backup", type + "Set"}));
            // the job's log, statistics and LastBackupTime in the set's home, its index beside its data
            String job = Files.readString(dir.resolve(type + "/LastBackupTime"));
            assertTrue(Files.readString(dir.resolve(type + "/" + type + "_" + type + "Set_BACKUP_OFFSITE.log")).contains("result\tCOMPLETED (BS_STOP_SUCCESS)"));
            assertTrue(Files.readString(dir.resolve(type + "/job.settings.stats")).contains("job." + type + ".D1.status=COMPLETED\n"));
            // Exactly one file is stored: the dump shop.sql under that job's folder.
            assertEquals(List.of(dir.resolve("dest/" + type + "/blocks/" + job + "/shop.sql")), files(dir.resolve("dest").resolve(type + "/blocks")));

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintStream old = System.out;
            // System.out is captured and restored in finally, so a failed assertion cannot leave
            // it redirected.
            System.setOut(new PrintStream(out, true, "UTF-8"));
            try
            {
                assertEquals(0, runLicensed(new String[] {file.toString(), "list", type + "Set"}));
            }
            finally
            {
                System.setOut(old);
            }
            // The listing shows the job indented two spaces and each file indented four, followed
            // by a tab.
            assertTrue(out.toString("UTF-8").contains("\n  " + job + "\n    shop.sql\t"), out.toString("UTF-8"));
            assertEquals(0, runLicensed(new String[] {file.toString(), "restore", type + "Set", "--to=" + dir.resolve("restored")}));
            assertTrue(Files.readString(dir.resolve("restored/shop.sql")).contains("INSERT INTO `item` VALUES"));
        }
        // The working folder holds no files after the backup.
        assertEquals(List.of(), files(dir.resolve("work/MySQL")));
    }

    @Test
    void aFailedDumpOrAMissingModuleEndsTheJobWithItsErrorAndStoresNothing() throws Exception
    {
        Path dir = Files.createTempDirectory(tmp, "run");
        // A wrong password makes the dump fail with the server's "Access denied" and exit status
        // 1.
        String err = runWithErrors(settings(dir, "MySQL,MariaDB", "wrong"), "MySQLSet", 1);
        assertTrue(err.contains("Access denied"), err);
        assertFalse(Files.exists(dir.resolve("dest/MySQL")));
        assertEquals(List.of(), files(dir.resolve("work/MySQL")));

        dir = Files.createTempDirectory(tmp, "run");
        // Licensed for MySQL only, so the MariaDB set is refused and nothing of it is stored.
        err = runWithErrors(settings(dir, "MySQL"), "MariaDBSet", 1);
        assertTrue(err.contains("MariaDB backup module is not enabled"), err);
        assertFalse(Files.exists(dir.resolve("dest/MariaDB")));
        assertEquals(List.of(), files(dir.resolve("work/MariaDB")));
    }

    /** Runs obcs backup of the set, checks its exit status and returns what it wrote to System.err. */
    private static String runWithErrors(Path file, String set, int status) throws Exception
    {
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream old = System.err;
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try
        {
            assertEquals(status, runLicensed(new String[] {file.toString(), "backup", set}));
        }
        finally
        {
            System.setErr(old);
        }
        return err.toString("UTF-8");
    }
}
