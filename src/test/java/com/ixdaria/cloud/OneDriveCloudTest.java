/*
 * Tests the cloud-side OneDrive classes against an M365Server started fresh for each test. Setup
 * creates a user, reads its drive id and makes a Backup folder through M365Admin, then wraps a
 * drive-level com.ixdaria.onedrive.OneDriveManager in the cloud OneDriveManager rooted at that
 * folder's URI. A folder iterator lists nothing until setCloudManager gives it a manager, and its
 * entries are read back as OneDriveFileAttribute objects. The last test round-trips an attribute
 * through its byte form.
 */
package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

class OneDriveCloudTest
{
	private M365Server m365;
	private M365Admin admin;
	/**
	 * These ids come from setup and let the tests add children to the Backup folder through admin
	 * calls.
	 */
	private String driveId, folderId;
	private OneDriveManager manager;

	@BeforeEach
	void start() throws Exception
	{
		m365 = new M365Server();
		admin = new M365Admin(m365.getEndpoint());
		String userId = admin.call("POST", "/v1.0/users", "{\"userPrincipalName\":\"ann@contoso.test\"}").getString("id");
		driveId = new JSONObject(new String(admin.get("/v1.0/users/" + userId + "/drive"), StandardCharsets.UTF_8)).getString("id");
		folderId = admin.call("POST", "/v1.0/drives/" + driveId + "/root/children", "{\"name\":\"Backup\",\"folder\":{}}").getString("id");
		// The URI path /Backup becomes the service's root path, as the first test checks.
		manager = new OneDriveManager(new com.ixdaria.onedrive.OneDriveManager(m365.getEndpoint(), driveId, "token", 2),
			URI.create(m365.getEndpoint() + "/Backup"));
	}

	@AfterEach
	void stop()
	{
		// Closing the server after each test means the next test starts from an empty drive.
		m365.close();
	}

	/**
	 * Drains the iterator, always asking hasNext before next.
	 */
	private static List<FileAttribute> list(OneDriveFolderIterator it)
	{
		List<FileAttribute> list = new ArrayList<>();
		while (it.hasNext()) list.add(it.next());
		return list;
	}

	@Test
	void listsADestinationFolderPageByPage() throws Exception
	{
		// Adds one subfolder and three files of 1, 2 and 3 bytes, so the folder holds four
		// children.
		admin.call("POST", "/v1.0/drives/" + driveId + "/items/" + folderId + "/children", "{\"name\":\"sub\",\"folder\":{}}");
		for (int i = 1; i <= 3; i++)
		{
			admin.call("PUT", "/v1.0/drives/" + driveId + "/items/" + folderId + ":/file" + i + ".txt:/content", "x".repeat(i));
		}
		OneDriveCloudService service = new OneDriveCloudService(manager.getCloudApi(), manager, folderId);
		assertEquals("/Backup", service.getRootPath());

		// Nothing is fetched here. The iterator keeps the folder id and display path until a
		// manager is set.
		OneDriveFolderIterator it = OneDriveFolderIterator.create(folderId, service.getRootPath());
		it.setCloudManager(manager);
		List<FileAttribute> list = list(it);

		assertEquals(4, list.size());
		// The test expects the subfolder first and file3.txt last. Each entry's name is the root
		// path plus its file name, and its parent id is the listed folder.
		OneDriveFileAttribute sub = (OneDriveFileAttribute) list.get(0);
		assertEquals("/Backup/sub", sub.getName());
		assertEquals("sub", sub.getFileName());
		assertEquals(FsoType.DIRECTORY, sub.getType());
		assertEquals(folderId, sub.getParentId());
		OneDriveFileAttribute file3 = (OneDriveFileAttribute) list.get(3);
		assertEquals("/Backup/file3.txt", file3.getName());
		assertEquals(3L, file3.getSize());
		assertNotNull(file3.getId());
		assertFalse(it.hasNext());
		// Looking up a path directly throws CloudException, even for a file the listing has just
		// returned.
		assertThrows(CloudException.class, () -> service.getFileAttribute("/Backup/file3.txt"));
	}

	@Test
	void aFailedListingEndsQuietlyAndOnlyAOneDriveManagerIsTaken() throws Exception
	{
		// An unknown folder id ends the listing with hasNext false instead of an exception.
		OneDriveFolderIterator missing = OneDriveFolderIterator.create("no-such-folder", "/Backup");
		missing.setCloudManager(manager);
		assertFalse(missing.hasNext());

		// A null id makes next return null even before any manager is set.
		OneDriveFolderIterator none = OneDriveFolderIterator.create(null, "/Backup");
		assertNull(none.next());
		none.setCloudManager(manager);
		assertFalse(none.hasNext());

		// A CloudManager that is not a OneDriveManager is refused with CloudException at
		// setCloudManager.
		assertThrows(CloudException.class, () -> OneDriveFolderIterator.create(folderId, "/Backup").setCloudManager(new CloudManager()
		{
			public FileAttribute parseZipName(String sName)
			{
				return null;
			}

			public org.apache.log4j.Logger getLogger()
			{
				return null;
			}
		}));
	}

	@Test
	void anAttributeKeepsItsFieldsThroughItsBytesAndARenameReplacesTheLastSegment()
	{
		StorageObject object = new StorageObject("id1", "a.txt", false, 5L, new java.util.Date(1000L));
		OneDriveFileAttribute fa = new OneDriveFileAttribute("parent1", object, "/Backup/a.txt", "a.txt");
		// Two opens and one close leave an open count of 1, which the bytes carry over.
		fa.open();
		fa.open();
		fa.close();

		ByteWriter writer = new ByteWriter();
		int length = fa.writeBytes(writer);
		OneDriveFileAttribute read = new OneDriveFileAttribute();
		// parseBytes returns how many bytes it consumed from the offset, which here equals what
		// writeBytes produced.
		assertEquals(length, read.parseBytes(writer.toByteArray(), 0, length));
		assertEquals("/Backup/a.txt", read.getName());
		assertEquals("a.txt", read.getFileName());
		assertEquals("parent1", read.getParentId());
		assertEquals("id1", read.getId());
		assertEquals(1, read.getOpenCount());
		assertEquals(5L, read.getSize());
		assertEquals(1000L, read.getModTime());

		// This constructor swaps the last segment of the path for the new name and keeps the id.
		OneDriveFileAttribute renamed = new OneDriveFileAttribute("b.txt", fa);
		assertEquals("/Backup/b.txt", renamed.getName());
		assertEquals("id1", renamed.getId());
		// The shared EMPTY attribute is not valid.
		assertFalse(OneDriveFileAttribute.EMPTY.isValid());
	}
}
