package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Random;

import com.ixdaria.support.LocalFtpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Through an in-JVM FTP server (Apache MINA FtpServer) on 127.0.0.1. */
class FtpManagerTest
{
	@TempDir
	File home;

	private LocalFtpServer server;
	private int port;

	@BeforeEach
	void startServer() throws Exception
	{
		server = new LocalFtpServer(home);
		port = server.port;
	}

	@AfterEach
	void stopServer()
	{
		server.close();
	}

	@Test
	void backsUpAndRestoresFilesOverFtp() throws Exception
	{
		FtpManager manager = new FtpManager("127.0.0.1", port, "backup", "secret");
		byte[] data = new byte[300_000];
		new Random(7).nextBytes(data);
		for (String path : new String[] { "/set1/files/a.bin", "/set1/files/b.bin" })
		{
			OutputStream os = manager.openOutput(path);
			os.write(data);
			os.close();
			// A second close does nothing.
			os.close();
		}
		assertArrayEquals(data, Files.readAllBytes(new File(home, "set1/files/b.bin").toPath()));

		try (InputStream is = manager.openInput("/set1/files/a.bin"))
		{
			assertArrayEquals(data, is.readAllBytes());
		}
		manager.shutdown();
	}

	@Test
	void failedLoginAndMissingFilesAreCloudExceptions() throws Exception
	{
		assertThrows(CloudException.class, () -> new FtpManager("127.0.0.1", port, "backup", "wrong").openOutput("/x"));
		FtpManager manager = new FtpManager("127.0.0.1", port, "backup", "secret");
		assertThrows(CloudException.class, () -> manager.openInput("/no/such/file"));
		// The manager still works after a failed command.
		try (OutputStream os = manager.openOutput("/ok.txt"))
		{
			os.write('x');
		}
		assertArrayEquals(new byte[] { 'x' }, Files.readAllBytes(new File(home, "ok.txt").toPath()));
	}
}
