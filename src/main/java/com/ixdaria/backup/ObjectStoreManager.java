package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jets3t.service.ServiceException;

/**
 * What S3Manager, OssManager and SwiftManager share: entries are objects under the home path; a
 * folder is a key prefix, kept by an empty "name/" object once it is made. O is the store's
 * answer for one object (its size and modification time).
 */
abstract class ObjectStoreManager<O> extends CloudManager
{
	private final String tag;

	ObjectStoreManager(String tag, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings)
	{
		super(rootDir, concurrencyManager, logger, settings);
		this.tag = tag;
	}

	/** The object of a key, or null if there is no such object. */
	abstract O details(String key) throws CloudException;

	abstract long size(O o);

	abstract long lastModified(O o);

	/** The keys of the objects under a prefix: max of them, or all for 0. */
	abstract List<String> keys(String prefix, int max) throws CloudException;

	/** Adds the entries one level under prefix (the folder lpath) to entries. */
	abstract void listLevel(String lpath, String prefix, boolean isZipped, List<CloudEntry> entries) throws CloudException;

	/** Makes an empty object; op names the caller in an error. */
	abstract void putEmpty(String op, String key) throws CloudException;

	abstract void copy(String from, String to) throws CloudException;

	/** Deletes an object; op names the caller in an error. */
	abstract void delete(String op, String key) throws CloudException;

	/** Sends a finished temporary file as one object. */
	interface Upload
	{
		void send(File data) throws IOException;
	}

	/**
	 * An error of the store; JetS3t's own message is a generic "Service Error Message.": the
	 * server's error code and message (e.g. InvalidAccessKeyId) tell what failed.
	 */
	CloudException fail(String op, String path, Exception e)
	{
		ServiceException s = e instanceof ServiceException ? (ServiceException) e : null;
		// When the server's error code is present, it and the server message replace JetS3t's
		// generic one. Any other exception keeps its own message, e.g. "[<tag>.mkdirs] a/b.
		// Error=InvalidAccessKeyId: ...".
		return new CloudException("[" + tag + "." + op + "] " + path + ". Error=" + (s == null || s.getErrorCode() == null ? e.getMessage() : s.getErrorCode() + ": " + s.getErrorMessage()), e);
	}

	/** The object key of a full path: no leading or trailing separator. */
	static String keyOf(String fullPath)
	{
		// Null becomes the empty key, which isFolderKey always treats as a folder. E.g. "\a\b\"
		// gives "a/b".
		String key = fullPath == null ? "" : fullPath.replace('\\', '/');
		while (key.startsWith("/"))
			key = key.substring(1);
		while (key.endsWith("/"))
			key = key.substring(0, key.length() - 1);
		return key;
	}

	static String prefixOf(String key)
	{
		// The empty key stays empty, so listing it asks for every key rather than keys starting
		// with "/".
		return key.isEmpty() ? "" : key + "/";
	}

	boolean isFolderKey(String key) throws CloudException
	{
		// A key is a folder when any object starts with "key/", and one such key is enough. The
		// "key/" marker itself counts.
		return key.isEmpty() || !keys(prefixOf(key), 1).isEmpty();
	}

	CloudEntry folderEntry(String prefix, String folderPrefix)
	{
		// The part after the parent prefix, trimmed, e.g. prefix "a/" and folder "a/b/" give "b".
		return new CloudEntry(keyOf(folderPrefix.substring(prefix.length())), EntryType.DIRECTORY, 0, 0, -1, false, false);
	}

