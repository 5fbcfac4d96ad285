package com.ixdaria.backup;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.ListMessagesResponse;
import com.google.api.services.gmail.model.Message;
import com.google.api.client.http.GenericUrl;
import com.google.api.services.chat.v1.HangoutsChat;
import com.google.api.services.chat.v1.model.Attachment;
import com.google.api.services.chat.v1.model.ListSpacesResponse;
import com.google.api.services.chat.v1.model.Space;
import com.google.api.services.people.v1.PeopleService;
import com.google.api.services.people.v1.model.ListConnectionsResponse;
import com.google.api.services.people.v1.model.Person;
import com.google.api.services.tasks.Tasks;
import com.google.api.services.tasks.model.Task;
import com.google.api.services.tasks.model.TaskList;
import com.ixdaria.afc.io.ProgressTracker;
import com.ixdaria.obx.core.backup.file.ItemSource;
import com.ixdaria.outlook.CloudPath;
import com.ixdaria.outlook.ContentRef;
import com.ixdaria.outlook.StoreIndex;
import com.ixdaria.outlook.StoreInfo;
import com.ixdaria.outlook.StoreSource;

import com.google.api.client.json.gson.GsonFactory;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One Google Workspace user as a cloud source, under "Google Workspace/Users/&lt;user&gt;": "Gmail"
 * holds the user's messages ("&lt;id&gt;.eml", their MIME content, kind GMAIL_MESSAGE), "Drive" the
 * folders and files of the user's drive (a file's content is its head revision, kind
 * DRIVE_REVISION_CONTENT; the store of a file is the file, named by its head revision; a native
 * document, spreadsheet or presentation, of the kind of its type, is exported in its Office form as
 * of its last change), "Tasks"
 * the user's task lists, each a folder of its tasks ("&lt;id&gt;.json", the task as Google gives it,
 * handed with the listing) with "tasks.order" (the ids of the tasks in their order, kind
 * TASK_TASK_POSITIONS), and "lists.order" (the ids of the lists in their order, kind
 * TASK_TASKLIST_POSITIONS); an order's revision is told by the listing, its content read when it
 * is backed up; "Contacts" the user's contacts ("&lt;id&gt;.json", handed with the listing) and
 * their photos ("&lt;id&gt;.jpg", kind CONTACTS_PERSON_PHOTO, read from the photo's url, which is its
 * revision); "Chat" the user's spaces, each a folder of its messages ("&lt;id&gt;.json", handed with
 * the listing) and their attachments ("&lt;id&gt;-&lt;name&gt;", kind CHAT_SHARED_MEDIA, its data read by its
 * resource name, which is its revision). Read through Google's Gmail, Drive, Tasks, People and Chat
 * clients; each item done is told to the command.
 */
public class GoogleWorkspaceSource implements ItemSource, StoreSource
{
	static final String GMAIL = "Gmail";
	static final String DRIVE = "Drive";
	static final String TASKS = "Tasks";
	static final String CONTACTS = "Contacts";
	static final String CHAT = "Chat";
	private static final String FOLDER = "application/vnd.google-apps.folder";
	/** The form a native document, spreadsheet or presentation is exported in: it has no content of its own to download. */
	private static final java.util.Map<String, String> EXPORTS = java.util.Map.of(
		"application/vnd.google-apps.document", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
		"application/vnd.google-apps.spreadsheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
		"application/vnd.google-apps.presentation", "application/vnd.openxmlformats-officedocument.presentationml.presentation");

	private final Gmail gmail;
	private final Drive drive;
	private final Tasks tasks;
	private final PeopleService people;
	private final HangoutsChat chat;
	private final String user;
	private final String root;
	private final GoogleWorkspaceBackupCommand command;
	private long bytesRead;
	private int itemsDone;

	public GoogleWorkspaceSource(Gmail gmail, Drive drive, Tasks tasks, PeopleService people, HangoutsChat chat, String user, GoogleWorkspaceBackupCommand command)
	{
		this.chat = chat;
		this.people = people;
		this.gmail = gmail;
		this.drive = drive;
		this.tasks = tasks;
		this.user = user;
		this.root = GoogleWorkspaceBackupCommand.USERS + "/" + user;
		this.command = command;
	}

	/** An item's id in the user's account, as the job knows it: ids are the user's own. */
	private String id(String local)
	{
		return user + "|" + local;
	}

