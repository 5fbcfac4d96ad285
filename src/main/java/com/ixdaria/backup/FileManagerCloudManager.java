/*
 * Maps the cloud-manager operations onto a file manager from the exchange package. Each call turns
 * its lpath and name into a relative "/" path with pathOf, then splits it into a parent and a name
 * with parentOf and nameOf, which is the form the manager's calls take. The manager is opened
 * lazily under managerLock and is shared by every operation until shutdown. Any IOException or
 * RuntimeException from the manager becomes a CloudException through fail; listFolder and
 * findEntry cannot throw it, so they wrap it in a RuntimeException.
 */
package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.exchange.AbstractFileManager;
import com.ixdaria.exchange.FileAttribute;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * CloudManager on a destination that a file manager of the exchange package keeps (OneDrive, the
 * replication server ...): a path under the home path goes to the manager as a "/" path; the
 * manager's errors become CloudExceptions. The manager is opened (signed in) on first use.
 */
public abstract class FileManagerCloudManager extends CloudManager
{
	private final CloudConfig config;
	private final boolean debugFlag;
	private final Object managerLock = new Object();
	private AbstractFileManager manager;

	protected FileManagerCloudManager(CloudConfig config, boolean debugFlag, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager,
			BackupSettings logger, CloudSettings settings)
	{
		super(rootDir, concurrencyManager, logger, settings);
		this.config = config;
		this.debugFlag = debugFlag;
	}

	/** The folder the file manager keeps its cache in, one for each destination under the root folder. */
	protected File getStorageDir()
	{
		// Characters other than letters, digits, dot, underscore and dash become "_", so a
		// destination named "My Dest/1" gets the folder "cloud-My_Dest_1"; a null name gives
		// "cloud-null".
		return new File(rootDir, "cloud-" + String.valueOf(config.getName()).replaceAll("[^A-Za-z0-9._-]", "_"));
	}

	/** Opens the destination's file manager. */
	protected abstract AbstractFileManager open() throws IOException;

	/** The file manager, opened on first use; its own lock, as waitForTasks holds this one while tasks use the manager. */
	protected AbstractFileManager getManager() throws CloudException
	{
		synchronized (managerLock)
		{
			// When open fails, manager stays null, so the next call tries to open it again.
			if (manager == null)
			{
				try
				{
					manager = open();
				}
				catch (IOException | RuntimeException e)
				{
					throw fail("open", config.getName(), e);
				}
			}
			return manager;
		}
	}

	private CloudException fail(String op, String path, Throwable e)
	{
		// An existing CloudException passes through unchanged; anything else is wrapped with the
		// class, the operation and the path, as in "[Sub.mkdirs] a/b. Error=...".
		return e instanceof CloudException ? (CloudException) e
				: new CloudException("[" + getClass().getSimpleName() + "." + op + "] " + path + ". Error=" + e.getMessage(), e);
	}

