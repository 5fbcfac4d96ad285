/*
 * Maps path-based storage calls onto Drive, whose files are addressed only by id. A path is
 * resolved by lookup, which asks folderId for the parent's id. folderId calls lookup again for
 * that parent, so the recursion walks up to "root" and caches each ancestor in the shared path
 * cache. Writes and moves first make the parent folders with mkdirsAbsolute and delete any entry
 * already at the target name. Moves, deletes and time changes evict the affected paths from the
 * cache. Request failures are wrapped into CloudException by fail, or into RuntimeException where
 * the overridden method declares no checked exception.
 */
package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CloudManager on Google Drive, through the Drive API v3 library. Drive names a file by its id: a
 * path is resolved folder by folder from the root ("root"), and the entries found are cached by
 * path. Uploads run in their own thread (GDriveOutputStreamUploader), fed through an UploadPipe.
 * Its folder listings can be kept in a listing cache under the root folder (getCryptoConfig).
 */
public class GDriveManager extends CloudManager implements CloudUdpGenerator
{
	static final boolean debug = DEBUG_FLAG_11;

	/**
	 * mkdirsAbsolute creates folders with this MIME type; a plain file never has it.
	 */
	static final String FOLDER_TYPE = "application/vnd.google-apps.folder";

	/**
	 * The fields asked for on every file that is looked up, listed or created; list requests wrap
	 * them as "files(...)" beside nextPageToken.
	 */
	static final String FIELDS = "id,name,mimeType,size,modifiedTime,webContentLink,parents";

	/** Chunk size of resumable uploads, a multiple of 256 KiB as the library asks. */
	static final int UPLOAD_CHUNK_SIZE = 8 * 1024 * 1024;

	private final GDriveConfig config;

	final Drive drive;

	/** Entries found or written, by their full path on Drive. */
	final Map<String, GDriveFileAttribute> cache = new ConcurrentHashMap<>();

	/**
	 * Filled and emptied by addUploadTask and removeUploadTask; shutdown only counts the uploads
	 * here and does not wait for them.
	 */
	final Set<GDriveOutputStreamUploader> uploadTasks = Collections.synchronizedSet(new HashSet<>());

	/**
	 * Created lazily by getCryptoConfig, which runs under the manager's lock.
	 */
	private GDriveCacheFactory listingCache;

	public GDriveManager(GDriveConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager,
			BackupSettings logger, CloudSettings settings, boolean preferModifyKey)
	{
		super(rootDir, concurrencyManager, logger, settings);
		this.config = config;
		HttpTransport transport = new NetHttpTransport();
		JsonFactory jsonFactory = GsonFactory.getDefaultInstance();
		GoogleCredential credential = GDriveCredentials.getGoogleCredential(config.getClientId(), config.getClientSecret(),
				config.getRefreshToken(), transport, jsonFactory);
		// The stored access token goes on the credential, while the refresh token stays with it
		// for getting new ones.
		credential.setAccessToken(config.getAccessToken());
		// The root URL comes from the config, which holds Drive's default unless setRootUrl
		// changed it.
		this.drive = new Drive.Builder(transport, jsonFactory, credential).setRootUrl(config.getRootUrl())
				.setApplicationName("ixdaria-backup").build();
	}

	static void settingUploaderChunkSize(Drive.Files.Create create)
	{
		// Only a create request built with media content has an uploader, so a create that sends
		// only metadata is left as it is.
		if (create.getMediaHttpUploader() != null)
			create.getMediaHttpUploader().setChunkSize(UPLOAD_CHUNK_SIZE);
	}

	Object execute(AbstractGoogleClientRequest<?> request) throws IOException
	{
		return request.execute();
	}

	void addUploadTask(GDriveOutputStreamUploader task)
	{
		uploadTasks.add(task);
	}

	void removeUploadTask(GDriveOutputStreamUploader task)
	{
		uploadTasks.remove(task);
	}

	/** Before a further attempt of an upload, the entries cached from the failed one are dropped. */
	void prepareAttempt(int attempt)
	{
		// Attempt 0 is the first try; from attempt 1 on, the whole path cache is cleared, not only
		// the upload's paths.
		if (attempt > 0)
			cache.clear();
	}

	private static String quote(String s)
	{
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again; O'Neil becomes 'O\'Neil'.
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}

