/*
 * Runs a real database server as a child process for tests. The constructor first initialises a
 * fresh data folder with mariadb-install-db and asserts that it exits with 0, then picks a free
 * TCP port, launches mariadbd on it with its socket and pid file in the given folder, and polls
 * until the port accepts connections. sql() drives the command-line client against that port, and
 * close() ends the server process. installed() lets a test check for both executables before
 * constructing one.
 */
package com.ixdaria.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

/**
 * Debian's MariaDB server (packages mariadb-server, mariadb-client) started on 127.0.0.1 with its
 * data in a folder the test gives; root signs in without a password.
 */
public final class LocalMariaDb implements AutoCloseable
{
    private final Process server;

    public final String port;

    public static boolean installed()
    {
        return new File("/usr/sbin/mariadbd").canExecute() && new File("/usr/bin/mariadb-install-db").canExecute();
    }

    public LocalMariaDb(Path dir) throws Exception
    {
        Path data = dir.resolve("data");
        Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + data, "--user=" + System.getProperty("user.name"),
            "--auth-root-authentication-method=normal", "--skip-test-db").redirectErrorStream(true).redirectOutput(dir.resolve("install.log").toFile()).start();
        assertEquals(0, install.waitFor());
        // Binding port 0 and closing the socket again only yields a number; the server is then
        // told to use that port.
        try (ServerSocket s = new ServerSocket(0))
        {
            port = Integer.toString(s.getLocalPort());
        }
        server = new ProcessBuilder("/usr/sbin/mariadbd", "--no-defaults", "--datadir=" + data, "--user=" + System.getProperty("user.name"),
            "--bind-address=127.0.0.1", "--port=" + port, "--socket=" + dir.resolve("sock"), "--pid-file=" + dir.resolve("pid"), "--skip-name-resolve")
            .redirectErrorStream(true).redirectOutput(dir.resolve("server.log").toFile()).start();
        // Tries up to 100 times with 100 ms pauses, about 10 s in all; if the port never answers,
        // the loop just ends and the constructor still returns.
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
    }

    /** Runs the statements as root through the mariadb client. */
    public void sql(String statements) throws Exception
    {
        Process p = new ProcessBuilder("mariadb", "--no-defaults", "--protocol=TCP", "-h127.0.0.1", "-P" + port, "-uroot", "-e", statements)
            .redirectErrorStream(true).start();
        // The output is read to the end before waitFor, and becomes the assertion message when the
        // client's exit code is not 0.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor(), out);
    }

    @Override
    public void close() throws Exception
    {
        server.destroy();
        // destroy only asks the process to end; the wait of at most 30 s lets it finish shutting
        // down before close returns.
        server.waitFor(30, TimeUnit.SECONDS);
    }
}
