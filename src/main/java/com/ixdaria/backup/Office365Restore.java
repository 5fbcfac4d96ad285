package com.ixdaria.backup;

import com.ixdaria.afc.util.FileEventListener;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.office365.FileSystemClient;
import com.ixdaria.outlook.Entry;
import com.ixdaria.outlook.ExchangeOnlineManager;
import com.ixdaria.outlook.ItemInfo;
import com.ixdaria.outlook.ListRequest;
import com.ixdaria.outlook.OutlookManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The restore of a Microsoft 365 set into the Microsoft 365 tree: the items at or under the
 * selected paths (none selected: the target user's own path) are each written into the
 * mailbox or OneDrive of the user the target names ("Office 365/Users/&lt;user&gt;": the user they were
 * backed up from or, selected by its path, another), into the folder they were backed up from (made when missing); an item of
 * a group's mailbox or of the public folders goes back to its own place there (over EWS). A
 * message, event, contact or task is made anew in its folder (a business account's message
 * through an import session, from its export form), unless an item of its name (its id there) is
 * in that folder already; a file is uploaded in its place.
 */
public class Office365Restore extends ItemRestore
{
	private final OutlookManager mailbox;
	/** The manager messages are written through: a business account's imports them. */
	private final OutlookManager mail;
	private final FileSystemClient drive;
	private final String token;
	private final File tempDir;
	/** The tree, for items of a group's mailbox or of the public folders; opened on first use. */
	private ExchangeOnlineManager tree;
	/** The user restored into. */
	private final String upn;
	/** The backed-up paths restored, each with what is under it. */
	private final List<String> selected;
	/** The names of the items in each folder written to, listed on first use. */
	private final Map<String, Set<String>> present = new HashMap<String, Set<String>>();

	public Office365Restore(BackupSet backupSet, String target) throws Exception
	{
		this(backupSet, target, Collections.<String>emptyList());
	}

	/**
	 * A restore into the target user of the items at or under the given backed-up paths (none: the
	 * target user's own).
	 */
	public Office365Restore(BackupSet backupSet, String target, List<String> paths) throws Exception
	{
		super(backupSet);
		// The third part of the target is the user restored into.
		String upn = Office365BackupCommand.split(target)[2];
		this.upn = upn;
		// With no paths given, only the target user's own tree is restored.
		selected = paths.isEmpty() ? Collections.singletonList(Office365BackupCommand.USERS + "/" + upn) : paths;
		String token = Office365BackupCommand.getAccessToken(backupSet);
		this.token = token;
		// Temporary files go in "<working dir>/<set ID>/RestoreArea".
		File tempDir = new File(new File(backupSet.getWorkingDir(), backupSet.getID()), "RestoreArea");
		this.tempDir = tempDir;
		tempDir.mkdirs();
		mailbox = Office365BackupCommand.openMailbox(token, upn, tempDir, new FileEventListener()
		{
			public void bytesTransferred(long count)
			{
			}

			public void onCreate(String path)
			{
			}

			public void onFailure(String path)
			{
				// Only failures are reported, to standard error; other events are ignored.
				System.err.println(path);
			}
		});
		// Non-business sets use one manager for both fields, and close() relies on that to release
		// it once.
		mail = Office365BackupCommand.isBusiness(backupSet) ? Office365BackupCommand.openBusinessMailbox(token, upn, tempDir, null) : mailbox;
		drive = Office365BackupCommand.openDrive(token, upn);
	}

	@Override
	protected boolean isSelected(String path)
	{
		for (String p : selected)
		{
			// The match is on whole segments: "Users/ann" selects "Users/ann/x" but not
			// "Users/anne". A path that already ends in "/" is used as it is.
			if (path.equals(p) || path.startsWith(p.endsWith("/") ? p : p + "/"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether an item of the path's name is in the folder it is restored to (a mailbox's or the tree's;
	 * a OneDrive file is replaced in its place).
	 */
	@Override
	protected boolean exists(String path) throws Exception
	{
		if (Office365BackupCommand.isTreePath(path))
		{
			path = toTarget(path);
			int slash = path.lastIndexOf('/');
			String name = path.substring(slash + 1);
			// The tree is opened on first use and shared with write().
			tree = tree != null ? tree : Office365BackupCommand.openTree(backupSet, token, tempDir);
			String folder = path.substring(0, slash);
			// Each folder is listed once and its names are cached. A folder with no entry is not
			// cached, so it is looked up again next time, and its items count as absent.
			if (!present.containsKey(folder))
			{
				Office365BackupCommand.prepareTreePath(tree, path);
				if (tree.getEntry(folder) != null)
				{
					Set<String> names = new HashSet<String>();
					for (ListRequest r = tree.listDirectory(folder); r.hasNext();)
					{
						names.add(((Entry) r.next()).getName());
					}
					present.put(folder, names);
				}
			}
			return present.containsKey(folder) && present.get(folder).contains(name);
		}
		String[] parts = Office365BackupCommand.split(path);
		// A OneDrive file never counts as present, so it is always uploaded over its place.
		if ("OneDrive".equals(parts[3]))
		{
			return false;
		}
		// parts[4] must contain a "/". The name is the last segment and the folder is everything
		// before it.
		String name = parts[4].substring(parts[4].lastIndexOf('/') + 1);
		String folder = parts[4].substring(0, parts[4].lastIndexOf('/'));
		if (!present.containsKey(folder))
		{
			// Paths under "Mail/" go through the mail manager, which imports for business
			// accounts. Everything else goes through mailbox.
			OutlookManager target = parts[4].startsWith("Mail/") ? mail : mailbox;
			Set<String> names = new HashSet<String>();
			// The folder is made before it is listed, so a new folder gives an empty name set.
			target.mkdirs(folder);
			ListRequest r = target.list(folder, false, false, false, false, false, null, false, "", null);
			try
			{
				while (r.hasNext())
				{
					names.add(((ItemInfo) r.next()).getPath());
				}
			}
			finally
			{
				r.close();
			}
			present.put(folder, names);
		}
		return present.get(folder).contains(name);
	}

	@Override
	protected void write(String path, InputStream in) throws Exception
	{
		if (Office365BackupCommand.isTreePath(path))
		{
			// back into the group's mailbox or the public folder it came from, a user's archive into the target's
			path = toTarget(path);
			tree = tree != null ? tree : Office365BackupCommand.openTree(backupSet, token, tempDir);
			int slash = path.lastIndexOf('/');
			Office365BackupCommand.prepareTreePath(tree, path);
			tree.mkdirs(path.substring(0, slash));
			try (OutputStream out = tree.getOutputStream(path.substring(0, slash), path.substring(slash + 1)))
			{
				in.transferTo(out);
			}
			return;
		}
		String[] parts = Office365BackupCommand.split(path);
		if ("OneDrive".equals(parts[3]))
		{
			drive.upload("/" + parts[4], in);
			return;
		}
		int slash = parts[4].lastIndexOf('/');
		OutlookManager target = parts[4].startsWith("Mail/") ? mail : mailbox;
		target.mkdirs(parts[4].substring(0, slash));
		try (OutputStream out = target.getOutputStream(parts[4].substring(0, slash), parts[4].substring(slash + 1)))
		{
			in.transferTo(out);
		}
	}

	/** The place of a tree item: a user's archive item in the target user's archive, the others their own. */
	private String toTarget(String path)
	{
		String[] p = path.split("/", 4);
		// The third segment is replaced by the target user. Paths outside USERS, or with fewer
		// than four segments, are returned unchanged.
		return path.startsWith(Office365BackupCommand.USERS + "/") && p.length == 4 ? p[0] + "/" + p[1] + "/" + upn + "/" + p[3] : path;
	}

	@Override
	protected void close()
	{
		mailbox.release();
		// The mail manager is released only when it is a separate object, so a shared one is not
		// released twice.
		if (mail != mailbox)
		{
			mail.release();
		}
		if (tree != null)
		{
			tree.shutdown();
		}
	}
}
