/*
 * Checks OutlookManager against a local M365Server, which M365Admin seeds with one user who has an
 * Inbox message, a to-do list with one task, a contact folder with one contact and one calendar
 * event. Each test walks the manager's path tree from the root to an area, then a folder, then an
 * item using list. It reads items with getInputStream and writes them back with getOutputStream,
 * then lists again to find the new item. The setup's listener adds transferred byte counts to read
 * and records created folder paths in created, and tests compare both. Managers built by
 * outsideBasicMode share the server and temp folder and are released in finally blocks.
 */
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
	/**
	 * Used both to create the user on the server and as the mailbox every manager opens, so each
	 * admin path is built from it.
	 */
	private static final String UPN = "ann@contoso.test";

	private M365Server m365;
	private M365Admin admin;
	private OutlookManager manager;
	/**
	 * Filled by the listener's onCreate; the contact test expects exactly one folder path here, so
	 * only folders the manager itself makes during a test may land in it.
	 */
	private final List<String> created = new ArrayList<>();
	/**
	 * Running total of bytesTransferred; the message test compares it with the length of one read
	 * message, so listing and attribute lookups before that read must report no transfers.
	 */
	private long read;

	@TempDir
	java.io.File temp;

	@BeforeEach
	void start() throws Exception
	{
		// A new server for each test keeps the seeded ids the tests expect, such as message-0002
		// and task-0002, the same in every test.
		m365 = new M365Server();
		admin = new M365Admin(m365.getEndpoint());
		// The user has to exist before any of its folders, lists, contacts or events can be
		// posted.
		admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", UPN));
		String inbox = admin.post("/v1.0/users/" + UPN + "/mailFolders", new JSONObject().put("displayName", "Inbox")).getString("id");
		// The message body is base64 MIME text, not JSON, so it goes through call rather than
		// post.
		admin.call("POST", "/v1.0/users/" + UPN + "/mailFolders/" + inbox + "/messages", mime("Quarterly report", "Numbers attached."));
		String errands = admin.post("/v1.0/users/" + UPN + "/todo/lists", new JSONObject().put("displayName", "Errands")).getString("id");
		admin.post("/v1.0/users/" + UPN + "/todo/lists/" + errands + "/tasks", new JSONObject().put("title", "Buy stamps").put("status", "notStarted"));
		String family = admin.post("/v1.0/users/" + UPN + "/contactFolders", new JSONObject().put("displayName", "Family")).getString("id");
		admin.post("/v1.0/users/" + UPN + "/contactFolders/" + family + "/contacts", new JSONObject().put("displayName", "Bob Smith").put("givenName", "Bob"));
		admin.post("/v1.0/users/" + UPN + "/calendar/events", new JSONObject().put("subject", "Dentist").put("location", new JSONObject().put("displayName", "Main St")));
		// This config turns on basic, direct, direct download, native task and file modes;
		// outsideBasicMode builds a config that sets only direct download, so tests can compare
		// the two routes.
		CloudConfig config = new CloudConfig();
		config.setApiBaseUrl(m365.getEndpoint());
		config.setTempPath(temp.getPath());
		config.setBasicMode(true);
		config.setDirectMode(true);
		config.setDirectDownload(true);
		config.setNativeTaskMode(true);
		config.setFileMode(true);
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
		// Guards against start failing before the manager was built; the server is still closed
		// either way.
		if (manager != null)
			manager.release();
		m365.close();
	}

	/**
	 * Builds the smallest MIME message the server accepts: a Subject header, a plain-text content
	 * type, a blank line and the body, with CRLF line ends. It returns base64 of the UTF-8 bytes,
	 * the form the message endpoint takes and the form an export returns.
	 */
	private static String mime(String subject, String text)
	{
		String msg = "Subject: " + subject + "\r\nContent-Type: text/plain\r\n\r\n" + text + "\r\n";
		return Base64.getEncoder().encodeToString(msg.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Drains a ListRequest for path into a list and closes it; the flags and nulls are passed
	 * exactly as every test here passes them, and each element is cast to ItemInfo.
	 */
	private List<ItemInfo> list(String path)
	{
		List<ItemInfo> entries = new ArrayList<>();
		ListRequest r = manager.list(path, false, false, false, false, false, null, false, "", null);
		while (r.hasNext())
			entries.add((ItemInfo) r.next());
		r.close();
		return entries;
	}

	/**
	 * getPath gives an entry's own last segment, such as "Inbox" under "Mail", not its full path,
	 * which is why the expected lists hold bare names.
	 */
	private static List<String> names(List<ItemInfo> entries)
	{
		List<String> names = new ArrayList<>();
		for (ItemInfo e : entries)
			names.add(e.getPath());
		return names;
	}

	@Test
	void listsReadsAndWritesBackAMessage() throws Exception
	{
		// The root lists its areas in a fixed order, and Mail lists the seeded Inbox first,
		// followed by its fixed subfolders.
		assertEquals(List.of("Mail", "Calendar", "Contact", "Task"), names(list("")));
		assertEquals(List.of("Inbox", "Notes", "Calendar", "Contacts", "Tasks"), names(list("Mail")));

		List<ItemInfo> messages = list("Mail/Inbox");
		assertEquals(1, messages.size());
		ItemInfo m = messages.get(0);
		// A message is a FILE entry whose path is its item id and whose name is its subject.
		assertEquals(EntryType.FILE, m.getType());
		assertEquals("message-0002", m.getPath());
		assertEquals("Quarterly report", m.getName());
		assertNotNull(manager.getFileAttributes("Mail/Inbox/message-0002", false));

		// read (backup) and written back (restore) as a new message
		byte[] data;
		try (InputStream in = manager.getInputStream("Mail/Inbox", "message-0002"))
		{
			data = in.readAllBytes();
		}
		assertTrue(new String(data, StandardCharsets.UTF_8).contains("Numbers attached."));
		// Every byte read is reported exactly once through bytesTransferred, so the total equals
		// the message length.
		assertEquals(data.length, read);

		// Writing under an existing item name does not overwrite it; the restore adds a new
		// message that gets the next id, message-0003, which is checked below.
		try (OutputStream out = manager.getOutputStream("Mail/Inbox", "message-0002"))
		{
			out.write(data);
		}

		messages = list("Mail/Inbox");
		assertEquals(List.of("message-0002", "message-0003"), names(messages));
		assertEquals("Quarterly report", messages.get(1).getName());
		try (InputStream in = manager.getInputStream("Mail/Inbox", "message-0003"))
		{
			// The restored copy reads back byte for byte the same as the backup.
			assertArrayEquals(data, in.readAllBytes());
		}
	}

	/**
	 * Sets only direct download and passes no listener, so the other mode flags keep their
	 * CloudConfig defaults; the caller must release the returned manager.
	 */
	private OutlookManager outsideBasicMode(boolean directDownload) throws Exception
	{
		CloudConfig config = new CloudConfig();
		config.setApiBaseUrl(m365.getEndpoint());
		config.setTempPath(temp.getPath());
		config.setDirectDownload(directDownload);
		return new OutlookManager(config, new AuthContext("token"), temp, null, new Executor(2, 10), null, false, UPN);
	}

	@Test
	void backsUpMessagesThroughTheExportBatch() throws Exception
	{
		// an account without direct download exports its items in one batch
		OutlookManager personal = outsideBasicMode(false);
		try
		{
			// The item carries the message's id, taken from its attributes, as its entry id
			// property, which is how the batch names the message to export.
			ItemInfo entry = personal.getFileAttributes("Mail/Inbox/message-0002", false);
			OutlookItem item = new OutlookItem("Mail/Inbox/message-0002");
			item.setEntryIdProperty(new PropertyValue(entry.getId()));
			BatchResponseReader reader = personal.getExportItems("Mail/Inbox/message-0002", List.of(item));
			OutlookItem got = reader.takeNext();
			assertEquals(ItemResult.SUCCESS, got.getResult(), got.getMessage());
			// Without direct download the item's stream is the base64 export, read as ASCII and
			// then decoded to find the body text.
			String data = new String(got.getInputStream(null, null, null).readAllBytes(), StandardCharsets.US_ASCII);
			assertTrue(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8).contains("Numbers attached."));
			// One item goes in and one result comes out; null marks the end of the batch.
			assertNull(reader.takeNext());
		}
		finally
		{
			personal.release();
		}

		// with direct download, the area's manager reads its items in a JSON batch
		OutlookManager direct = outsideBasicMode(true);
		try
		{
			String id = direct.getFileAttributes("Mail/Inbox/message-0002", false).getId();
			OutlookItem item = new OutlookItem("Mail/Inbox/message-0002");
			item.setEntryIdProperty(new PropertyValue(id));
			BatchResponseReader reader = direct.getExportItems("Mail/Inbox/message-0002", List.of(item));
			OutlookItem got = reader.takeNext();
			assertEquals(ItemResult.SUCCESS, got.getResult(), got.getMessage());
			// With direct download the same message comes back as JSON with a subject field
			// instead of base64 MIME.
			JSONObject message = new JSONObject(new String(got.getInputStream(null, null, null).readAllBytes(), StandardCharsets.UTF_8));
			assertEquals("Quarterly report", message.getString("subject"));
			assertNull(reader.takeNext());
		}
		finally
		{
			direct.release();
		}
	}

	@Test
	void restoresAMessageThroughAnImportSessionOutsideBasicMode() throws Exception
	{
		OutlookManager business = outsideBasicMode(false);
		try
		{
			// the exported form of a message is its content as base64
			try (OutputStream out = business.getOutputStream("Mail/Inbox", "message-0002"))
			{
				// Outside basic mode the written bytes must be the exported form, base64 MIME,
				// which the manager passes to an import session.
				out.write(mime("Restored report", "Numbers again.").getBytes(StandardCharsets.US_ASCII));
			}
			List<ItemInfo> messages = new ArrayList<>();
			// The list helper uses the basic-mode manager, so this loop drains this manager's
			// listing inline.
			for (ListRequest r = business.list("Mail/Inbox", false, false, false, false, false, null, false, "", null); r.hasNext();)
				messages.add((ItemInfo) r.next());
			// The import adds message-0003 with the subject of the written text and leaves
			// message-0002 as it was.
			assertEquals(List.of("message-0002", "message-0003"), names(messages));
			assertEquals("Restored report", messages.get(1).getName());
		}
		finally
		{
			business.release();
		}
	}

	@Test
	void listsReadsAndWritesBackATask() throws Exception
	{
		// The Task area lists to-do lists by display name, and each list holds tasks with ids such
		// as task-0002.
		assertEquals(List.of("Errands"), names(list("Task")));
		List<ItemInfo> tasks = list("Task/Errands");
		assertEquals(List.of("task-0002"), names(tasks));
		assertEquals("Buy stamps", tasks.get(0).getName());

		JSONObject task;
		try (InputStream in = manager.getInputStream("Task/Errands", "task-0002"))
		{
			task = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		// A task reads back as the server's JSON, with the same status it was posted with.
		assertEquals("notStarted", task.getString("status"));

		try (OutputStream out = manager.getOutputStream("Task/Errands", "task-0002"))
		{
			// Only title and status are written back; this creates a second task rather than
			// replacing task-0002.
			out.write(new JSONObject().put("title", task.getString("title")).put("status", task.getString("status")).toString().getBytes(StandardCharsets.UTF_8));
		}
		tasks = list("Task/Errands");
		assertEquals(2, tasks.size());
		assertEquals("Buy stamps", tasks.get(1).getName());

		// a new list is made for a task written into it
		assertTrue(manager.mkdirs("Task/Chores"));
		assertEquals(List.of("Errands", "Chores"), names(list("Task")));
	}

	@Test
	void listsReadsAndWritesBackAnEvent() throws Exception
	{
		// The Calendar area has a single folder named Calendar, and event ids have six digits,
		// unlike the other item kinds.
		assertEquals(List.of("Calendar"), names(list("Calendar")));
		List<ItemInfo> events = list("Calendar/Calendar");
		assertEquals(List.of("event-000001"), names(events));
		assertEquals("Dentist", events.get(0).getName());

		JSONObject event;
		try (InputStream in = manager.getInputStream("Calendar/Calendar", "event-000001"))
		{
			event = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		assertEquals("Main St", event.getJSONObject("location").getString("displayName"));

		// Writing the subject and location back adds event-000002 beside the original.
		try (OutputStream out = manager.getOutputStream("Calendar/Calendar", "event-000001"))
		{
			out.write(new JSONObject().put("subject", event.getString("subject")).put("location", event.getJSONObject("location")).toString().getBytes(StandardCharsets.UTF_8));
		}
		events = list("Calendar/Calendar");
		assertEquals(List.of("event-000001", "event-000002"), names(events));
		assertEquals("Dentist", events.get(1).getName());

		// the first one deleted through the tree is gone from the calendar
		assertTrue(manager.delete(null, "Calendar/Calendar", "event-000001", EntryType.FILE));
		assertEquals(List.of("event-000002"), names(list("Calendar/Calendar")));
		assertFalse(manager.delete(null, "Calendar/Calendar", "event-000001", EntryType.FILE));
	}

	@Test
	void listsReadsAndWritesBackAContact() throws Exception
	{
		assertEquals(List.of("Family"), names(list("Contact")));
		List<ItemInfo> contacts = list("Contact/Family");
		assertEquals(List.of("contact-0002"), names(contacts));
		assertEquals("Bob Smith", contacts.get(0).getName());

		byte[] data;
		try (InputStream in = manager.getInputStream("Contact/Family", "contact-0002"))
		{
			data = in.readAllBytes();
		}
		assertEquals("Bob", new JSONObject(new String(data, StandardCharsets.UTF_8)).getString("givenName"));

		// written back into the folder it is written to, made first when missing
		try (OutputStream out = manager.getOutputStream("Contact/Friends", "contact-0002"))
		{
			out.write(new JSONObject().put("displayName", "Bob Smith").put("givenName", "Bob").toString().getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(List.of("Family", "Friends"), names(list("Contact")));
		contacts = list("Contact/Friends");
		assertEquals(1, contacts.size());
		assertEquals("Bob Smith", contacts.get(0).getName());
		assertEquals(List.of("Friends"), created);
	}

	@Test
	void refusesAMessageOutsideAFolderAndAMissingOneAndReportsAFailedUploadAtClose() throws Exception
	{
		// A missing item name fails when the stream is opened with NotFoundException, and writing
		// straight into an area with no folder fails when it is opened with CloudException.
		assertThrows(NotFoundException.class, () -> manager.getInputStream("Mail/Inbox", "message-0099"));
		assertThrows(CloudException.class, () -> manager.getOutputStream("Mail", "loose"));

		// the folder goes away on the server after it was listed: the writer learns it at close
		String inbox = manager.getFileAttributes("Mail/Inbox", true).getId();
		admin.call("DELETE", "/v1.0/users/" + UPN + "/mailFolders/" + inbox, "");
		// Opening still succeeds because the manager still knows the folder; the failure only
		// shows at close as an IOException with this message.
		OutputStream out = manager.getOutputStream("Mail/Inbox", "message-0002");
		out.write("Subject: late\r\n\r\nbody".getBytes(StandardCharsets.UTF_8));
		java.io.IOException e = assertThrows(java.io.IOException.class, out::close);
		assertTrue(e.getMessage().contains("Failed to get OutputStream of file"), e.getMessage());
	}

	@Test
	void basicModeRoutesOnlyTheFourAreasAndTheChinaCloudHasNoTasks() throws Exception
	{
		// In basic mode a root area outside the four known ones is refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> manager.list("Journal", false, false, false, false, false, null, false, "", null));

		CloudConfig config = new CloudConfig();
		config.setApiBaseUrl(m365.getEndpoint());
		config.setBasicMode(true);
		// With the China region the root lists only three areas, and Task is missing.
		config.setRegion(CloudRegion.CHINA);
		OutlookManager china = new OutlookManager(config, new AuthContext("token"), temp, null, new Executor(2, 10), null, false, UPN);
		try
		{
			List<String> names = new ArrayList<>();
			for (ListRequest r = china.list("", false, false, false, false, false, null, false, "", null); r.hasNext();)
				names.add(((ItemInfo) r.next()).getPath());
			assertEquals(List.of("Mail", "Calendar", "Contact"), names);
		}
		finally
		{
			china.release();
		}
	}
}
