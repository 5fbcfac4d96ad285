package com.ixdaria.backup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxHost;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.CommitInfo;
import com.dropbox.core.v2.files.CreateFolderErrorException;
import com.dropbox.core.v2.files.DeleteErrorException;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.GetMetadataErrorException;
import com.dropbox.core.v2.files.ListFolderErrorException;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.RelocationErrorException;
import com.dropbox.core.v2.files.UploadSessionCursor;
import com.dropbox.core.v2.files.WriteMode;

/**
 * CloudManager on Dropbox, through Dropbox's Java SDK (API v2). Entries are files under the home
 * path, addressed by their paths; folders are Dropbox's own. With a refresh token (and the app's
 * key and secret) a short-lived access token is got, and got again before it expires; else the
 * access token is used as it is. A time set is the file's client_modified time (whole seconds),
 * which Dropbox takes only with the data: the file is sent again with it.
 */
public class DropboxManager extends ObjectStoreManager<FileMetadata>
{
	/** The bytes one request of an upload session sends. */
	static final long PART = 128L * 1024 * 1024;

	private final DropboxConfig config;
	private final DbxRequestConfig requestConfig;
	private final DbxHost host;
	private final DbxCredential credential;
	private final Object clientLock = new Object();
	private DbxClientV2 client;

	public DropboxManager(DropboxConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings, boolean preferModifyKey)
	{
		super("DropboxManager", rootDir, concurrencyManager, logger, settings);
		this.config = config;
		// Null or empty falls back to Dropbox's own address.
		String endpoint = config.getEndpoint() == null || config.getEndpoint().isEmpty() ? DropboxConfig.DEFAULT_ENDPOINT : config.getEndpoint();
		URI uri = URI.create(endpoint);
		// The SDK retries a failed request up to retryCount times.
		DbxRequestConfig.Builder b = DbxRequestConfig.newBuilder("obcs").withAutoRetryEnabled(retryCount);
		// Only the exact default text uses Dropbox's hosts. Any other text, even with a trailing
		// '/', goes through EndpointRequestor.
		if (DropboxConfig.DEFAULT_ENDPOINT.equals(endpoint))
			host = DbxHost.DEFAULT;
		else
		{
			// another address (a setting: e.g. a stand-in on this machine) serves all of Dropbox's hosts
			host = new DbxHost(uri.getHost(), uri.getHost(), uri.getHost(), uri.getHost());
			b.withHttpRequestor(new EndpointRequestor("https://" + uri.getHost() + "/", endpoint.replaceAll("/+$", "") + "/"));
		}
		requestConfig = b.build();
		boolean refresh = config.getRefreshToken() != null && !config.getRefreshToken().isEmpty();
		// An expiry of 0 marks the access token as already expired. With a refresh token, the
		// first connect therefore gets a new token before any request.
		credential = refresh ? new DbxCredential(config.getAccessToken() == null ? "" : config.getAccessToken(), 0L, config.getRefreshToken(),
				config.getAppKey(), config.getAppSecret()) : new DbxCredential(config.getAccessToken());
	}

	/**
	 * The SDK's requests, which it addresses as https on the host's default port, sent to the
	 * endpoint (its scheme and port).
	 */
	private static final class EndpointRequestor extends StandardHttpRequestor
	{
		private final String from;
		private final String to;

		EndpointRequestor(String from, String to)
		{
			super(StandardHttpRequestor.Config.DEFAULT_INSTANCE);
			this.from = from;
			this.to = to;
		}

		@Override
		protected HttpURLConnection prepRequest(String url, Iterable<Header> headers, boolean streaming) throws IOException
		{
			// A URL that does not start with from is sent unchanged.
			return super.prepRequest(url.startsWith(from) ? to + url.substring(from.length()) : url, headers, streaming);
		}
	}

	/** The client, with an access token got again from the refresh token when it is about to expire. */
	private DbxClientV2 client() throws CloudException
	{
		// not the manager's own lock: waitForTasks holds that while the queued tasks call here
		synchronized (clientLock)
		{
			return connect();
		}
	}

	private DbxClientV2 connect() throws CloudException
	{
		// Only a credential with a refresh token is renewed. A plain access token is used as
		// given.
		if (credential.getRefreshToken() != null && credential.aboutToExpire())
		{
			try
			{
				credential.refresh(requestConfig, host, null);
			}
			catch (DbxException e)
			{
				throw fail("refresh", config.getName(), e);
			}
			// Dropped so that the line below builds a client on the new token.
			client = null;
		}
		if (client == null)
		{
			client = new DbxClientV2(requestConfig, credential.getAccessToken(), host);
		}
		return client;
	}

	private static String pathOf(String key)
	{
		String k = keyOf(key);
		// A non-empty key gets a leading '/'. An empty key stays empty, which Dropbox takes as the
		// root folder.
		return k.isEmpty() ? "" : "/" + k;
	}

	private static String keyOfPath(Metadata m)
	{
		return keyOf(m.getPathDisplay());
	}

