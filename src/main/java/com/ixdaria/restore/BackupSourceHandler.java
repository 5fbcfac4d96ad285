/*
 * Lists a Microsoft 365 set's users and groups as item files and browses the tenant's tree through
 * an ExchangeOnlineManager that is opened lazily. listFiles is the base that the other lookups
 * build on: getFileInfo scans the parent folder's listing, listFilesRecursive descends into
 * directory entries, and listItems rewraps its errors. The tree is shared state: getTree opens it
 * once under the object's lock, and disconnect shuts it down and clears it, so the next listing
 * opens a fresh one. Path mappings sit in a concurrent map that putPathMapping fills and
 * getGroupSitePath reads.
 */
package com.ixdaria.restore;

import com.ixdaria.obx.core.backup.file.AbstractCloudBackupManager;
import com.ixdaria.obx.cxp.cloud.AbstractDestination;
import com.ixdaria.obx.cxp.cloud.BackupSet;
import com.ixdaria.outlook.Entry;
import com.ixdaria.outlook.ExchangeOnlineManager;
import com.ixdaria.outlook.ListRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users and groups of a set's Microsoft 365 account (the account is its cloud manager), and
 * the tenant's tree ("Office 365/Users/&lt;user&gt;/...", "Office 365/Groups/...", "Office
 * 365/Public Folders/...") listed through ExchangeOnlineManager; a source path mapped
 * to the target it is read from (putPathMapping).
 */
public class BackupSourceHandler extends AbstractCloudBackupManager
{
	/**
	 * Keys are source paths; getGroupSitePath looks up the path with "/Group Site" appended, so a
	 * group site is found only under that exact key.
	 */
	private final Map<String, String> pathMappings = new ConcurrentHashMap<String, String>();
	private final File workDir;
	/**
	 * Null until the first listing and again after disconnect; only touched under this object's
	 * monitor.
	 */
	private ExchangeOnlineManager tree;

	public BackupSourceHandler(BackupSet set, Office365Account account, File workDir)
	{
		super(set, account);
		this.workDir = workDir;
	}

	public Office365Account getAccount()
	{
		return (Office365Account) cloudMgr;
	}

	@Override
	public AbstractDestination getDestination(BackupSet bset)
	{
		// Null when the set has no application settings; otherwise the settings must be the
		// Exchange Online type, or the cast throws ClassCastException.
		return bset.getApplicationSettings() == null ? null : ((com.ixdaria.obx.cxp.cloud.Office365ExchangeOnlineSettings) bset.getApplicationSettings()).getDestination();
	}

	/** Each user of the account as "Office 365/Users/&lt;user&gt;". */
	public ArrayList listUsers() throws CloudException2
	{
		ArrayList users = new ArrayList();
		for (Iterator it = getAccount().getUsers().iterator(); it.hasNext();)
		{
			Office365User user = (Office365User) it.next();
			// The user's name serves as both id and display name and ends the path.
			users.add(new Office365ItemFile(Office365Users.USERS + user.getName(), new FileItem(user.getName(), user.getName(), com.ixdaria.outlook.ItemType.USER, true, "", "", 0L)));
		}
		return users;
	}

	/** Each group (team) of the account as "Office 365/Groups/&lt;group id&gt;". */
	public List getGroups() throws CloudException2
	{
		List groups = new ArrayList();
		for (Iterator it = getAccount().getGroups().iterator(); it.hasNext();)
		{
			Office365Group group = (Office365Group) it.next();
			// Groups go into the path by id, not by name, yet carry the same item type as users.
			groups.add(new Office365ItemFile(Office365Users.GROUPS + group.getId(), new FileItem(group.getId(), group.getName(), com.ixdaria.outlook.ItemType.USER, true, "", "", 0L)));
		}
		return groups;
	}

	/** Whether the set selects the path or something below it. */
	public boolean hasSelectedSources(String path, boolean includeChildren)
	{
		for (Iterator it = backupSet.getSelectedSourceList().iterator(); it.hasNext();)
		{
			String p = (String) it.next();
			// && binds tighter than ||: with path "Office 365/Users/a", "Office 365/Users/a/Mail"
			// matches only with includeChildren, and "Office 365/Users/ab" never matches, because
			// of the added slash.
			if (p.equals(path) || includeChildren && p.startsWith(path + "/"))
				return true;
		}
		return false;
	}

	/** Whether the key is a user (or group) of the account. */
	public boolean isListed(String key, boolean ignoreCase)
	{
		SourcePath path = new SourcePath(key);
		// Keys with fewer than three parts are rejected before the account is asked.
		return path.parts.length >= 3 && getAccount().hasUser(path, ignoreCase);
	}

