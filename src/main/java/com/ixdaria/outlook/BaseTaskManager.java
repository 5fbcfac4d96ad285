package com.ixdaria.outlook;

import com.ixdaria.afc.io.ProgressTracker;
import com.ixdaria.afc.util.FileEventListener;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Base of the managers that map one Microsoft 365 area (mail, calendar, contacts, tasks) onto
 * paths: folders are directories, items are files. Entries are found by path through the folder
 * listings in the cache (a listing is read from the service on first use); the REST services keep
 * the manager they serve and run their calls through execute().
 */
public abstract class BaseTaskManager implements TaskContext
{
	/** Switches of the metadata cache of the services, read at start (-Dcom.ixdaria.outlook.listCache=true ...). */
	protected static final boolean listCacheEnabled = Boolean.getBoolean("com.ixdaria.outlook.listCache");
	/**
	 * Boolean.getBoolean reads both switches once, when the class loads. A later change of the
	 * property has no effect, and any value but "true" (case ignored) counts as false.
	 */
	protected static final boolean fileCacheEnabled = Boolean.getBoolean("com.ixdaria.outlook.fileCache");

	protected final File shadowRoot;
	protected final FileEventListener listener;
	protected final Executor executor;
	protected final ProgressTracker usage;
	protected final BaseContext context;
	/**
	 * Lookups and listings both normalize through this resolver, so a path reaches the cache in
	 * one form however the caller wrote it.
	 */
	protected final PathResolver pathResolver = new PathResolver();
	protected final boolean debugEnabled;
	protected final boolean timingEnabled;
	/**
	 * Not final and set outside this constructor. getEntryByPath and list use it without a check,
	 * so it must be set before either runs; release() allows it to be null.
	 */
	protected BaseCache cache;
	private final ListFactory listFactory = new ListFactory();

	protected BaseTaskManager(File shadowRoot, FileEventListener listener, Executor executor, ProgressTracker usage, BaseContext context)
	{
		this.shadowRoot = shadowRoot;
		this.listener = listener;
		this.executor = executor;
		this.usage = usage;
		this.context = context;
		this.debugEnabled = context.isEnabled();
		this.timingEnabled = context.isEnabled();
	}

	/** Lists one folder (id: its cloud id, empty for the root) from the service. */
	protected abstract ListResult listDirect(String path, boolean bDisplayCloudPath, boolean bDisplayName, boolean bHideEmpty, boolean bRecursion, String id, boolean bUpdateStatus, String token, ListFilter filter) throws CloudException;

	/** Reads one entry by its cloud id from the service; null when it is not there. */
	protected abstract Entry getEntryDirect(Object id, String path, boolean isDir) throws CloudApiException;

	/** Deletes one folder or item by its cloud id. */
	protected abstract boolean deleteDirectFromCloud(Object id, String path, boolean isDir) throws CloudApiException, CloudException;

	protected abstract boolean isCacheEnabled();

	public abstract boolean isSymlinkSupported();

	public abstract CloudConfig getConfig();

	public abstract boolean delete(ItemHandle handle, String parent, String name, EntryType type) throws CloudException;

	public abstract InputStream getInputStream(String parent, String name) throws CloudException;

	public abstract OutputStream getOutputStream(String parent, String name) throws CloudException;

	public abstract boolean mkdirs(String path) throws CloudException;

	public abstract boolean renameTo(String parent, String name, String newParent, String newName) throws CloudException;

	@Override
	public ListFactory getListFactory()
	{
		return listFactory;
	}

	@Override
	public Executor getExecutor()
	{
		return executor;
	}

	/** Runs one API call through the executor (retried on throttling). */
	public Object execute(String name, AbstractCallable call) throws Exception
	{
		return executor.execute(name, call);
	}

	public String getSeparator()
	{
		return "/";
	}

	/** A manager over a read-only connection writes nothing. */
	public boolean isReadOnly()
	{
		return false;
	}

	/** Whether read data passes the usage tracker and a read-ahead buffer. */
	public boolean isBuffered()
	{
		return usage != null;
	}

	/** The local name of an entry as the cloud name (names are kept as they are). */
	protected String toCloudName(String name)
	{
		return name;
	}

	public String resolvePath(String parent, String name)
	{
		return pathResolver.join(parent, name);
	}

	protected String getFullPath(String parent, String name)
	{
		return pathResolver.join(parent, name);
	}

	protected String normalizePath(String path)
	{
		String s = pathResolver.normalize(path);
		// A path the resolver cannot normalize becomes "", which getEntryByPath then treats as the
		// root.
		return s == null ? "" : s;
	}

	protected String toFullPath(String path)
	{
		return normalizePath(path);
	}