	/** The manager's path of lpath/name: no leading or trailing separator. */
	private String pathOf(String lpath, String name)
	{
		String p = (name == null ? toAbsolutePath(lpath) : resolvePath(lpath, name));
		// Backslashes become "/" and a null path becomes "", so "/home/a/" and "\home\a\" both end
		// up as "home/a".
		p = p == null ? "" : p.replace('\\', '/');
		while (p.startsWith("/"))
			p = p.substring(1);
		while (p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		return p;
	}

	private static String parentOf(String path)
	{
		int i = path.lastIndexOf('/');
		// "a/b/c" gives the parent "a/b" and the name "c"; a path without "/" has the parent ""
		// and is its own name.
		return i < 0 ? "" : path.substring(0, i);
	}

	private static String nameOf(String path)
	{
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The manager's record of lpath/name; null if there is none. */
	private FileAttribute attribute(String lpath, String name) throws CloudException
	{
		String p = pathOf(lpath, name);
		// The empty path is the manager's root, so it is returned as a directory without asking
		// the manager.
		if (p.isEmpty())
			return new FileAttribute("", FileType.DIRECTORY);
		try
		{
			return getManager().getFileAttribute(parentOf(p), nameOf(p));
		}
		catch (RuntimeException e)
		{
			throw fail("getFileAttribute", p, e);
		}
	}

	private CloudEntry toEntry(String lpath, FileAttribute fa, boolean isZipped)
	{
		// A folder is given size 0 whether it is zipped or not.
		if (fa.getType() == FileType.DIRECTORY)
			return new CloudEntry(fa.getName(), EntryType.DIRECTORY, fa.getModifiedTime(), 0, -1, false, false);
		if (isZipped)
		{
			try
			{
				return parseEntry(fa.getName());
			}
			catch (CloudException ce)
			{
				// A zipped name that parseEntry rejects is still listed, as a plain file with the
				// manager's size and time.
				logger.warn("[" + getClass().getSimpleName() + ".listFolder] Failed to parse " + fa.getName() + " in " + lpath + ". Treating it as not gzipped ...");
			}
		}
		return new CloudEntry(fa.getName(), EntryType.FILE, fa.getModifiedTime(), fa.getSize(), -1, false, false);
	}

	@Override
	protected FolderIterator listFolder(String lpath, boolean isZipped, boolean isEncrypted)
	{
		final List<CloudEntry> entries = new ArrayList<>();
		String p = pathOf(lpath, null);
		try
		{
			FolderIterator it = getManager().listFolder(p);
			try
			{
				// Every entry is read and converted before the manager's iterator is closed in the
				// finally block, so the iterator returned below holds no open listing.
				while (it.hasNext())
					entries.add(toEntry(lpath, (FileAttribute) it.next(), isZipped));
			}
			finally
			{
				it.close();
			}
		}
		catch (IOException | RuntimeException e)
		{
			// The override declares no checked exception, so the CloudException's message is
			// rethrown inside a RuntimeException.
			throw new RuntimeException(fail("listFolder", p, e).getMessage(), e);
		}
		final Iterator<CloudEntry> it = entries.iterator();
		return new FolderIterator()
		{
			@Override
			public boolean hasNext()
			{
				return it.hasNext();
			}

			@Override
			public Object next()
			{
				return it.next();
			}
		};
	}

	@Override
	protected CloudEntry findEntry(String lpath, String name, EntryType entryType, boolean isZipped, boolean isEncrypted)
	{
		try
		{
			FileAttribute fa = attribute(lpath, name);
			// A missing entry gives null rather than an exception.
			return fa == null ? null : toEntry(lpath, fa, isZipped);
		}
		catch (CloudException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String p = pathOf(lpath, name);
		try
		{
			return new CloudInputStream(getManager().openInputStream(parentOf(p), nameOf(p)), logger);
		}
		catch (IOException | RuntimeException e)
		{
			throw fail("getInputStream", p, e);
		}
	}

	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		String p = pathOf(lpath, name);
		try
		{
			return new CloudOutputStream(getManager().getOutputStream(parentOf(p), nameOf(p)), logger);
		}
		catch (IOException | RuntimeException e)
		{
			throw fail("getOutputStream", p, e);
		}
	}

	public boolean mkdirs(String lpath) throws CloudException
	{
		String p = pathOf(lpath, null);
		try
		{
			// The root always counts as made; when mkdirs returns false, the call still succeeds
			// if the folder is already there.
			return p.isEmpty() || getManager().mkdirs(p) || getManager().isDirectory(p);
		}
		catch (IOException | RuntimeException e)
		{
			throw fail("mkdirs", p, e);
		}
	}

	public boolean entryExists(String lpath, String name) throws CloudException
	{
		return attribute(lpath, name) != null;
	}

	public boolean isDirectoryEntry(String lpath, String name) throws CloudException
	{
		FileAttribute fa = attribute(lpath, name);
		return fa != null && fa.getType() == FileType.DIRECTORY;
	}

	public boolean isFileEntry(String lpath, String name) throws CloudException
	{
		FileAttribute fa = attribute(lpath, name);
		return fa != null && fa.getType() != FileType.DIRECTORY;
	}

	public long sizeOf(String lpath, String name) throws CloudException
	{
		FileAttribute fa = attribute(lpath, name);
		// A missing entry reports 0, the same as an empty file.
		return fa == null ? 0 : fa.getSize();
	}

	public boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		String from = pathOf(fromLpath, fromName);
		String to = pathOf(toLpath, toName);
		try
		{
			// The rename passes both parents, so it can move an entry to another folder as well as
			// rename it.
			return getManager().renameTo(parentOf(from), nameOf(from), parentOf(to), nameOf(to));
		}
		catch (IOException | RuntimeException e)
		{
			throw fail("moveEntry", from, e);
		}
	}

	public boolean deleteFile(String lpath, String name) throws CloudException
	{
		String p = pathOf(lpath, name);
		try
		{
			return getManager().delete(parentOf(p), nameOf(p));
		}
		catch (IOException | RuntimeException e)
		{
			throw fail("deleteFile", p, e);
		}
	}

	public boolean deleteFolder(String lpath, String name) throws CloudException
	{
		deleteTree(lpath, name);
		// The result is whether the entry is gone after deleteTree, not a value from the manager.
		return !entryExists(lpath, name);
	}

	public boolean isFolderEmpty(String lpath, String name) throws CloudException
	{
		return !hasChildren(joinPath(lpath, name));
	}

	public boolean copyFile(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		// The bytes are streamed through this process from a read stream to a write stream, and
		// try-with-resources closes both even when the transfer fails.
		try (InputStream in = getInputStream(fromLpath, fromName); OutputStream out = getOutputStream(toLpath, toName))
		{
			in.transferTo(out);
			return true;
		}
		catch (IOException e)
		{
			throw fail("copyFile", pathOf(fromLpath, fromName), e);
		}
	}

	public boolean createFile(String lpath, String name) throws CloudException
	{
		try
		{
			// Opening an output stream and closing it at once leaves an empty file.
			getOutputStream(lpath, name).close();
			return true;
		}
		catch (IOException e)
		{
			throw fail("createFile", pathOf(lpath, name), e);
		}
	}

	public long getLastModified(String lpath, String name) throws CloudException
	{
		FileAttribute fa = attribute(lpath, name);
		// A missing entry reports 0.
		return fa == null ? 0 : fa.getModifiedTime();
	}

	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		String p = pathOf(lpath, name);
		try
		{
			getManager().setLastModified(parentOf(p), nameOf(p), lastModified);
		}
		catch (IOException | RuntimeException e)
		{
			throw fail("setLastModified", p, e);
		}
	}

	@Override
	public synchronized void shutdown()
	{
		super.shutdown();
		// The manager is shut down under managerLock, so it cannot be opened at the same time.
		synchronized (managerLock)
		{
			if (manager != null)
				manager.shutdown();
		}
	}

	@Override
	protected boolean isDebug()
	{
		return debugFlag;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
