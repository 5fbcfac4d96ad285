package com.ixdaria.outlook;

import com.ixdaria.afc.io.FileFactory;
import com.ixdaria.afc.util.OutputLog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the managers that show a service as a tree of paths ("a/b/c"): a folder is listed
 * through the manager's listRaw, its entries kept in the attribute cache (so that an entry is
 * looked up by its path after its folder was listed once), and the operations on a path given to
 * the manager's hooks.
 */
public abstract class BaseManager implements ManagerApi, TaskContext
{
	/**
	 * Read once at class load; it also gives each manager its initial verbose setting.
	 */
	public static final boolean DEBUG_ENABLED = Boolean.getBoolean("com.ixdaria.outlook.debug");
	/**
	 * The root is the empty path; it has no entry of its own.
	 */
	protected static final String ROOT_PATH = "";
	protected static final boolean traceListing = Boolean.getBoolean("com.ixdaria.outlook.traceListing");

	private final ListFactory listFactory = new ListFactory();
	protected boolean verbose = DEBUG_ENABLED;
	protected Executor executor;
	protected OutputLog outputLog;
	protected FileFactory fileFactory;
	protected File baseWorkDir;
	protected ManagerLogger logger;
	protected FileAttributeCache attributeCache;
	private boolean shutdown;

	protected BaseManager()
	{
		// This form sets no executor, log, file factory or cache; errors and warnings then go to
		// standard error.
		this.logger = new ManagerLogger(getClass().getSimpleName());
	}

	protected BaseManager(File workDir, OutputLog log, Executor executor, FileFactory fileFactory, ManagerLogger logger)
	{
		this.baseWorkDir = workDir;
		this.outputLog = log;
		this.executor = executor;
		this.fileFactory = fileFactory;
		// Neither constructor sets attributeCache; a subclass sets it before listing or calling
		// getEntry.
		this.logger = logger;
	}

	/** Lists a folder of the tree, its entries as FileAttributes; throws where the path cannot be listed. */
	protected abstract ListResult listRaw(String parentPath, boolean includeFolder, boolean includeFile, boolean includeSubDirs, boolean retrieveHashValue,
			String optionalAttr, boolean accurateCount, String token, ListFilter condition);

	/** Removes the entry at the path; false where there is none. */
	protected abstract boolean removeObject(Object dirHandle, String path, boolean recursive) throws CloudException;

	/** The entry of an item known by its handle (its id) in the folder. */
	protected abstract Entry getEntryOf(Object dirHandle, String dir, boolean isDir) throws CloudException;

	public abstract ConfigBase getConfig();

	public abstract boolean deleteEntry(ItemHandle dirHandle, String dirName, String name, EntryType childType) throws CloudException;

	/** A token is usable when the account has one that is not empty. */
	public static boolean isUsable(AuthContext authInfo, boolean refreshable, boolean admin, boolean delegated)
	{
		// A null context, a null token or an empty token is not usable.
		return authInfo != null && authInfo.getAccessToken() != null && !authInfo.getAccessToken().isEmpty();
	}

	public ListFactory getListFactory()
	{
		return listFactory;
	}

	public Executor getExecutor()
	{
		return executor;
	}

	public boolean isWritable()
	{
		// Without a config the manager counts as writable.
		return getConfig() == null || getConfig().isWritable();
	}

	protected boolean isDebug()
	{
		return DEBUG_ENABLED;
	}

	/** The manager shows several mailboxes side by side. */
	public boolean isMultiMailbox()
	{
		return false;
	}

	protected void logError(String operation, String message, Throwable t)
	{
		String text = logger.compose(operation, message + (t != null ? " (" + logger.describe(t, false) + ")" : ""));
		// Without an output log, errors go to standard error.
		if (outputLog != null) outputLog.logError(text);
		else System.err.println(text);
	}

	protected void logWarning(String operation, String message)
	{
		String text = logger.compose(operation, message);
		if (outputLog != null) outputLog.logWarning(text);
		else System.err.println(text);
	}

	/**
	 * Lists the folder (every entry of it, or only its folders or files), keeping its entries in
	 * the attribute cache; with recursive, the entries of its subfolders follow each subfolder.
	 */
	@Override
	public ListRequest listEntries(String path, boolean includeFolders, boolean includeFiles, boolean includeSubfolders, boolean includeLookupMetaData,
			boolean includeTotalItemCount, String sFilter, boolean recursive, String sToken, ListFilter condition) throws CloudException
	{
		// The whole tree is read before the first entry is returned, so a recursive listing is
		// held in memory in full.
		List result = new ArrayList();
		collect(normalize(path), includeFolders, includeFiles, includeSubfolders, includeLookupMetaData, includeTotalItemCount, sFilter, recursive, sToken, condition, result);
		return new ListedRequest(result.iterator());
	}

