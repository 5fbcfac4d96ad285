/*
 * Exercises the Azure Blob CloudManager end to end against a local azurite blob service.
 * @BeforeAll starts the service once for the class and skips all tests when it cannot be started;
 * @AfterAll stops it. Each manager() call builds a fresh manager from the same settings, so
 * reading through a new instance shows what actually reached the container rather than a cached
 * state.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.support.LocalNpmServer;

/**
 * CloudManager's factory on an Azure Blob storage destination, against npm's azurite (blob
 * service) started here on 127.0.0.1 with its development account.
 */
class AzureManagerTest
{
	private static final String ACCOUNT = "devstoreaccount1";

	private static final String KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";

	@TempDir
	static File tmp;

	static LocalNpmServer server;

	static int port;

	@BeforeAll
	static void start() throws Exception
	{
		// {port} in the arguments stands for the port LocalNpmServer supplies, which is read back
		// from server.port.
		server = LocalNpmServer.start("azurite-blob", new File(tmp, "azurite.log"), "--blobHost", "127.0.0.1", "--blobPort", "{port}", "--location",
				new File(tmp, "data").getPath(), "--silent", "--skipApiVersionCheck");
		// When start returns null, assumeTrue skips the tests instead of failing them.
		assumeTrue(server != null, "azurite (npm) not installed");
		port = server.port;
	}

	@AfterAll
	static void stop() throws Exception
	{
		if (server != null)
		{
			server.close();
		}
	}

	private static CloudManager manager(String key) throws CloudException
	{
		// The endpoint carries the account name in its path, the path-style form azurite serves
		// blobs under.
		return CloudManager.create(new AzureConfig("Azure", ACCOUNT, key, "http://127.0.0.1:" + port + "/" + ACCOUNT, "backups", "/top"), tmp,
				new BackupSettings(false), CloudSettings.getDefault());
	}

	@Test
	void filesAreWrittenListedMovedReadAndDeletedInTheContainer() throws Exception
	{
		CloudManager cm = manager(KEY);
		assertTrue(cm instanceof AzureManager);
		try (OutputStream out = cm.getOutputStream("set1/job1/a b.txt", false, false, null, false))
		{
			out.write("alpha".getBytes(StandardCharsets.UTF_8));
		}
		try (OutputStream out = cm.getOutputStream("set1/index/i.json", false, false, null, false))
		{
			out.write("{}".getBytes(StandardCharsets.UTF_8));
		}
		List<String> names = new ArrayList<>();
		// listChildren yields only direct children, so the two nested files give the folder names
		// index and job1.
		for (FolderIterator it = cm.listChildren("set1"); it.hasNext();)
			names.add(((CloudEntry) it.next()).getName());
		names.sort(null);
		assertEquals(List.of("index", "job1"), names);
		assertEquals(5, cm.getSize("set1/job1/a b.txt"));
		assertTrue(cm.renameTo("set1/job1", "set1/job2"));
		cm.shutdown();

		CloudManager again = manager(KEY);
		assertFalse(again.exists("set1/job1"), "the move is in the container, not only in the cache");
		try (InputStream in = again.openStream("set1/job2/a b.txt"))
		{
			assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertEquals(7, again.deleteTree("set1"));
		again.shutdown();
		assertFalse(manager(KEY).exists("set1"));

		// Altering characters of the key breaks request signing. Creating the manager still
		// succeeds, and the failure surfaces as a CloudException on the first storage call.
		CloudManager wrongKey = manager(KEY.replace('E', 'F'));
		assertThrows(CloudException.class, () -> wrongKey.mkdirs("set2"));
	}
}
