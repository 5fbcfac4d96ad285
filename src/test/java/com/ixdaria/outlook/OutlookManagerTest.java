package com.ixdaria.outlook;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.afc.util.FileEventListener;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * A mailbox as paths through OutlookManager, against the Microsoft 365 stand-in: list its
 * folders and messages, read a message (backup) and write it back (restore).
 */
class OutlookManagerTest
{
	private static final String UPN = "ann@contoso.test";

	private M365Server m365;
	private M365Admin admin;
	private OutlookManager manager;
	private final List<String> created = new ArrayList<>();
	private long read;

	@TempDir
	java.io.File temp;

	@BeforeEach
	void start() throws Exception
	{
		m365 = new M365Server();
		admin = new M365Admin(m365.getEndpoint());
		admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", UPN));
		String inbox = admin.post("/v1.0/users/" + UPN + "/mailFolders", new JSONObject().put("displayName", "Inbox")).getString("id");
		admin.call("POST", "/v1.0/users/" + UPN + "/mailFolders/" + inbox + "/messages", mime("Quarterly report", "Numbers attached."));
		CloudConfig config = new CloudConfig();
		config.setApiBaseUrl(m365.getEndpoint());
		config.setTempPath(temp.getPath());
		config.setBasicMode(true);
		config.setDirectMode(true);
		config.setDirectDownload(true);
		manager = new OutlookManager(config, new AuthContext("token"), temp, new FileEventListener()
		{
			public void bytesTransferred(long count)
			{
				read += count;
			}

			public void onCreate(String path)
			{
				created.add(path);
			}

			public void onFailure(String path)
			{
			}
		}, new Executor(2, 10), null, false, UPN);
	}

	@AfterEach
	void stop()
	{
		if (manager != null)
			manager.release();
		m365.close();
	}

	private static String mime(String subject, String text)
	{
		String msg = "Subject: " + subject + "\r\nContent-Type: text/plain\r\n\r\n" + text + "\r\n";
		return Base64.getEncoder().encodeToString(msg.getBytes(StandardCharsets.UTF_8));
	}

	private List<ItemInfo> list(String path)
	{
		List<ItemInfo> entries = new ArrayList<>();
		ListRequest r = manager.list(path, false, false, false, false, false, null, false, "", null);
		while (r.hasNext())
			entries.add((ItemInfo) r.next());
		r.close();
		return entries;
	}

	private static List<String> names(List<ItemInfo> entries)
	{
		List<String> names = new ArrayList<>();
		for (ItemInfo e : entries)
			names.add(e.getPath());
		return names;
	}

	@Test
	void listsTheMailboxTreeDownToTheMessages() throws Exception
	{
		assertEquals(List.of("Mail", "Calendar", "Contact", "Task"), names(list("")));
		assertEquals(List.of("Inbox", "Notes", "Calendar", "Contacts", "Tasks"), names(list("Mail")));

		List<ItemInfo> messages = list("Mail/Inbox");
		assertEquals(1, messages.size());
		ItemInfo m = messages.get(0);
		assertEquals(EntryType.FILE, m.getType());
		assertEquals("message-0002", m.getPath());
		assertEquals("Quarterly report", m.getName());
		assertNotNull(manager.getFileAttributes("Mail/Inbox/message-0002", false));
	}

	@Test
	void readsAMessageAndWritesItBackAsANewMessage() throws Exception
	{
		byte[] data;
		try (InputStream in = manager.getInputStream("Mail/Inbox", "message-0002"))
		{
			data = in.readAllBytes();
		}
		assertTrue(new String(data, StandardCharsets.UTF_8).contains("Numbers attached."));
		assertEquals(data.length, read);

		try (OutputStream out = manager.getOutputStream("Mail/Inbox", "message-0002"))
		{
			out.write(data);
		}

		List<ItemInfo> messages = list("Mail/Inbox");
		assertEquals(List.of("message-0002", "message-0003"), names(messages));
		assertEquals("Quarterly report", messages.get(1).getName());
		try (InputStream in = manager.getInputStream("Mail/Inbox", "message-0003"))
		{
			assertArrayEquals(data, in.readAllBytes());
		}
	}

	@Test
	void refusesAMessageOutsideAFolderAndAMissingOne()
	{
		assertThrows(NotFoundException.class, () -> manager.getInputStream("Mail/Inbox", "message-0099"));
		assertThrows(CloudException.class, () -> manager.getOutputStream("Mail", "loose"));
	}
}
