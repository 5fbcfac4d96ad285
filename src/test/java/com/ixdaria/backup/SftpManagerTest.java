package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.session.helpers.AbstractSession;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CloudManager's factory on an SFTP destination, through an in-JVM SFTP server on 127.0.0.1. */
class SftpManagerTest
{
	@TempDir
	File home;

	/**
	 * The host key file lives apart from home, so it never shows up among the served files.
	 */
	@TempDir
	File keys;

	private SshServer server;

	@BeforeEach
	void startServer() throws Exception
	{
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		// Port 0 lets the system choose a free port; config() reads it back through getPort after
		// start.
		server.setPort(0);
		// The generated key is kept in host.ser, so within a test every connection sees the same
		// host key, which the host key test relies on.
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(keys, "host.ser").toPath()));
		server.setPasswordAuthenticator((user, password, session) -> "backup".equals(user) && "secret".equals(password));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// Each session is rooted at home, so remote "/top" maps to home/top.
		server.setFileSystemFactory(new VirtualFileSystemFactory(home.toPath()));
		server.start();
	}

	@AfterEach
	void stopServer() throws Exception
	{
		server.stop(true);
	}

	private SftpConfig config(String password, String hostKey)
	{
		// An empty host key lets the first connection take the server's key, which the manager
		// then stores in this config.
		return new SftpConfig("Sftp", "127.0.0.1", server.getPort(), "backup", password, hostKey, "/top");
	}

	@Test
	void filesAreWrittenListedReadAndDeletedOnTheServer() throws Exception
	{
		SftpConfig config = config("secret", "");
		// The factory chooses SftpManager from the kind of config.
		CloudManager cm = CloudManager.create(config, home, new BackupSettings(false), CloudSettings.getDefault());
		assertTrue(cm instanceof SftpManager);
		try
		{
			assertTrue(cm.mkdirs("set1/job1"));
			try (OutputStream out = cm.getOutputStream("set1/job1/a.txt", false, false, null, false))
			{
				out.write("alpha".getBytes(StandardCharsets.UTF_8));
			}
			assertEquals("alpha", Files.readString(new File(home, "top/set1/job1/a.txt").toPath()));
			assertTrue(cm.isFile("set1/job1/a.txt"));
			assertEquals(5, cm.getSize("set1/job1/a.txt"));
			CloudEntry e = (CloudEntry) cm.listChildren("set1/job1").next();
			assertEquals("a.txt", e.getName());
			try (InputStream in = cm.getInputStream("set1/job1/a.txt", false, false, null))
			{
				assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			// Parent folder and name are given apart; the time is in milliseconds, as
			// File.lastModified reads it.
			cm.setLastModified("set1/job1", "a.txt", 1500000000000L);
			assertEquals(1500000000000L, new File(home, "top/set1/job1/a.txt").lastModified());
			assertEquals(5, cm.deleteTree("set1"));
			assertFalse(new File(home, "top/set1").exists());
			assertThrows(CloudException.class, () -> cm.openStream("set1/none.txt"));
			// the host key shown on the first connection is kept in the settings
			assertNotNull(config.getHostKey());
			assertFalse(config.getHostKey().isEmpty());
		}
		finally
		{
			cm.shutdown();
		}
	}

	@Test
	void aWrongPasswordOrAnotherHostKeyIsRefused() throws Exception
	{
		// Creating the manager succeeds; the bad password surfaces only on the first operation.
		CloudManager wrongPassword = CloudManager.create(config("wrong", ""), home, new BackupSettings(false), CloudSettings.getDefault());
		assertThrows(CloudException.class, () -> wrongPassword.mkdirs("set1"));
		wrongPassword.shutdown();

		// a host key of another server (this one's, changed) is refused before logging in
		SftpConfig good = config("secret", "");
		CloudManager cm = CloudManager.create(good, home, new BackupSettings(false), CloudSettings.getDefault());
		cm.mkdirs("set1");
		cm.shutdown();
		byte[] key = java.util.Base64.getDecoder().decode(good.getHostKey());
		// Flipping the lowest bit of the last byte keeps the key's encoding but makes it a
		// different key than the server presents.
		key[key.length - 1] ^= 1;
		CloudManager other = CloudManager.create(config("secret", java.util.Base64.getEncoder().encodeToString(key)), home,
				new BackupSettings(false), CloudSettings.getDefault());
		assertThrows(CloudException.class, () -> other.mkdirs("set2"));
		other.shutdown();
		// Nothing was created, so the refusal came before any command reached the server.
		assertFalse(new File(home, "top/set2").exists());
	}

	@Test
	void aDroppedConnectionIsRenewedWhileTheSameThreadHoldsAnOpenStream() throws Exception
	{
		Files.createDirectories(new File(home, "top/set1").toPath());
		Files.writeString(new File(home, "top/set1/a.txt").toPath(), "alpha");
		CloudManager cm = CloudManager.create(config("secret", ""), home, new BackupSettings(false), CloudSettings.getDefault());
		// Without the preemptive timeout a renewal that waits on the held stream would hang the
		// run.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () ->
		{
			// The stream keeps a channel on the current session open across the drop.
			InputStream in = cm.getInputStream("set1/a.txt", false, false, null);
			for (AbstractSession s : server.getActiveSessions())
				s.close(true);
			// wait until the client has seen the drop too: a channel opened on a session that goes down
			// meanwhile waits out the channel timeout before the session is renewed
			java.lang.reflect.Field service = SftpManager.class.getDeclaredField("service");
			service.setAccessible(true);
			// Reads private fields by name, so renaming service or session breaks this test.
			java.lang.reflect.Field session = com.ixdaria.restore.SftpStorageService.class.getDeclaredField("session");
			session.setAccessible(true);
			while (((com.jcraft.jsch.Session) session.get(service.get(cm))).isConnected())
				Thread.sleep(50);
			// the next operation of the thread renews the session; its own open stream does not hold it back
			assertTrue(cm.isFile("set1/a.txt"));
			try
			{
				// Closing may fail because the channel went down with the session; the error is
				// ignored on purpose.
				in.close();
			}
			catch (java.io.IOException e)
			{
				// the stream's channel went with the dropped connection
			}
			cm.shutdown();
		});
	}
}