	private CloudException fail(String op, String path, Exception e)
	{
		// The message names the operation as "[GDriveManager.op]" and the path, and the original
		// exception is kept as the cause.
		return new CloudException("[GDriveManager." + op + "] " + formatErrorMessage(path, e), e);
	}

	/** The entry at a full path, or null where there is none; the root is the folder "root". */
	private GDriveFileAttribute lookup(String fullPath) throws CloudException
	{
		// Slashes at both ends are stripped, so "/a/b/" and "a/b" share the cache key "a/b". The
		// root itself has no entry here; folderId maps the empty path to "root".
		String path = fullPath == null ? "" : fullPath.replaceAll("^/+|/+$", "");
		if (path.isEmpty())
			return null;
		// A cache hit costs no request; an entry stays until a move, delete, setLastModified or
		// retry evicts it.
		GDriveFileAttribute cached = cache.get(path);
		if (cached != null)
			return cached;
		// "a/b/c" splits into parent "a/b" and name "c"; with no slash, i is -1, the parent is ""
		// and the name is the whole path.
		int i = path.lastIndexOf('/');
		String parentPath = i < 0 ? "" : path.substring(0, i);
		String name = path.substring(i + 1);
		// folderId recurses into lookup for the parent. On a cold cache, a path n levels deep
		// therefore costs up to n list requests.
		String parentId = folderId(parentPath);
		if (parentId == null)
			return null;
		try
		{
			// Searches for non-trashed children of the parent with exactly this name. When several
			// share the name, only the first file returned is used.
			FileList fl = (FileList) execute(drive.files().list()
					.setQ(quote(parentId) + " in parents and name = " + quote(name) + " and trashed = false")
					.setFields("nextPageToken,files(" + FIELDS + ")"));
			if (fl.getFiles() == null || fl.getFiles().isEmpty())
				return null;
			GDriveFileAttribute e = new GDriveFileAttribute(parentId, fl.getFiles().get(0), path, name);
			cache.put(path, e);
			return e;
		}
		catch (IOException e)
		{
			throw fail("lookup", path, e);
		}
	}

	/** The id of the folder at a full path, or null where there is none. */
	private String folderId(String fullPath) throws CloudException
	{
		String path = fullPath == null ? "" : fullPath.replaceAll("^/+|/+$", "");
		if (path.isEmpty())
			return "root";
		GDriveFileAttribute e = lookup(path);
		// A path that exists but is a file gives null, the same as a missing one.
		return e == null || !e.getType().isDirectory() ? null : e.getFileId();
	}

	private GDriveFileAttribute lookup(String lpath, String name) throws CloudException
	{
		return lookup(resolvePath(lpath, name));
	}

	@Override
	protected FolderIterator listFolder(String lpath, boolean isZipped, boolean isEncrypted)
	{
		try
		{
			String full = toAbsolutePath(lpath);
			String id = folderId(full);
			// A missing folder gives a null id and a null request, which are handed to the
			// iterator instead of raising an error.
			Drive.Files.List list = id == null ? null
					: drive.files().list().setQ(quote(id) + " in parents and trashed = false")
							.setFields("nextPageToken,files(" + FIELDS + ")");
			GDriveFolderIterator it = new GDriveFolderIterator(id, full, false, isZipped, isEncrypted, list);
			it.setCloudManager(this);
			return it;
		}
		catch (IOException e)
		{
			// listFolder declares no checked exception, so a failure is rethrown unchecked.
			throw new RuntimeException("[GDriveManager.listFolder] " + lpath + ". Error=" + e.getMessage(), e);
		}
	}

