/*
 * Checks that CloudManager.create builds a working manager for OneDrive and OneDrive for Business
 * configs against a local M365Server. start() points four endpoint properties at that server
 * before any manager exists, and stop() clears them and closes it. One test writes, makes folders,
 * lists, sizes, renames, reads and deletes on a personal drive, then shows a bad refresh token is
 * refused. The other writes on a business drive and reads the bytes back through the admin's Graph
 * path.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.exchange.AppConstant;
import com.ixdaria.exchange.OneDriveSettings;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * CloudManager's factory on OneDrive and OneDrive for Business destinations, against the drives of
 * the Microsoft 365 stand-in on 127.0.0.1.
 */
class OneDriveDestinationTest
{
	/**
	 * Set in start() in this order and cleared together in stop(); the fourth value keeps its {0}
	 * placeholder as written.
	 */
	private static final String[] ENDPOINTS = { "com.ixdaria.office365.graph.endpoint", "com.ixdaria.onedrive.token.endpoint",
			"com.ixdaria.azure.graph.endpoint", "com.ixdaria.onedrive4biz.endpoint" };

	@TempDir
	File home;

	private M365Server m365;

	@BeforeEach
	void start() throws Exception
	{
		m365 = new M365Server();
		System.setProperty(ENDPOINTS[0], m365.getEndpoint());
		System.setProperty(ENDPOINTS[1], m365.getEndpoint() + "/common/oauth2/v2.0/token");
		System.setProperty(ENDPOINTS[2], m365.getEndpoint());
		System.setProperty(ENDPOINTS[3], m365.getEndpoint() + "/{0}-my");
	}

	@AfterEach
	void stop()
	{
		for (String p : ENDPOINTS)
			System.clearProperty(p);
		m365.close();
	}

	private CloudManager create(OneDriveConfig config) throws Exception
	{
		// Every manager shares the temporary home and the default cloud settings.
		return CloudManager.create(config, home, new BackupSettings(false), CloudSettings.getDefault());
	}

	@Test
	void filesAreWrittenListedMovedReadAndDeletedOnTheDrive() throws Exception
	{
		new M365Admin(m365.getEndpoint()).addUser("ann@contoso.test", "Ann", "pw");
		String clientId = OneDriveSettings.ONEDRIVE_IXDARIA_CLIENT_ID.get(0);
		// The refresh token comes from the server for ann; /top is the directory below the drive's
		// Backup folder.
		CloudManager cm = create(new OneDriveConfig("OneDrive", "Backup", clientId, m365.issueRefreshToken("ann@contoso.test"), "/top"));
		assertTrue(cm instanceof OneDriveManager);
		// The parent folders set1 and job1 are not made first; the write must create them.
		try (OutputStream out = cm.getOutputStream("set1/job1/a b.txt", false, false, null, false))
		{
			out.write("alpha".getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(cm.mkdirs("set1/empty"));
		List<String> names = new ArrayList<>();
		for (FolderIterator it = cm.listChildren("set1"); it.hasNext();)
			names.add(((CloudEntry) it.next()).getName());
		// Sorted because the test does not rely on the drive's listing order.
		names.sort(null);
		assertEquals(List.of("empty", "job1"), names);
		// Five bytes, the UTF-8 length of alpha.
		assertEquals(5, cm.getSize("set1/job1/a b.txt"));
		assertTrue(cm.renameTo("set1/job1", "set1/job2"));
		assertFalse(cm.exists("set1/job1"));
		try (InputStream in = cm.openStream("set1/job2/a b.txt"))
		{
			assertEquals("alpha", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// Returns 5 for a tree holding only the five-byte file.
		assertEquals(5, cm.deleteTree("set1/job2"));
		assertFalse(cm.exists("set1/job2"));
		cm.shutdown();

		// Creating a manager with a token the server never issued still succeeds; the refusal
		// surfaces on the first drive call as a CloudException.
		CloudManager refused = create(new OneDriveConfig("OneDrive", "Backup", clientId, "not-a-token", "/top"));
		assertThrows(CloudException.class, () -> refused.mkdirs("set2"));
	}

	@Test
	void aBusinessDriveIsFoundThroughTheTenantsDomain() throws Exception
	{
		M365Admin admin = new M365Admin(m365.getEndpoint());
		admin.addUser("bob@contoso.onmicrosoft.com", "Bob", "pw");
		CloudManager cm = create(new OneDrive4BizConfig("OneDrive for Business", "Backup", AppConstant.ONEDRIVE4BIZ_IXDARIA_CLIENT_ID.getValue(0),
				m365.issueRefreshToken("bob@contoso.onmicrosoft.com"), "/top"));
		try (OutputStream out = cm.getOutputStream("set1/a.txt", false, false, null, false))
		{
			out.write("beta".getBytes(StandardCharsets.UTF_8));
		}
		// The content sits at Backup/top/set1/a.txt under bob's drive root, showing the configured
		// folder and top directory joined ahead of the set path.
		assertEquals("beta", new String(admin.get("/v1.0/users/bob@contoso.onmicrosoft.com/drive/root:/Backup/top/set1/a.txt:/content"),
				StandardCharsets.UTF_8));
		cm.shutdown();
	}
}
