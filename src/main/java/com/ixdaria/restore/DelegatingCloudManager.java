/*
 * Maps the restore side's storage operations onto a backup-side manager opened from the same
 * configuration in the constructor. Most entry calls go through pass. It runs the call as a lambda
 * and turns any exception into a CloudAccessException that carries the operation name and the file
 * name. list walks folders depth first, using a stack of open folder iterators and a matching
 * stack of relative prefixes, and reads one entry ahead. shutdown ends this manager first and then
 * the backup-side one, while segmented writes are refused outright.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.backup.BackupSettings;
import com.ixdaria.backup.CloudConfig;
import com.ixdaria.backup.CloudEntry;
import com.ixdaria.backup.CloudSettings;
import com.ixdaria.backup.EntryType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A storage manager that works through the backup side's manager of the same configuration
 * (com.ixdaria.backup.CloudManager): every entry operation is passed on to it, paths relative to
 * the configuration's home path.
 */
public abstract class DelegatingCloudManager extends CloudManager
{
	protected final CloudConfig config;
	protected final com.ixdaria.backup.CloudManager storage;

	protected DelegatingCloudManager(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry)
	{
		// A null logger is replaced by a fresh CloudLogger before the superclass receives it.
		super(rootDir, concurrencyManager, logger == null ? new CloudLogger() : logger, cloudRegistry);
		this.config = config;
		try
		{
			// An IOException here becomes a CloudInitException naming the subclass and the
			// configuration, so construction fails rather than leaving the final storage field
			// unset.
			this.storage = com.ixdaria.backup.CloudManager.create(config, rootDir, new BackupSettings(false), CloudSettings.getDefault());
		}
		catch (IOException e)
		{
			throw new CloudInitException("[" + getClass().getSimpleName() + "] Cannot open " + config.getName(), e);
		}
	}

	private static CloudAccessException fail(String what, String path, Exception e)
	{
		// An exception that is already a CloudAccessException passes through unchanged, so it is
		// not wrapped a second time.
		return (e instanceof CloudAccessException) ? (CloudAccessException) e : new CloudAccessException("[" + what + "] '" + path + "': " + e.getMessage(), e);
	}

	/**
	 * Runs one call on the backup side's manager; what it throws comes out as a CloudAccessException.
	 */
	private static <T> T pass(String what, String path, StorageCall<T> call) throws CloudAccessException
	{
		try
		{
			return call.call();
		}
		catch (Exception e)
		{
			throw fail(what, path, e);
		}
	}

	private interface StorageCall<T>
	{
		T call() throws Exception;
	}

	private static FileEntry2 toEntry(CloudEntry e)
	{
		// Any backup entry type other than DIRECTORY or FILE maps to UNKNOWN.
		FileSystemObjectType type = e.getType() == EntryType.DIRECTORY ? FileSystemObjectType.DIRECTORY : (e.getType() == EntryType.FILE ? FileSystemObjectType.FILE : FileSystemObjectType.UNKNOWN);
		return new FileEntry2(e.getName(), type, e.getLastModified(), e.getSize(), -1, e.isCompressed(), e.isEncrypted());
	}

	/**
	 * Also ends the backup side's manager.
	 */
	@Override
	public synchronized void shutdown()
	{
		super.shutdown();
		storage.shutdown();
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}

	@Override
	public TableIterator list(final String sDir, final boolean bIncludeFile, final boolean bIncludeDir, final boolean bRecursive, String sStartName, ListOption listOption)
	{
		// The folders being listed, innermost first, each with its path under sDir: a recursive
		// listing names an entry of a subfolder by that path.
		final Deque<FolderIterator> its = new ArrayDeque<FolderIterator>();
		final Deque<String> dirs = new ArrayDeque<String>();
		// The two stacks are pushed and popped together, so dirs.peek() always holds the prefix
		// for the folder that its.peek() is reading; the top-level folder's prefix is empty.
		its.push(storage.listChildren(sDir));
		dirs.push("");
		final String start = (sStartName == null) ? "" : sStartName;
		return new TableIterator()
		{
			// The first entry is fetched when the iterator is built, so hasNext only tests for
			// null and next always returns the entry read ahead.
			private FileEntry2 next = advance();

			private FileEntry2 advance()
			{
				while (!its.isEmpty())
				{
					// An exhausted folder is closed and its prefix dropped, and the loop then
					// resumes the parent folder where it left off.
					if (!its.peek().hasNext())
					{
						its.pop().close();
						dirs.pop();
						continue;
					}
					FileEntry2 e = toEntry((CloudEntry) its.peek().next());
					// The entry's own name is joined with its folder prefix, so an entry inside a
					// subfolder is named relative to sDir rather than to that subfolder.
					e.setName(joinPath(dirs.peek(), e.getName()));
					if (bRecursive && e.getType().isDirectory())
					{
						// The subfolder is pushed before its own entry is returned, so its
						// children come before its siblings. This happens even when directories
						// are excluded from the results.
						its.push(storage.listChildren(joinPath(sDir, e.getName())));
						dirs.push(e.getName());
					}
					// Names that sort below the start name are skipped, but their folders are
					// still descended. A null start name becomes "", which every name passes.
					if ((e.getType().isDirectory() ? bIncludeDir : bIncludeFile) && e.getName().compareTo(start) >= 0)
						return e;
				}
				return null;
			}

			public boolean hasNext()
			{
				return next != null;
			}

			public Object next()
			{
				FileEntry2 e = next;
				next = advance();
				return e;
			}

			// Closes every folder still open, for a caller that stops before the end.
			public void close()
			{
				while (!its.isEmpty())
					its.pop().close();
			}
		};
	}