	@Override
	protected FolderIterator listFolder(final String lpath, final boolean isZipped, final boolean isEncrypted)
	{
		final List<CloudEntry> entries = new ArrayList<>();
		try
		{
			// The whole level is listed up front. Errors surface here, not while iterating.
			listLevel(lpath, prefixOf(keyOf(toAbsolutePath(lpath))), isZipped, entries);
		}
		catch (CloudException e)
		{
			// FolderIterator cannot carry CloudException, so it is rethrown unchecked with the
			// same message.
			throw new RuntimeException(e.getMessage(), e);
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

	CloudEntry toEntry(String lpath, String name, boolean isZipped, O o)
	{
		if (isZipped)
		{
			try
			{
				// A name that fails to parse is kept as a plain file with the object's own size
				// and time.
				return parseEntry(name);
			}
			catch (CloudException ce)
			{
				logger.warn("[" + tag + ".findEntry] Failed to parse " + name + " in " + lpath + ". Treating it as not gzipped ...");
			}
		}
		return new CloudEntry(name, EntryType.FILE, lastModified(o), size(o), -1, false, false);
	}

	@Override
	protected CloudEntry findEntry(String lpath, String name, EntryType entryType, boolean isZipped, boolean isEncrypted)
	{
		try
		{
			String key = keyOf(resolvePath(lpath, name));
			// The empty key is never looked up as an object; it only answers as a folder.
			O o = key.isEmpty() ? null : details(key);
			// An object wins over a prefix, so a key that is both reads as a file.
			if (o != null)
				return toEntry(lpath, name, isZipped, o);
			return isFolderKey(key) ? new CloudEntry(name, EntryType.DIRECTORY, 0, 0, -1, false, false) : null;
		}
		catch (CloudException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/** The data is kept in a temporary file (named tmpPrefix...) and sent as one object when the stream is closed. */
	OutputStream uploadOnClose(final String key, String tmpPrefix, final Upload upload) throws CloudException
	{
		try
		{
			final File tmp = File.createTempFile(tmpPrefix, ".tmp");
			return new CloudOutputStream(new FilterOutputStream(new FileOutputStream(tmp))
			{
				private boolean closed;

				@Override
				public void write(byte[] b, int off, int len) throws IOException
				{
					// Passes the array straight through; FilterOutputStream's own array write goes
					// byte by byte.
					out.write(b, off, len);
				}

				@Override
				public void close() throws IOException
				{
					// Close can be called more than once, but only the first call sends, so one
					// stream never uploads twice.
					if (closed)
						return;
					closed = true;
					// Closed before sending, so every byte is in the file.
					super.close();
					try
					{
						upload.send(tmp);
					}
					finally
					{
						// The temporary file is deleted whether or not the send fails.
						tmp.delete();
					}
				}
			}, logger);
		}
		catch (IOException e)
		{
			throw fail("getOutputStream", key, e);
		}
	}

	public boolean mkdirs(String lpath) throws CloudException
	{
		String key = keyOf(toAbsolutePath(lpath));
		// Writes the "key/" marker only when nothing is under the key yet. Always reports true.
		if (!isFolderKey(key))
			putEmpty("mkdirs", prefixOf(key));
		return true;
	}

	public boolean entryExists(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		return details(key) != null || isFolderKey(key);
	}

	public boolean isDirectoryEntry(String lpath, String name) throws CloudException
	{
		return isFolderKey(keyOf(resolvePath(lpath, name)));
	}

	public boolean isFileEntry(String lpath, String name) throws CloudException
	{
		return details(keyOf(resolvePath(lpath, name))) != null;
	}

	public long sizeOf(String lpath, String name) throws CloudException
	{
		O o = details(keyOf(resolvePath(lpath, name)));
		// A missing object reads as size 0, the same as an empty file.
		return o == null ? 0 : size(o);
	}

	public boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		String from = keyOf(resolvePath(fromLpath, fromName));
		String to = keyOf(resolvePath(toLpath, toName));
		// A single object is copied, then deleted. Otherwise every object under "from/" is moved
		// with its suffix kept, e.g. from "a", key "a/x/y" goes to "b/x/y". A failure partway
		// leaves objects in both places.
		if (details(from) != null)
		{
			copy(from, to);
			delete("moveEntry", from);
			return true;
		}
		// With nothing under the key, nothing is moved and true is still returned.
		for (String key : keys(prefixOf(from), 0))
		{
			copy(key, to + key.substring(from.length()));
			delete("moveEntry", key);
		}
		return true;
	}

	public boolean deleteFile(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		// A file key deletes one object. Otherwise every object under the folder prefix is
		// deleted, its marker included.
		if (details(key) != null)
			delete("deleteFile", key);
		else
			for (String k : keys(prefixOf(key), 0))
				delete("deleteFile", k);
		return true;
	}

	public boolean deleteFolder(String lpath, String name) throws CloudException
	{
		deleteTree(lpath, name);
		// Success means the entry is gone afterwards, whatever deleteTree did.
		return !entryExists(lpath, name);
	}

	public boolean isFolderEmpty(String lpath, String name) throws CloudException
	{
		String prefix = prefixOf(keyOf(resolvePath(lpath, name)));
		// Asks for up to two keys, because the folder's own "prefix" marker may be one of them.
		// Any other key means the folder has content.
		for (String key : keys(prefix, 2))
			if (!key.equals(prefix))
				return false;
		return true;
	}

	public boolean copyFile(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		copy(keyOf(resolvePath(fromLpath, fromName)), keyOf(resolvePath(toLpath, toName)));
		return true;
	}

	public boolean createFile(String lpath, String name) throws CloudException
	{
		putEmpty("createFile", keyOf(resolvePath(lpath, name)));
		return true;
	}

	public long getLastModified(String lpath, String name) throws CloudException
	{
		O o = details(keyOf(resolvePath(lpath, name)));
		// A missing object reads as time 0.
		return o == null ? 0 : lastModified(o);
	}
}