	protected static String parentOf(String path)
	{
		String p = PathResolver.parentOf(path);
		// A path with no parent gets "" (the root) as its parent, so top-level entries split into
		// ("", name).
		return p == null ? "" : p;
	}

	protected static String nameOf(String path)
	{
		return PathResolver.nameOf(path);
	}

	/** The mapped name of a name, or the name itself when the map holds none. */
	protected static String lookupName(Map map, String name)
	{
		// A null name skips the lookup, since some Map types throw on null keys. A mapped value
		// that is not a String throws ClassCastException.
		Object mapped = name == null ? null : map.get(name);
		return mapped != null ? (String) mapped : name;
	}

	/** The entry at a path; the root ("") is a directory without id. */
	@SneakyThrows
	public Entry getEntryByPath(String path)
	{
		String p = normalizePath(path);
		// The root is built here rather than read from the cache, so it needs no listing and has
		// no cloud id. Every other path goes through the parent's listing in the cache.
		if (p.isEmpty())
		{
			return new ItemInfo("", EntryType.DIRECTORY, "", null);
		}
		return cache.get(p);
	}

	public Entry getEntry(String parent, String name)
	{
		return getEntryByPath(pathResolver.join(parent, name));
	}

	@SneakyThrows
	public Entry getEntry(String path, boolean isDir)
	{
		Entry e = getEntryByPath(path);
		// A missing entry stays null, and an entry of the other kind (file asked as directory, or
		// the reverse) also counts as absent. The cast expects the cache to hold ItemInfo entries.
		return e == null || ((ItemInfo) e).getType().isDirectory() == isDir ? e : null;
	}

	public boolean exists(String parent, String name)
	{
		return getEntry(parent, name) != null;
	}

	/** Deletes an entry by its id through the service. */
	protected boolean deleteEntry(Object id, String path, boolean isDir) throws CloudException
	{
		try
		{
			return deleteDirectFromCloud(id, path, isDir);
		}
		catch (CloudApiException e)
		{
			// Callers deal only with CloudException. The message gets the class and method as a
			// prefix, and the cause is kept.
			throw new CloudException("[" + getClass().getSimpleName() + ".deleteEntry] " + e.getMessage(), e);
		}
	}

	/** Lists a folder (by path) through its listing in the cache. */
	public ListRequest list(String path, boolean bDisplayCloudPath, boolean bDisplayName, boolean bHideEmpty, boolean bRecursion, boolean bUpdateStatus, String token, boolean bFlag, String basePath, ListFilter filter)
	{
		try
		{
			// Only the normalized path reaches the cache; the flags, token, basePath and filter do
			// not change what this returns.
			return cache.list(normalizePath(path));
		}
		catch (CloudException e)
		{
			// Turned unchecked because the signature declares no exception; the message and cause
			// are kept.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	public boolean deleteItem(ItemHandle handle, String path, EntryType type) throws CloudException
	{
		// The path-based calls split at the last separator and go through the (parent, name)
		// methods, so a subclass overrides only those.
		return delete(handle, parentOf(path), nameOf(path), type);
	}

	public InputStream openInputStream(String path) throws CloudException
	{
		return getInputStream(parentOf(path), nameOf(path));
	}

	public OutputStream openOutputStream(String path) throws CloudException
	{
		return getOutputStream(parentOf(path), nameOf(path));
	}

	public void renameTo(String parent, String name, String newName) throws CloudException
	{
		// Same parent on both sides: a rename in place.
		renameTo(parent, name, parent, newName);
	}

	public boolean rename(String path, String newPath) throws CloudException
	{
		return renameTo(parentOf(path), nameOf(path), parentOf(newPath), nameOf(newPath));
	}

	/** The service keeps the modified time of its items itself: nothing is set. */
	public void setLastModified(String parent, String name, long time) throws CloudException
	{
	}

	public void updateLastModified(String path, long time) throws CloudException
	{
		// Goes through setLastModified, so a subclass that overrides it also serves this call.
		setLastModified(parentOf(path), nameOf(path), time);
	}

	protected void logError(String method, String message, Throwable t)
	{
		java.util.logging.Logger.getLogger(context.getName()).log(java.util.logging.Level.WARNING, LogUtil.format(method, message), t);
	}

	protected void logWarning(String method, String message)
	{
		java.util.logging.Logger.getLogger(context.getName()).warning(LogUtil.format(method, message));
	}

	protected void logDebug(String method, String parent, String name)
	{
		// The message is only built when debug logging is on.
		if (debugEnabled)
		{
			java.util.logging.Logger.getLogger(context.getName()).info(LogUtil.format(method, "sParent=" + parent + ", sName=" + name));
		}
	}

	public void release()
	{
		if (cache != null)
		{
			cache.clear();
		}
	}
}