	@Override
	protected CloudEntry findEntry(String lpath, String name, EntryType entryType, boolean isZipped, boolean isEncrypted)
	{
		try
		{
			GDriveFileAttribute e = lookup(lpath, name);
			// Missing entries, folders and lookups that are not zipped return the cached
			// attribute. A zipped file gets a fresh attribute built from parseEntry(name), which
			// is not cached.
			if (e == null || !isZipped || e.getType().isDirectory())
				return e;
			return new GDriveFileAttribute(e.getParentId(), e.getFileId(), e.getDownloadUrl(), e.getPath(), parseEntry(name));
		}
		catch (CloudException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	private GDriveFileAttribute existing(String op, String lpath, String name) throws CloudException
	{
		GDriveFileAttribute e = lookup(lpath, name);
		if (e == null)
			throw new CloudException("[GDriveManager." + op + "] " + resolvePath(lpath, name) + " does not exist");
		return e;
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		GDriveFileAttribute e = existing("getInputStream", lpath, name);
		try
		{
			// The file's content is downloaded as a stream and wrapped with the logger.
			return new CloudInputStream(drive.files().get(e.getFileId()).executeMediaAsInputStream(), logger);
		}
		catch (IOException ex)
		{
			throw fail("getInputStream", e.getPath(), ex);
		}
	}

	/** A new file replaces one of the same name: Drive itself would keep both. */
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		String full = resolvePath(lpath, name);
		String parentPath = com.ixdaria.afc.util.PathUtil.getParent(full);
		// The parent folders are made first so that folderId below finds an id. Any old file of
		// this name is then deleted; deleteFile returns true when there is none.
		mkdirsAbsolute(parentPath);
		deleteFile(lpath, name);
		try
		{
			UploadPipe pipe = new UploadPipe();
			GDriveOutputStreamUploader uploader = new GDriveOutputStreamUploader(this, pipe, name, folderId(parentPath), full);
			// The upload reads from the pipe on its own daemon thread while the caller writes into
			// the pipe's output stream. Because finish runs in finally, the end is signalled even
			// when run throws.
			Thread t = new Thread(() ->
			{
				try
				{
					uploader.run();
				}
				finally
				{
					pipe.finish();
				}
			}, "GDriveUpload-" + name);
			t.setDaemon(true);
			t.start();
			return pipe.getOutputStream();
		}
		catch (IOException e)
		{
			throw fail("getOutputStream", full, e);
		}
	}

	public boolean mkdirs(String lpath) throws CloudException
	{
		// Returns true when the folder existed or was created; the root path always resolves to
		// "root".
		return mkdirsAbsolute(toAbsolutePath(lpath)) != null;
	}

	private String mkdirsAbsolute(String full) throws CloudException
	{
		String path = full == null ? "" : full.replaceAll("^/+|/+$", "");
		String id = folderId(path);
		// The empty path gets "root" from folderId, so the recursion stops at the root.
		if (id != null || path.isEmpty())
			return id;
		// Missing ancestors are created top down: for "a/b/c" with only "a" present, b is made
		// under a, then c under b.
		String parentId = mkdirsAbsolute(com.ixdaria.afc.util.PathUtil.getParent(path));
		String name = com.ixdaria.afc.util.PathUtil.getName(path);
		try
		{
			com.google.api.services.drive.model.File body = new com.google.api.services.drive.model.File().setName(name)
					.setMimeType(FOLDER_TYPE).setParents(Arrays.asList(parentId));
			com.google.api.services.drive.model.File f = (com.google.api.services.drive.model.File) execute(
					drive.files().create(body).setFields(FIELDS));
			// The new folder is cached at once, so lookups beneath it need no request for it.
			cache.put(path, new GDriveFileAttribute(parentId, f, path, name));
			return f.getId();
		}
		catch (IOException e)
		{
			throw fail("mkdirs", path, e);
		}
	}

	public boolean entryExists(String lpath, String name) throws CloudException
	{
		return lookup(lpath, name) != null;
	}

	public boolean isDirectoryEntry(String lpath, String name) throws CloudException
	{
		GDriveFileAttribute e = lookup(lpath, name);
		return e != null && e.getType().isDirectory();
	}

	public boolean isFileEntry(String lpath, String name) throws CloudException
	{
		GDriveFileAttribute e = lookup(lpath, name);
		return e != null && e.getType().isFile();
	}

	public long sizeOf(String lpath, String name) throws CloudException
	{
		GDriveFileAttribute e = lookup(lpath, name);
		// A missing entry reports 0, the same as an empty file.
		return e == null ? 0 : e.getSize();
	}

	public boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		GDriveFileAttribute e = existing("moveEntry", fromLpath, fromName);
		String to = resolvePath(toLpath, toName);
		String toParent = mkdirsAbsolute(com.ixdaria.afc.util.PathUtil.getParent(to));
		GDriveFileAttribute target = lookup(toLpath, toName);
		// Another entry at the target is deleted first, but a move onto the same file id keeps it.
		if (target != null && !target.getFileId().equals(e.getFileId()))
			deleteFile(toLpath, toName);
		try
		{
			// One update renames the file and swaps its parent.
			execute(drive.files().update(e.getFileId(), new com.google.api.services.drive.model.File().setName(toName))
					.setAddParents(toParent).setRemoveParents(e.getParentId()));
			// The old path and everything under it are evicted; comparing with a trailing "/"
			// keeps "a/bc" when "a/b" moves.
			cache.keySet().removeIf(p -> p.equals(e.getPath()) || p.startsWith(e.getPath() + "/"));
			return true;
		}
		catch (IOException ex)
		{
			throw fail("moveEntry", to, ex);
		}
	}