	@Override
	FileMetadata details(String key) throws CloudException
	{
		// The empty key is the root folder, never a file, so no request is made.
		Metadata m = key.isEmpty() ? null : metadata(key);
		return m instanceof FileMetadata ? (FileMetadata) m : null;
	}

	@Override
	boolean isFolderKey(String key) throws CloudException
	{
		// The root counts as a folder without a request.
		return key.isEmpty() || metadata(key) instanceof FolderMetadata;
	}

	/** The entry at the key; null if it is not there. */
	private Metadata metadata(String key) throws CloudException
	{
		try
		{
			return client().files().getMetadata(pathOf(key));
		}
		catch (GetMetadataErrorException e)
		{
			// Only "not found" means absent. Any other error fails.
			if (e.errorValue.isPath() && e.errorValue.getPathValue().isNotFound())
				return null;
			throw fail("getMetadata", key, e);
		}
		catch (DbxException e)
		{
			throw fail("getMetadata", key, e);
		}
	}

	/** The entries of a folder (with all below it when recursive), page by page; none if it is not there. */
	private List<Metadata> list(String key, boolean recursive, int max) throws CloudException
	{
		List<Metadata> all = new ArrayList<>();
		try
		{
			// max caps each page. Once max entries are collected no further page is fetched, but
			// the last page may go past max, so callers trim.
			ListFolderResult r = max > 0 ? client().files().listFolderBuilder(pathOf(key)).withRecursive(recursive).withLimit((long) max).start()
					: client().files().listFolderBuilder(pathOf(key)).withRecursive(recursive).start();
			while (true)
			{
				for (Metadata m : r.getEntries())
					if (!keyOfPath(m).equalsIgnoreCase(keyOf(key)))
						all.add(m);
				if (!r.getHasMore() || (max > 0 && all.size() >= max))
					return all;
				r = client().files().listFolderContinue(r.getCursor());
			}
		}
		catch (ListFolderErrorException e)
		{
			// A missing folder, or a file at the key, lists as empty.
			if (e.errorValue.isPath() && (e.errorValue.getPathValue().isNotFound() || e.errorValue.getPathValue().isNotFolder()))
				return all;
			throw fail("listFolder", key, e);
		}
		catch (DbxException e)
		{
			throw fail("listFolder", key, e);
		}
	}

	/** The files and folders ("key/") under the prefix, the prefix's own folder last. */
	@Override
	List<String> keys(String prefix, int max) throws CloudException
	{
		List<String> keys = new ArrayList<>();
		String key = keyOf(prefix);
		// A file or a missing key has nothing under it.
		if (!isFolderKey(key))
			return keys;
		for (Metadata m : list(key, true, max))
		{
			if (max > 0 && keys.size() >= max)
				return keys;
			keys.add(m instanceof FolderMetadata ? keyOfPath(m) + "/" : keyOfPath(m));
		}
		// The prefix, as given, comes last and only while under max. The root is never added.
		if (!key.isEmpty() && (max <= 0 || keys.size() < max))
			keys.add(prefix);
		return keys;
	}

	@Override
	long size(FileMetadata m)
	{
		return m.getSize();
	}

	@Override
	long lastModified(FileMetadata m)
	{
		// This is client_modified, not the server's upload time, so a time set by setLastModified
		// reads back (to whole seconds).
		return m.getClientModified().getTime();
	}

	@Override
	void listLevel(String lpath, String prefix, boolean isZipped, List<CloudEntry> entries) throws CloudException
	{
		for (Metadata m : list(prefix, false, 0))
		{
			if (m instanceof FolderMetadata)
				entries.add(new CloudEntry(m.getName(), EntryType.DIRECTORY, 0, 0, -1, false, false));
			else if (m instanceof FileMetadata)
				entries.add(toEntry(lpath, m.getName(), isZipped, (FileMetadata) m));
		}
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		try
		{
			final DbxDownloader<FileMetadata> d = client().files().download(pathOf(key));
			// Closing the stream closes the downloader, which ends the response.
			return new CloudInputStream(new FilterInputStream(d.getInputStream())
			{
				@Override
				public void close() throws IOException
				{
					d.close();
				}
			}, logger);
		}
		catch (DbxException e)
		{
			throw fail("getInputStream", key, e);
		}
	}