	/** The target a group's site is read from, when one was mapped. */
	public String getGroupSitePath(String path)
	{
		return pathMappings.get(path + "/Group Site");
	}

	public void putPathMapping(String path, String target)
	{
		pathMappings.put(path, target);
	}

	/** The entries of the tenant's tree in the folder, as CloudFileElements. */
	public Iterator listItems(String path, String token) throws CloudRemoteException
	{
		try
		{
			return listFiles(path, token);
		}
		catch (CloudRemoteException e)
		{
			// A CloudRemoteException passes through unchanged; any other CloudException2 is
			// wrapped with its message and cause kept.
			throw e;
		}
		catch (CloudException2 e)
		{
			throw new CloudRemoteException(e.getMessage(), e);
		}
	}

	private synchronized ExchangeOnlineManager getTree() throws CloudException2
	{
		if (tree == null)
		{
			try
			{
				// Opened once with the account's access token and the work folder; the lock stops
				// two concurrent listings from opening two trees.
				tree = com.ixdaria.backup.Office365BackupCommand.openTree(backupSet, getAccount().getConfig().getAccessToken(), workDir);
			}
			catch (Exception e)
			{
				// The field stays null on failure, so the next call tries to open the tree again.
				throw new ConnectionException("[BackupSourceHandler] Cannot open the Microsoft 365 tree: " + e.getMessage(), e);
			}
		}
		return tree;
	}

	private static CloudFileElement toElement(String folder, Entry entry)
	{
		FileEntry2 info = new FileEntry2(entry.getName(), entry.getType().isDirectory() ? FileSystemObjectType.DIRECTORY : FileSystemObjectType.FILE,
			entry.getModified(), entry.getSize(), entry.getModified(), false, false);
		// The child path is folder + "/" + name, the form getFileInfo compares against.
		return new CloudFileElement(folder + "/" + entry.getName(), new CloudFileInfo(info, entry.getId()));
	}

	@Override
	public CloudFileElement getFileInfo(String obPath) throws CacheException
	{
		// Lists the parent folder and returns the entry whose built path equals obPath exactly, or
		// null; a path differing in case or trailing slash is not found.
		String folder = com.ixdaria.afc.util.FileOps.getParent(obPath);
		try
		{
			for (Iterator it = listFiles(folder, ""); it.hasNext();)
			{
				CloudFileElement e = (CloudFileElement) it.next();
				if (e.getPath().equals(obPath))
					return e;
			}
			return null;
		}
		catch (CloudException2 e)
		{
			throw new CacheException(e.getMessage(), e);
		}
	}

	@Override
	public Iterator listFiles(String startPath, String pathToken) throws CloudException2
	{
		List list = new ArrayList();
		try
		{
			ExchangeOnlineManager tree = getTree();
			// the public folders' top lists its folders only when asked for all of them
			com.ixdaria.backup.Office365BackupCommand.prepareTreePath(tree, startPath + "/");
			ListRequest entries = Office365Users.PUBLIC_FOLDERS.equals(startPath) ? tree.listEntries(startPath, true, false, false, false, false, "*", false, null, null)
				: tree.listDirectory(startPath);
			try
			{
				// The whole folder is read into memory before the iterator is returned.
				while (entries.hasNext())
					list.add(toElement(startPath, (Entry) entries.next()));
			}
			finally
			{
				// Closed in finally, so the listing is released even if building an element
				// throws.
				entries.close();
			}
		}
		catch (CloudException2 e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure is wrapped with the start path for context.
			throw new CloudException2("[BackupSourceHandler.listFiles] " + startPath + ": " + e.getMessage(), e);
		}
		return list.iterator();
	}

	@Override
	public Iterator listFilesRecursive(String startPath, String pathToken, boolean stopAtFile) throws CloudException2
	{
		List list = new ArrayList();
		for (Iterator it = listFiles(startPath, pathToken); it.hasNext();)
		{
			CloudFileElement e = (CloudFileElement) it.next();
			list.add(e);
			// Depth first: each directory's descendants follow it directly in the result.
			if (e.getFileInfo().getType().isDirectory())
			{
				for (Iterator sub = listFilesRecursive(e.getPath(), pathToken, stopAtFile); sub.hasNext();)
					list.add(sub.next());
			}
		}
		return list.iterator();
	}

	@Override
	public void disconnect() throws CacheException
	{
		synchronized (this)
		{
			if (tree != null)
				tree.shutdown();
			// Cleared under the lock, so a concurrent getTree waits and then opens a new tree; the
			// superclass disconnect runs after the lock is released.
			tree = null;
		}
		super.disconnect();
	}
}
