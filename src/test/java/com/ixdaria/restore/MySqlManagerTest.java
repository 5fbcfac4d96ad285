/*
 * Starts a local MariaDB server in a temp folder once for the class through LocalMariaDb, creates
 * database shop with two rows and a user bk, and checks that MySqlManager.dump throws
 * DumpException for a wrong password and for a missing database. assumeTrue skips the whole class
 * when the server is not installed.
 */
package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.support.LocalMariaDb;

/**
 * Database dumps through mysqldump and mariadb-dump, against Debian's MariaDB server started here
 * on 127.0.0.1 in a temporary folder (packages mariadb-server, mariadb-client).
 */
class MySqlManagerTest
{
    @TempDir
    static Path tmp;

    static LocalMariaDb db;

    static String port;

    @BeforeAll
    static void start() throws Exception
    {
        // Aborts start() and skips the class; db then stays null, which stop() checks.
        assumeTrue(LocalMariaDb.installed(), "MariaDB server not installed");
        db = new LocalMariaDb(tmp);
        port = db.port;
        db.sql("CREATE DATABASE shop; CREATE TABLE shop.item (id INT PRIMARY KEY, name VARCHAR(40)); INSERT INTO shop.item VALUES (1, 'lamp'), (2, 'chair');"
            + "CREATE USER 'bk'@'127.0.0.1' IDENTIFIED BY 'pw1'; GRANT ALL ON *.* TO 'bk'@'127.0.0.1';");
    }

    @AfterAll
    static void stop() throws Exception
    {
        if (db != null)
        {
            db.close();
        }
    }

    @Test
    void failedDumpsThrowAndLeaveNoFile() throws Exception
    {
        // A separate spool folder, so checking for shop.sql sees only this test's output.
        Path spool = Files.createTempDirectory(tmp, "spool");
        MySqlManager wrongPassword = new MySqlManager("127.0.0.1", port, "bk", "nope", List.of("shop"), null);
        wrongPassword.configure(spool.toString(), 0, null);
        DumpException e = assertThrows(DumpException.class, wrongPassword::dump);
        // The server's "Access denied" text is expected in the message, which is also shown if the
        // assertion fails.
        assertTrue(e.getMessage().contains("Access denied"), e.getMessage());
        // A failed dump leaves no partial shop.sql.
        assertFalse(spool.resolve("shop.sql").toFile().exists());

        MySqlManager noSuchDb = new MySqlManager("127.0.0.1", port, "bk", "pw1", List.of("nothere"), null);
        noSuchDb.configure(spool.toString(), 0, null);
        assertThrows(DumpException.class, noSuchDb::dump);
        // After a failed connection the server version is empty.
        assertEquals("", wrongPassword.getServerVersion());
    }
}
