package com.ixdaria.backup;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.oss.OssServer;

/** CloudManager's factory on an Aliyun OSS destination, against the OSS stand-in on 127.0.0.1 (it checks each request's signature). */
class OssManagerTest
{
	@TempDir
	File home;

	@Test
	void filesAreWrittenListedMovedReadAndDeletedInTheBucket() throws Exception
	{
		try (OssServer server = new OssServer("id1", "secret"))
		{
			ObjectStoreRoundTrip.run(OssManager.class, secret -> CloudManager.create(
					new OssConfig("Oss", "127.0.0.1", server.getPort(), false, "id1", secret, "backups", "/top"), home, new BackupSettings(false),
					CloudSettings.getDefault()));
		}
	}
}
