package com.ixdaria.cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.clouddrive.CloudDriveServer;

class CloudDriveCloudTest
{
	private CloudDriveServer drive;
	private String folderId;
	private CloudDriveManager manager;

	private JSONObject send(String method, String path, String body) throws Exception
	{
		HttpURLConnection con = (HttpURLConnection) new URL(drive.getEndpoint() + path).openConnection();
		con.setRequestMethod(method);
		con.setRequestProperty("Authorization", "Bearer token");
		if (body != null)
		{
			con.setDoOutput(true);
			try (OutputStream out = con.getOutputStream())
			{
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertTrue(con.getResponseCode() < 300, path);
		return new JSONObject(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private String add(String parent, String name, String kind) throws Exception
	{
		return send("POST", "/drive/v1/nodes", new JSONObject().put("name", name).put("kind", kind)
			.put("parents", new org.json.JSONArray().put(parent)).toString()).getString("id");
	}

	@BeforeEach
	void start() throws Exception
	{
		drive = new CloudDriveServer();
		String rootId = send("GET", "/drive/v1/nodes?filters=isRoot:true", null).getJSONArray("data").getJSONObject(0).getString("id");
		folderId = add(rootId, "Backup", "FOLDER");
		manager = new CloudDriveManager(new CloudDriveConfig("dest-1"), new CloudDriveClient(drive.getEndpoint(), "token", 2));
	}

	@AfterEach
	void stop()
	{
		drive.close();
	}

	private static List<FileAttribute> list(CloudDriveFolderIterator it)
	{
		List<FileAttribute> list = new ArrayList<>();
		while (it.hasNext()) list.add(it.next());
		return list;
	}

	@Test
	void listsADestinationFolderPageByPage() throws Exception
	{
		add(folderId, "sub", "FOLDER");
		for (int i = 1; i <= 2; i++)
		{
			send("PUT", "/drive/v1/nodes/" + add(folderId, "file" + i + ".txt", "FILE") + "/content", "x".repeat(i));
		}
		CloudDriveCloudService service = new CloudDriveCloudService(manager.getClient(), manager, "/Backup");
		assertEquals("dest-1", service.getId());

		CloudDriveFolderIterator it = CloudDriveFolderIterator.create(folderId, "/Backup");
		it.setCloudManager(manager);
		List<FileAttribute> list = list(it);

		assertEquals(3, list.size());
		CloudDriveFileAttribute sub = (CloudDriveFileAttribute) list.get(0);
		assertEquals("/Backup/sub", sub.getPath());
		assertEquals(FsoType.DIRECTORY, sub.getType());
		assertEquals(folderId, sub.getParentId());
		CloudDriveFileAttribute file2 = (CloudDriveFileAttribute) list.get(2);
		assertEquals("/Backup/file2.txt", file2.getPath());
		assertEquals(2L, file2.getSize());
		assertThrows(CloudException.class, () -> service.getFileAttribute(file2.getId()));
	}

	@Test
	void storedNamesAreDecodedWhereTheyCanBe() throws Exception
	{
		add(folderId, "a.txt.5.3e8.gz", "FILE");
		add(folderId, "plain.txt", "FILE");
		CloudDriveFolderIterator it = new CloudDriveFolderIterator(folderId, "/Backup", false, true, false);
		it.setCloudManager(manager);
		List<FileAttribute> list = list(it);

		CloudDriveFileAttribute decoded = (CloudDriveFileAttribute) list.get(0);
		assertEquals("/Backup/a.txt", decoded.getPath());
		assertEquals(5L, decoded.getSize());
		assertEquals(1000L, decoded.getLastModified());
		assertEquals("/Backup/plain.txt", ((CloudDriveFileAttribute) list.get(1)).getPath());
	}

	@Test
	void aFailedListingEndsQuietlyAndOnlyACloudDriveManagerIsTaken() throws Exception
	{
		CloudDriveFolderIterator missing = CloudDriveFolderIterator.create("no-such-node", "/Backup");
		missing.setCloudManager(manager);
		assertFalse(missing.hasNext());

		CloudDriveManager unauthorized = new CloudDriveManager(new CloudDriveConfig("dest-2"), new CloudDriveClient(drive.getEndpoint(), "", 2));
		CloudDriveFolderIterator refused = CloudDriveFolderIterator.create(folderId, "/Backup");
		refused.setCloudManager(unauthorized);
		assertFalse(refused.hasNext());

		OneDriveManager other = new OneDriveManager(new com.ixdaria.onedrive.OneDriveManager(drive.getEndpoint(), "d", "t", 2), null);
		assertThrows(CloudException.class, () -> CloudDriveFolderIterator.create(folderId, "/Backup").setCloudManager(other));
	}
}