	private String local(String pathId)
	{
		return pathId.substring(user.length() + 1);
	}

	/** The area folder of the user ("Gmail", "Drive" or "Tasks"). */
	CloudPath area(String name)
	{
		CloudPath p = new CloudPath(root, name);
		p.setPathId(id(GMAIL.equals(name) ? "gmail:" : DRIVE.equals(name) ? "drive:root" : TASKS.equals(name) ? "tasks:" : CONTACTS.equals(name) ? "people:" : "chat:"));
		return p;
	}

	public List listItems(CloudPath folder) throws Exception
	{
		List items = new ArrayList();
		String path = folder.getPath();
		if (path.equals(root))
		{
			items.add(area(GMAIL));
			items.add(area(DRIVE));
			items.add(area(TASKS));
			items.add(area(CONTACTS));
			items.add(area(CHAT));
		}
		else if (path.equals(root + "/" + GMAIL))
		{
			String page = null;
			do
			{
				ListMessagesResponse list = gmail.users().messages().list(user).setPageToken(page).execute();
				if (list.getMessages() != null)
				{
					for (Message m : list.getMessages())
					{
						Message meta = gmail.users().messages().get(user, m.getId()).setFormat("minimal").execute();
						CloudPath item = new CloudPath(path, m.getId() + ".eml");
						item.setPathId(id("gmail:" + m.getId()));
						item.setExtType("GMAIL_MESSAGE");
						item.setSize(meta.getSizeEstimate() == null ? -1 : meta.getSizeEstimate());
						item.setModified(meta.getInternalDate() == null ? 0 : meta.getInternalDate());
						items.add(item);
					}
				}
				page = list.getNextPageToken();
			}
			while (page != null);
		}
		else if (path.startsWith(root + "/" + DRIVE))
		{
			String parent = local(folder.getPathId()).substring("drive:".length());
			String page = null;
			do
			{
				FileList list = drive.files().list().setQ("'" + parent.replace("'", "\\'") + "' in parents and trashed = false")
					.setFields("nextPageToken, files(id, name, mimeType, size, modifiedTime, headRevisionId)").setPageToken(page).execute();
				for (File f : list.getFiles())
				{
					CloudPath item = new CloudPath(path, f.getName());
					item.setPathId(id("drive:" + f.getId()));
					if (EXPORTS.containsKey(f.getMimeType()))
					{
						// a native file has no head revision: its kind is its type, its revision its last change, its export's size unknown
						item.setExtType(f.getMimeType());
						item.setRevisionKey(String.valueOf(f.getModifiedTime()));
						item.setModified(f.getModifiedTime() == null ? 0 : f.getModifiedTime().getValue());
					}
					else if (!FOLDER.equals(f.getMimeType()))
					{
						item.setExtType("DRIVE_REVISION_CONTENT");
						item.setRevisionKey(f.getHeadRevisionId());
						item.setSize(f.getSize() == null ? -1 : f.getSize());
						item.setModified(f.getModifiedTime() == null ? 0 : f.getModifiedTime().getValue());
					}
					items.add(item);
				}
				page = list.getNextPageToken();
			}
			while (page != null);
		}
		else if (path.equals(root + "/" + TASKS))
		{
			List<String> order = new ArrayList<String>();
			for (TaskList l : taskLists())
			{
				CloudPath list = new CloudPath(path, l.getTitle());
				list.setPathId(id("tasks:list:" + l.getId()));
				items.add(list);
				order.add(l.getId());
			}
			items.add(order(path, "lists.order", id("tasks:order"), "TASK_TASKLIST_POSITIONS", order));
		}
		else if (path.startsWith(root + "/" + TASKS + "/") && local(folder.getPathId()).startsWith("tasks:list:"))
		{
			String listId = local(folder.getPathId()).substring("tasks:list:".length());
			List<String> order = new ArrayList<String>();
			for (Task t : tasksOf(listId))
			{
				CloudPath item = new CloudPath(path, t.getId() + ".json");
				String json = GsonFactory.getDefaultInstance().toString(t);
				item.setPathId(id("tasks:task:" + t.getId()));
				item.setExtType("TASK_TASK");
				item.setInlineContent(json);
				item.setSize(json.getBytes(StandardCharsets.UTF_8).length);
				item.setRevisionKey(t.getEtag() != null ? t.getEtag() : t.getUpdated());
				items.add(item);
				order.add(t.getId());
			}
			items.add(order(path, "tasks.order", id("tasks:list:" + listId + ":order"), "TASK_TASK_POSITIONS", order));
		}
		else if (path.equals(root + "/" + CONTACTS))
		{
			String page = null;
			do
			{
				ListConnectionsResponse list = people.people().connections().list("people/me").setPersonFields("names,emailAddresses,photos")
					.setPageToken(page).execute();
				for (int i = 0; list.getConnections() != null && i < list.getConnections().size(); i++)
				{
					Person p = list.getConnections().get(i);
					String cid = p.getResourceName().substring("people/".length());
					CloudPath item = new CloudPath(path, cid + ".json");
					String json = GsonFactory.getDefaultInstance().toString(p);
					item.setPathId(id("people:" + cid));
					item.setExtType("CONTACTS_PERSON");
					item.setInlineContent(json);
					item.setSize(json.getBytes(StandardCharsets.UTF_8).length);
					item.setRevisionKey(p.getEtag());
					items.add(item);
					if (p.getPhotos() != null && !p.getPhotos().isEmpty() && !Boolean.TRUE.equals(p.getPhotos().get(0).getDefault()))
					{
						CloudPath photo = new CloudPath(path, cid + ".jpg");
						photo.setPathId(id("people:photo:" + cid));
						photo.setExtType("CONTACTS_PERSON_PHOTO");
						photo.setRevisionKey(p.getPhotos().get(0).getUrl());
						items.add(photo);
					}
				}
				page = list.getNextPageToken();
			}
			while (page != null);
		}
		else if (path.equals(root + "/" + CHAT))
		{
			String page = null;
			do
			{
				ListSpacesResponse list = chat.spaces().list().setPageToken(page).execute();
				for (int i = 0; list.getSpaces() != null && i < list.getSpaces().size(); i++)
				{
					Space sp = list.getSpaces().get(i);
					CloudPath space = new CloudPath(path, sp.getDisplayName() != null ? sp.getDisplayName() : sp.getName().substring("spaces/".length()));
					space.setPathId(id("chat:" + sp.getName()));
					items.add(space);
				}
				page = list.getNextPageToken();
			}
			while (page != null);
		}
		else if (path.startsWith(root + "/" + CHAT + "/") && local(folder.getPathId()).startsWith("chat:spaces/"))
		{
			String page = null;
			do
			{
				com.google.api.services.chat.v1.model.ListMessagesResponse list = chat.spaces().messages().list(local(folder.getPathId()).substring("chat:".length())).setPageToken(page).execute();
				for (int i = 0; list.getMessages() != null && i < list.getMessages().size(); i++)
				{
					com.google.api.services.chat.v1.model.Message m = list.getMessages().get(i);
					String mid = m.getName().substring(m.getName().lastIndexOf('/') + 1);
					CloudPath item = new CloudPath(path, mid + ".json");
					String json = GsonFactory.getDefaultInstance().toString(m);
					item.setPathId(id("chat:" + m.getName()));
					item.setExtType("CHAT_MESSAGE");
					item.setInlineContent(json);
					item.setSize(json.getBytes(StandardCharsets.UTF_8).length);
					item.setRevisionKey(m.getLastUpdateTime() != null ? m.getLastUpdateTime() : m.getCreateTime());
					items.add(item);
					for (int a = 0; m.getAttachment() != null && a < m.getAttachment().size(); a++)
					{
						Attachment att = m.getAttachment().get(a);
						if (att.getAttachmentDataRef() == null) continue;
						CloudPath media = new CloudPath(path, mid + "-" + att.getContentName());
						media.setPathId(id("chat:media:" + m.getName() + "/" + att.getContentName()));
						media.setExtType("CHAT_SHARED_MEDIA");
						media.setRevisionKey(att.getAttachmentDataRef().getResourceName());
						items.add(media);
					}
				}
				page = list.getNextPageToken();
			}
			while (page != null);
		}
		else
		{
			throw new IllegalArgumentException("Not a path of " + root + ": " + path);
		}
		// what the set deselects is left out
		for (java.util.Iterator it = items.iterator(); it.hasNext();)
		{
			if (!command.isSelected(((CloudPath) it.next()).getPath())) it.remove();
		}
		return items;
	}