	/** Drive deletes a folder with all it holds. */
	public boolean deleteFile(String lpath, String name) throws CloudException
	{
		GDriveFileAttribute e = lookup(lpath, name);
		// A missing entry counts as already deleted, which getOutputStream and copyFile rely on.
		if (e == null)
			return true;
		try
		{
			execute(drive.files().delete(e.getFileId()));
			cache.keySet().removeIf(p -> p.equals(e.getPath()) || p.startsWith(e.getPath() + "/"));
			return true;
		}
		catch (IOException ex)
		{
			throw fail("deleteFile", e.getPath(), ex);
		}
	}

	public boolean deleteFolder(String lpath, String name) throws CloudException
	{
		deleteFile(lpath, name);
		// The cache entry was just evicted, so this check asks Drive again.
		return !entryExists(lpath, name);
	}

	public boolean isFolderEmpty(String lpath, String name) throws CloudException
	{
		String full = resolvePath(lpath, name);
		String id = folderId(full);
		if (id == null)
			return true;
		try
		{
			// One child is enough to answer, so a single id is fetched; a missing folder counts as
			// empty.
			FileList fl = (FileList) execute(drive.files().list().setQ(quote(id) + " in parents and trashed = false")
					.setPageSize(1).setFields("files(id)"));
			return fl.getFiles() == null || fl.getFiles().isEmpty();
		}
		catch (IOException e)
		{
			throw fail("isFolderEmpty", full, e);
		}
	}

	public boolean copyFile(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		GDriveFileAttribute e = existing("copyFile", fromLpath, fromName);
		String to = resolvePath(toLpath, toName);
		String toParent = mkdirsAbsolute(com.ixdaria.afc.util.PathUtil.getParent(to));
		deleteFile(toLpath, toName);
		try
		{
			// The copy is not put in the cache; it is found by a later lookup.
			execute(drive.files().copy(e.getFileId(),
					new com.google.api.services.drive.model.File().setName(toName).setParents(Arrays.asList(toParent))));
			return true;
		}
		catch (IOException ex)
		{
			throw fail("copyFile", to, ex);
		}
	}

	public boolean createFile(String lpath, String name) throws CloudException
	{
		try
		{
			// Opening and closing the stream uploads an empty file, which replaces any file of
			// this name.
			getOutputStream(lpath, name).close();
			return true;
		}
		catch (CloudException e)
		{
			// A CloudException passes through as it is; other IOExceptions, such as from close,
			// are wrapped.
			throw e;
		}
		catch (IOException e)
		{
			throw fail("createFile", resolvePath(lpath, name), e);
		}
	}

	public long getLastModified(String lpath, String name) throws CloudException
	{
		GDriveFileAttribute e = lookup(lpath, name);
		return e == null ? 0 : e.getLastModified();
	}

	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		GDriveFileAttribute e = existing("setLastModified", lpath, name);
		try
		{
			execute(drive.files().update(e.getFileId(),
					new com.google.api.services.drive.model.File().setModifiedTime(new DateTime(lastModified))));
			// The entry is evicted, so the next read fetches the new time.
			cache.remove(e.getPath());
		}
		catch (IOException ex)
		{
			throw fail("setLastModified", e.getPath(), ex);
		}
	}

	@Override
	public synchronized void shutdown()
	{
		super.shutdown();
		List<GDriveOutputStreamUploader> running;
		synchronized (uploadTasks)
		{
			// A synchronized set must be locked by hand while it is iterated, so the copy is taken
			// inside its lock.
			running = List.copyOf(uploadTasks);
		}
		if (!running.isEmpty())
			logger.warn("[GDriveManager.shutdown] " + running.size() + " uploads still running");
	}

	/** The listing cache: a folder is listed from Drive once and read from the cache after that. */
	@Override
	public synchronized CloudFileIteratorFactory getCryptoConfig()
	{
		if (listingCache == null)
			listingCache = new GDriveCacheFactory(this, this, GDriveFileAttribute.class, new File(rootDir, "gdrive-listcache"));
		return listingCache;
	}

	@Override
	protected boolean isDebug()
	{
		return debug;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
