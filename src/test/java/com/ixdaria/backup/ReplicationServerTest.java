package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.rps.RpsServer;

/** A set's data replicated by the Replicator to a replication server destination (the server's stand-in on 127.0.0.1). */
class ReplicationServerTest
{
	@TempDir
	Path tmp;

	private ReplicationConfig config(RpsServer server, String password)
	{
		return new ReplicationConfig("u1", "100", "300", new ReplicationServerDest("Rps", "127.0.0.1", server.getPort(), "ann", password, "/top"), "Local",
				tmp.resolve("dest").toFile(), tmp.resolve("work/replication/300").toFile(), new BackupSettings(false), CloudSettings.getDefault());
	}

	@Test
	void aReplicatorResyncsTheSetToTheServerAndLogsTheReplication() throws Exception
	{
		Files.createDirectories(tmp.resolve("dest/100/blocks"));
		Files.writeString(tmp.resolve("dest/100/blocks/a.txt"), "alpha");
		try (RpsServer server = new RpsServer(tmp.resolve("server").toFile(), "ann", "s3cret"))
		{
			Replicator replicator = new Replicator(config(server, "s3cret"));
			replicator.run();
			assertTrue(replicator.getConfig().isReplay());
			assertEquals("alpha", Files.readString(tmp.resolve("server/top/u1/100/blocks/a.txt")));
			assertEquals(List.of("start", "mode RESYNC", "mode REPLAY", "end"), server.getEvents());

			Replicator refused = new Replicator(config(server, "wrong"));
			refused.run();
			assertFalse(refused.getConfig().isReplay());
		}
	}
}