	/** The item of an order (of lists or of tasks): its revision tells the order, its content is read anew. */
	private static CloudPath order(String folder, String name, String id, String kind, List<String> order)
	{
		CloudPath item = new CloudPath(folder, name);
		item.setPathId(id);
		item.setExtType(kind);
		item.setRevisionKey(Integer.toHexString(String.join("\n", order).hashCode()));
		return item;
	}

	private List<TaskList> taskLists() throws Exception
	{
		List<TaskList> all = new ArrayList<TaskList>();
		String page = null;
		do
		{
			com.google.api.services.tasks.model.TaskLists list = tasks.tasklists().list().setPageToken(page).execute();
			if (list.getItems() != null) all.addAll(list.getItems());
			page = list.getNextPageToken();
		}
		while (page != null);
		return all;
	}

	/** The list's tasks, in their order. */
	private List<Task> tasksOf(String listId) throws Exception
	{
		List<Task> all = new ArrayList<Task>();
		String page = null;
		do
		{
			com.google.api.services.tasks.model.Tasks list = tasks.tasks().list(listId).setPageToken(page).execute();
			if (list.getItems() != null) all.addAll(list.getItems());
			page = list.getNextPageToken();
		}
		while (page != null);
		return all;
	}

	public InputStream openItem(CloudPath item, ContentRef ref, long offset) throws Exception
	{
		String id = local(item.getPathId());
		InputStream in;
		if (id.startsWith("chat:media:"))
		{
			// the attachment's data, by its resource name (its revision)
			in = chat.media().download(item.getRevisionKey()).executeMediaAsInputStream();
		}
		else if (id.startsWith("people:photo:"))
		{
			// the photo at its url (its revision)
			in = people.getRequestFactory().buildGetRequest(new GenericUrl(item.getRevisionKey())).execute().getContent();
		}
		else if (id.startsWith("tasks:"))
		{
			// an order: the ids of the lists, or of a list's tasks, one a line
			List<String> order = new ArrayList<String>();
			if (id.equals("tasks:order"))
			{
				for (TaskList l : taskLists()) order.add(l.getId());
			}
			else
			{
				for (Task t : tasksOf(id.substring("tasks:list:".length(), id.length() - ":order".length()))) order.add(t.getId());
			}
			in = new ByteArrayInputStream((order.isEmpty() ? "" : String.join("\n", order) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		else if (id.startsWith("gmail:"))
		{
			in = new ByteArrayInputStream(gmail.users().messages().get(user, id.substring(6)).setFormat("raw").execute().decodeRaw());
		}
		else if (EXPORTS.containsKey(item.getExtType()))
		{
			in = drive.files().export(getStoreId(item.getPathId()), EXPORTS.get(item.getExtType())).executeMediaAsInputStream();
		}
		else
		{
			in = drive.files().get(getStoreId(item.getPathId())).executeMediaAsInputStream();
		}
		in.skipNBytes(offset);
		return in;
	}

	public String getStoreId(String pathId)
	{
		String id = local(pathId);
		return id.startsWith("drive:") ? id.substring(6) : null;
	}

	/** The files of the drive, each named by its head revision. */
	public Object getStoreIndex() throws Exception
	{
		StoreIndex index = new StoreIndex();
		String page = null;
		do
		{
			FileList list = drive.files().list().setQ("trashed = false").setFields("nextPageToken, files(id, headRevisionId)").setPageToken(page).execute();
			for (File f : list.getFiles())
			{
				index.add(new StoreInfo(f.getId(), f.getHeadRevisionId()));
			}
			page = list.getNextPageToken();
		}
		while (page != null);
		return index;
	}

	public ProgressTracker getProgress()
	{
		return new ProgressTracker()
		{
			public void bytesTransferred(long count)
			{
				synchronized (GoogleWorkspaceSource.this)
				{
					bytesRead += count;
				}
			}
		};
	}

	public synchronized void processItem(CloudPath item)
	{
		itemsDone++;
	}

	public synchronized int getItemsDone()
	{
		return itemsDone;
	}

	public synchronized long getBytesRead()
	{
		return bytesRead;
	}

	public void report(CloudPath item, boolean ok)
	{
		command.reportItem(item.getPath(), ok);
	}

	public boolean isCancelled()
	{
		return command.isStopRequested();
	}
}
