package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Database dumps through mysqldump and mariadb-dump, against Debian's MariaDB server started here
 * on 127.0.0.1 in a temporary folder (packages mariadb-server, mariadb-client).
 */
class MySqlManagerTest
{
    @TempDir
    static Path tmp;

    static Process server;

    static String port;

    @BeforeAll
    static void start() throws Exception
    {
        assumeTrue(new File("/usr/sbin/mariadbd").canExecute() && new File("/usr/bin/mariadb-install-db").canExecute(), "MariaDB server not installed");
        Path data = tmp.resolve("data");
        Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + data, "--user=" + System.getProperty("user.name"),
            "--auth-root-authentication-method=normal", "--skip-test-db").redirectErrorStream(true).redirectOutput(tmp.resolve("install.log").toFile()).start();
        assertEquals(0, install.waitFor());
        try (ServerSocket s = new ServerSocket(0))
        {
            port = Integer.toString(s.getLocalPort());
        }
        server = new ProcessBuilder("/usr/sbin/mariadbd", "--no-defaults", "--datadir=" + data, "--user=" + System.getProperty("user.name"),
            "--bind-address=127.0.0.1", "--port=" + port, "--socket=" + tmp.resolve("sock"), "--pid-file=" + tmp.resolve("pid"), "--skip-name-resolve")
            .redirectErrorStream(true).redirectOutput(tmp.resolve("server.log").toFile()).start();
        for (int i = 0; i < 100; i++)
        {
            try (Socket s = new Socket("127.0.0.1", Integer.parseInt(port)))
            {
                break;
            }
            catch (java.io.IOException e)
            {
                Thread.sleep(100);
            }
        }
        sql("CREATE DATABASE shop; CREATE TABLE shop.item (id INT PRIMARY KEY, name VARCHAR(40)); INSERT INTO shop.item VALUES (1, 'lamp'), (2, 'chair');"
            + "CREATE USER 'bk'@'127.0.0.1' IDENTIFIED BY 'pw1'; GRANT ALL ON *.* TO 'bk'@'127.0.0.1';");
    }

    static void sql(String statements) throws Exception
    {
        Process p = new ProcessBuilder("mariadb", "--no-defaults", "--protocol=TCP", "-h127.0.0.1", "-P" + port, "-uroot", "-e", statements)
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
    }

    @AfterAll
    static void stop() throws Exception
    {
        if (server != null)
        {
            server.destroy();
            server.waitFor(30, TimeUnit.SECONDS);
        }
    }

    @Test
    void dumpsADatabaseThroughMysqldumpAndMariadbDump() throws Exception
    {
        for (MySqlManager m : new MySqlManager[] {new MySqlManager("127.0.0.1", port, "bk", "pw1", List.of("shop"), null),
            new MariaDbManager("127.0.0.1", port, "bk", "pw1", List.of("shop"), null)})
        {
            Path spool = Files.createTempDirectory(tmp, "spool");
            m.configure(spool.toString(), 1700000000000L, new BackupLogger());
            m.dump();
            File dump = spool.resolve("shop.sql").toFile();
            assertEquals(List.of(dump), m.getDumpFiles());
            String text = Files.readString(dump.toPath());
            assertTrue(text.contains("CREATE DATABASE") && text.contains("CREATE TABLE `item`"), text);
            assertTrue(text.replace("\n", "").contains("INSERT INTO `item` VALUES(1,'lamp'),(2,'chair')"), text);
            assertEquals(1700000000000L, dump.lastModified());
            assertTrue(m.getServerVersion().contains("MariaDB"), m.getServerVersion());
            assertTrue(m.getDumpVersion().contains("Ver"), m.getDumpVersion());
        }
    }

    @Test
    void failedDumpsThrowAndLeaveNoFile() throws Exception
    {
        Path spool = Files.createTempDirectory(tmp, "spool");
        MySqlManager wrongPassword = new MySqlManager("127.0.0.1", port, "bk", "nope", List.of("shop"), null);
        wrongPassword.configure(spool.toString(), 0, null);
        DumpException e = assertThrows(DumpException.class, wrongPassword::dump);
        assertTrue(e.getMessage().contains("Access denied"), e.getMessage());
        assertFalse(spool.resolve("shop.sql").toFile().exists());

        MySqlManager noSuchDb = new MySqlManager("127.0.0.1", port, "bk", "pw1", List.of("nothere"), null);
        noSuchDb.configure(spool.toString(), 0, null);
        assertThrows(DumpException.class, noSuchDb::dump);
        assertEquals("", wrongPassword.getServerVersion());
    }
}
