package com.ixdaria.backup;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.swift.SwiftServer;

/** CloudManager's factory on an OpenStack Swift destination, against the Swift stand-in on 127.0.0.1. */
class SwiftManagerTest
{
	@TempDir
	File home;

	@Test
	void filesAreWrittenListedMovedReadAndDeletedInTheContainer() throws Exception
	{
		try (SwiftServer server = new SwiftServer("backup", "secret"))
		{
			ObjectStoreRoundTrip.run(SwiftManager.class, key -> CloudManager.create(
					new SwiftConfig("Swift", server.getAuthUrl(), "backup", key, "sets", "/top"), home, new BackupSettings(false),
					CloudSettings.getDefault()));
		}
	}
}