	private void collect(String path, boolean includeFolders, boolean includeFiles, boolean includeSubfolders, boolean includeLookupMetaData,
			boolean includeTotalItemCount, String sFilter, boolean recursive, String sToken, ListFilter condition, List result) throws CloudException
	{
		// Each folder is fetched whole and filtered here. includeFolders and includeFiles choose
		// what is returned, not what is listed.
		List entries = fill(path, includeLookupMetaData, sFilter, includeTotalItemCount, sToken, condition);
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			FileAttribute e = (FileAttribute) it.next();
			boolean dir = e.getType() == EntryType.DIRECTORY;
			if (dir ? includeFolders : includeFiles) result.add(e);
			// Subfolders are descended whether or not folders are returned; their entries follow
			// the subfolder, depth first.
			if (dir && recursive) collect(join(path, e.getName()), includeFolders, includeFiles, includeSubfolders, includeLookupMetaData, includeTotalItemCount, sFilter, recursive, sToken, condition, result);
		}
	}

	/** Lists the folder through listRaw and keeps its entries in the cache; answers them. */
	List fill(String path, boolean includeLookupMetaData, String sFilter, boolean includeTotalItemCount, String sToken, ListFilter condition) throws CloudException
	{
		List entries = new ArrayList();
		ListResult listing;
		try
		{
			// Always asks for folders and files without subdirectories, so the cached listing is
			// the complete folder whatever the caller asked for.
			listing = listRaw(path, true, true, false, includeLookupMetaData, sFilter, includeTotalItemCount, sToken, condition);
		}
		catch (RuntimeException e)
		{
			// A CloudException wrapped in a runtime exception is unwrapped; any other runtime
			// failure becomes a CloudException with its message.
			Throwable c = e.getCause() instanceof CloudException ? e.getCause() : e;
			throw c instanceof CloudException ? (CloudException) c : new CloudException(e.getMessage(), e);
		}
		// A null listing gives no entries and is not put in the cache.
		if (listing == null) return entries;
		try
		{
			while (listing.hasNext())
			{
				entries.add(listing.next());
			}
		}
		finally
		{
			// Closed even when reading fails; the cache is then left untouched.
			listing.close();
		}
		// Cached only after a complete read.
		attributeCache.putListing(path, entries);
		return entries;
	}

	public ListRequest listDirectory(String path) throws CloudException
	{
		return listEntries(path, true, true, false, false, false, null, false, null, null);
	}

	/** The entry at the path, its folder listed when it was not yet; null where there is none. */
	@Override
	public Entry getEntry(String path)
	{
		String p = normalize(path);
		FileAttribute e = attributeCache.get(p);
		String parent = new CloudPath(p).getParent();
		// On a miss, the parent is listed only when it has not been listed yet. A name absent from
		// a listed folder gives null without another call.
		if (e == null && !p.isEmpty() && !attributeCache.isListed(parent))
		{
			try
			{
				fill(parent, false, null, false, null, null);
			}
			catch (CloudException x)
			{
				// A listing failure is logged and gives null, so getEntry throws no
				// CloudException.
				logWarning(logger.getOperation(), "Cannot list " + parent + ": " + x.getMessage());
				return null;
			}
			e = attributeCache.get(p);
		}
		return e;
	}

	/** Removes the entry at the path (and what is cached of and under it). */
	public boolean deletePath(String path, boolean recursive) throws CloudException
	{
		String p = normalize(path);
		boolean removed = removeObject(null, p, recursive);
		// The cache is forgotten even when removeObject returns false; if it throws, the cache is
		// left as it was.
		attributeCache.forget(p);
		return removed;
	}

	/** The folder is one of the tree's own folders (or the top), not one of the service's. */
	protected boolean isRootOfFolder(String parentPath, String name)
	{
		// A null or empty parent is the top, so every folder directly under it counts.
		if (parentPath == null || normalize(parentPath).isEmpty()) return true;
		// May list the parent through getEntry; a missing entry gives false.
		return getEntry(join(normalize(parentPath), name)) instanceof ListEntry;
	}

	/** Sorts users by their principal names, whatever the case. */
	protected void sortUsers(List users)
	{
		// String.valueOf turns a null name into "null", so such users sort as that text instead of
		// throwing.
		Collections.sort(users, (a, b) -> String.valueOf(((GraphUser) a).getUserPrincipalName()).compareToIgnoreCase(String.valueOf(((GraphUser) b).getUserPrincipalName())));
	}

	/** A user without a mailbox (no mail address) is no mailbox of the tree. */
	protected boolean isNotMailbox(GraphUser user)
	{
		// Only a null principal name makes a user count as no mailbox.
		return user.getUserPrincipalName() == null;
	}

	/** The group's users (its members). */
	protected List getGroupMembers(GraphGroup group) throws CloudException
	{
		try
		{
			// A null group gives an empty list without a call.
			return group == null ? new ArrayList() : getGraphService().listGroupMembers(group.getId());
		}
		catch (CloudApiException e)
		{
			// Rethrown as a CloudException with the same message, the Graph failure kept as cause.
			throw new CloudException(e.getMessage(), e);
		}
	}

	/** The group's owners. */
	protected List getGroupOwners(GraphGroup group) throws CloudException
	{
		try
		{
			return group == null ? new ArrayList() : getGraphService().listGroupOwners(group.getId());
		}
		catch (CloudApiException e)
		{
			throw new CloudException(e.getMessage(), e);
		}
	}

	/** The users of a Graph listing, one GraphUser at a time. */
	protected Iterator getMailboxObjectInputIterator(List users)
	{
		return users.iterator();
	}

	public synchronized void clearCache()
	{
		// Does nothing when no cache was set, as with the no-argument constructor.
		if (attributeCache != null) attributeCache.clear();
	}

	protected void shutdownImpl()
	{
		clearCache();
	}

	public void shutdown()
	{
		// shutdownImpl runs on the first call only; later calls do nothing.
		if (!shutdown)
		{
			shutdown = true;
			shutdownImpl();
		}
	}

	static String normalize(String path)
	{
		return new CloudPath(path).getPath();
	}

	static String join(String parent, String name)
	{
		return new CloudPath(parent, name).getPath();
	}

	/** A listing already read, handed out entry by entry. */
	static class ListedRequest implements ListRequest
	{
		private final Iterator entries;

		ListedRequest(Iterator entries)
		{
			this.entries = entries;
		}

		public boolean hasNext()
		{
			return entries.hasNext();
		}

		public Object next()
		{
			return entries.next();
		}

		/**
		 * Nothing to release: the listing was read and closed in fill.
		 */
		public void close()
		{
		}
	}
}