	/**
	 * Sends the data (size bytes) as the file of the key, replacing one there; with a time, as the
	 * file's client_modified. Dropbox takes at most 150 MB in one request: a larger file goes in an
	 * upload session, PART bytes a request.
	 */
	private void upload(String key, InputStream data, long size, Date modified) throws CloudException
	{
		try
		{
			// Up to PART bytes go in one request. A 100 MB file, for example, needs no session.
			if (size <= PART)
			{
				com.dropbox.core.v2.files.UploadBuilder b = client().files().uploadBuilder(pathOf(key)).withMode(WriteMode.OVERWRITE);
				if (modified != null)
					b.withClientModified(modified);
				b.uploadAndFinish(data);
				return;
			}
			// size must be the stream's exact length, since every offset comes from it. For 300
			// MiB: start sends 128 MiB, one append sends 128 at offset 128, and finish sends the
			// last 44 at offset 256. Finish always sends 1 to PART bytes.
			String session = client().files().uploadSessionStart().uploadAndFinish(data, PART).getSessionId();
			long offset = PART;
			for (; size - offset > PART; offset += PART)
				client().files().uploadSessionAppendV2(new UploadSessionCursor(session, offset)).uploadAndFinish(data, PART);
			CommitInfo.Builder commit = CommitInfo.newBuilder(pathOf(key)).withMode(WriteMode.OVERWRITE);
			if (modified != null)
				commit.withClientModified(modified);
			client().files().uploadSessionFinish(new UploadSessionCursor(session, offset), commit.build()).uploadAndFinish(data, size - offset);
		}
		catch (DbxException | IOException e)
		{
			throw fail("upload", key, e);
		}
	}

	/** The data is kept in a temporary file and sent as one file when the stream is closed. */
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		final String key = keyOf(resolvePath(lpath, name));
		// Upload errors are rethrown as IOException, which the close callback can throw. The
		// CloudException is kept as the cause.
		return uploadOnClose(key, "dbxput", tmp -> {
			try (InputStream in = new FileInputStream(tmp))
			{
				upload(key, in, tmp.length(), null);
			}
			catch (CloudException e)
			{
				throw new IOException(e.getMessage(), e);
			}
		});
	}

	@Override
	void putEmpty(String op, String key) throws CloudException
	{
		// A key ending in "/" is a folder. Any other key becomes an empty file.
		if (!key.endsWith("/"))
		{
			upload(key, new ByteArrayInputStream(new byte[0]), 0, null);
			return;
		}
		try
		{
			client().files().createFolderV2(pathOf(key));
		}
		catch (CreateFolderErrorException e)
		{
			// A conflict means something is already at the path, and that is taken as done.
			if (!(e.errorValue.isPath() && e.errorValue.getPathValue().isConflict()))
				throw fail(op, key, e);
		}
		catch (DbxException e)
		{
			throw fail(op, key, e);
		}
	}

	/** Copies or moves a file or a folder, replacing what is at the new key. */
	private void relocate(String op, String from, String to, boolean move) throws CloudException
	{
		for (int i = 0;; i++)
		{
			try
			{
				if (move)
					client().files().moveV2(pathOf(from), pathOf(to));
				else
					client().files().copyV2(pathOf(from), pathOf(to));
				return;
			}
			catch (RelocationErrorException e)
			{
				// Only a conflict at the destination on the first try is handled: the destination
				// is deleted and the call retried once. A second failure, or any other error, is
				// thrown.
				if (i > 0 || !(e.errorValue.isTo() && e.errorValue.getToValue().isConflict()))
					throw fail(op, from, e);
				delete(op, to);
			}
			catch (DbxException e)
			{
				throw fail(op, from, e);
			}
		}
	}

	@Override
	void copy(String from, String to) throws CloudException
	{
		relocate("copy", from, to, false);
	}

	@Override
	public boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		relocate("moveEntry", keyOf(resolvePath(fromLpath, fromName)), keyOf(resolvePath(toLpath, toName)), true);
		// Always true; a failure is thrown instead.
		return true;
	}

	/** Deletes a file, or a folder with all in it; a key with nothing there is left. */
	@Override
	void delete(String op, String key) throws CloudException
	{
		try
		{
			client().files().deleteV2(pathOf(key));
		}
		catch (DeleteErrorException e)
		{
			// "Not found" is ignored, so deleting twice or deleting nothing succeeds.
			if (!(e.errorValue.isPathLookup() && e.errorValue.getPathLookupValue().isNotFound()))
				throw fail(op, key, e);
		}
		catch (DbxException e)
		{
			throw fail(op, key, e);
		}
	}

	@Override
	public boolean deleteFile(String lpath, String name) throws CloudException
	{
		delete("deleteFile", keyOf(resolvePath(lpath, name)));
		return true;
	}

	/** Reads the file and sends it again with the time as its client_modified. */
	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		File tmp = null;
		try
		{
			// Dropbox sets client_modified only with the data. So the file is first downloaded
			// fully, with the download closed, and then uploaded again over itself. The temporary
			// copy is deleted either way.
			tmp = File.createTempFile("dbxtime", ".tmp");
			try (InputStream in = getInputStream(lpath, name))
			{
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			try (InputStream in = new FileInputStream(tmp))
			{
				upload(key, in, tmp.length(), new Date(lastModified));
			}
		}
		catch (IOException e)
		{
			throw fail("setLastModified", key, e);
		}
		finally
		{
			if (tmp != null)
				tmp.delete();
		}
	}

	@Override
	protected boolean isDebug()
	{
		return DEBUG_FLAG_9;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