	@Override
	public FileEntry2 getEntry(String sPath, String sName, FileSystemObjectType entryType, boolean bCheckModified, boolean bCheckSize) throws EntryLookupException
	{
		// A missing entry gives null rather than an exception.
		CloudEntry e = storage.getEntry(sPath, sName);
		return (e == null) ? null : toEntry(e);
	}

	@Override
	public InputStream getInputStream(String sPathName, String sFileName) throws CloudAccessException
	{
		return pass("getInputStream", sFileName, () -> storage.getInputStream(sPathName, sFileName));
	}

	@Override
	public OutputStream getOutputStream(String sPathName, String sFileName) throws CloudAccessException
	{
		return pass("getOutputStream", sFileName, () -> {
			// Parent folders are made first, unless the path is null or empty.
			if (sPathName != null && !"".equals(sPathName))
				storage.mkdirs(sPathName);
			return storage.getOutputStream(sPathName, sFileName);
		});
	}

	@Override
	public boolean exists(String sPathName, String sFileName) throws CloudAccessException
	{
		return pass("exists", sFileName, () -> storage.entryExists(sPathName, sFileName));
	}

	@Override
	public boolean isFile(String sPathName, String sFileName) throws CloudAccessException
	{
		return pass("isFile", sFileName, () -> storage.isFileEntry(sPathName, sFileName));
	}

	@Override
	public boolean isDirectory(String sPathName, String sFileName) throws CloudAccessException
	{
		return pass("isDirectory", sFileName, () -> storage.isDirectoryEntry(sPathName, sFileName));
	}

	@Override
	public boolean makeDir(String sPath) throws CloudAccessException
	{
		// Gives true when the folder was just made or already exists as a directory.
		return pass("makeDir", sPath, () -> storage.mkdirs(sPath) || isDirectory(sPath));
	}

	@Override
	public long getLastModified(String sPathName, String sFileName) throws CloudAccessException
	{
		return pass("getLastModified", sFileName, () -> storage.getLastModified(sPathName, sFileName));
	}

	@Override
	public void setModified(String sPathName, String sFileName, long modTime) throws CloudAccessException
	{
		// The lambda returns null only to fit StorageCall's value-returning shape.
		pass("setModified", sFileName, () -> {
			storage.setLastModified(sPathName, sFileName, modTime);
			return null;
		});
	}

	@Override
	public boolean rename(String sFromPathName, String sFromFileName, String sToPathName, String sToFileName) throws CloudAccessException
	{
		return pass("rename", sFromFileName, () -> storage.moveEntry(sFromPathName, sFromFileName, sToPathName, sToFileName));
	}

	/**
	 * A folder is deleted only when it is empty; a failure gives false.
	 */
	@Override
	public boolean deletePath(boolean bStop, String sPathName, String sFileName, FileSystemObjectType hintOfFileSystemObjectType)
	{
		try
		{
			// Storage is asked for the entry's kind each time, so a folder is routed to
			// deleteFolder.
			if (storage.isDirectoryEntry(sPathName, sFileName))
				return storage.deleteFolder(sPathName, sFileName);
			return storage.deleteFile(sPathName, sFileName);
		}
		catch (Exception e)
		{
			// Errors are logged and reported as false, so callers never see an exception from this
			// method.
			logError(getSimpleClassName(), "Cannot delete '" + sFileName + "'", e);
			return false;
		}
	}

	/**
	 * The storage's home folder is there (made if missing).
	 */
	@Override
	protected boolean checkPathImpl(Object taskObj, String checkType, boolean useConcurrency) throws CloudAccessException
	{
		return makeDir("");
	}

	@Override
	public Object writeSegment(Segment segment, int cloudBlockAlignmentInBytes, int cloudBufferSizeInBytes, int nSegmentRetryTimes, boolean bIsCompressed, byte[] bytes, int length, ProcessDataOption processDataOption, SegmentContext widn) throws IOException
	{
		// Every call throws, naming the configuration; whole-file writes use getOutputStream
		// instead.
		throw new CloudAccessException("[" + getSimpleClassName() + ".writeSegment] Segmented writes are not supported by " + config.getName());
	}

	@Override
	protected boolean isDebug()
	{
		return debugEnabled;
	}

	@Override
	public boolean isCloudEncrypted()
	{
		return false;
	}

	@Override
	public boolean isDeleteSupported()
	{
		return true;
	}
}
