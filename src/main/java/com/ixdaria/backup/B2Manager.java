package com.ixdaria.backup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.backblaze.b2.client.B2ClientConfig;
import com.backblaze.b2.client.B2StorageClient;
import com.backblaze.b2.client.contentHandlers.B2ContentFileWriter;
import com.backblaze.b2.client.contentSources.B2ContentTypes;
import com.backblaze.b2.client.contentSources.B2FileContentSource;
import com.backblaze.b2.client.exceptions.B2Exception;
import com.backblaze.b2.client.exceptions.B2NotFoundException;
import com.backblaze.b2.client.structures.B2Bucket;
import com.backblaze.b2.client.structures.B2BucketTypes;
import com.backblaze.b2.client.structures.B2CopyFileRequest;
import com.backblaze.b2.client.structures.B2FileVersion;
import com.backblaze.b2.client.structures.B2ListFileNamesRequest;
import com.backblaze.b2.client.structures.B2ListFileVersionsRequest;
import com.backblaze.b2.client.structures.B2UploadFileRequest;
import com.backblaze.b2.client.webApiHttpClient.B2StorageHttpClientBuilder;
import com.backblaze.b2.client.webApiHttpClient.HttpClientFactoryImpl;

/**
 * CloudManager on Backblaze B2, through Backblaze's Java SDK. Entries are files under the home path
 * in the bucket; B2 names no folders: a folder is a name prefix, kept by an empty ".bzEmpty" file in
 * it once it is made (a B2 file name cannot end with "/"). The bucket is created (private) on first
 * use if it is missing. A large file is sent in parts. A file keeps every version uploaded under its name: an entry deleted loses
 * them all. A time set is kept in the file's "src_last_modified_millis" information, B2's own name
 * for it.
 */
public class B2Manager extends ObjectStoreManager<B2FileVersion>
{
	/**
	 * Read by lastModified and written by setLastModified; its value is a decimal millisecond
	 * count.
	 */
	private static final String MTIME = "src_last_modified_millis";
	/**
	 * The marker file that keeps a folder; listLevel and isFolderEmpty leave it out.
	 */
	private static final String EMPTY = ".bzEmpty";

	private final B2Config config;
	/**
	 * Guards client and bucketId. It is kept apart from the instance monitor that shutdown holds.
	 */
	private final Object clientLock = new Object();
	private B2StorageClient client;
	private String bucketId;

	public B2Manager(B2Config config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger, CloudSettings settings)
	{
		super("B2Manager", rootDir, concurrencyManager, logger, settings);
		this.config = config;
	}

	/** The client, signed in, with the bucket's ID found (or the bucket made). */
	private B2StorageClient client() throws CloudException
	{
		// The client is built once; after shutdown sets it back to null, the next call signs in
		// again.
		synchronized (clientLock)
		{
			if (client != null)
				return client;
			B2StorageClient c = B2StorageHttpClientBuilder.builder(B2ClientConfig.builder(config.getId(), config.getSecret(), "obcs")
					.setMasterUrl(config.getEndpoint()).build())
					// another address (a setting: e.g. a stand-in on this machine) may be plain http
					.setHttpClientFactory(HttpClientFactoryImpl.builder().setSupportInsecureHttp(config.getEndpoint().startsWith("http:")).build()).build();
			// A missing bucket is created private. On failure the new client is closed and not
			// kept, so the next call tries again.
			try
			{
				B2Bucket bucket = c.getBucketOrNullByName(config.getBucketName());
				if (bucket == null)
					bucket = c.createBucket(config.getBucketName(), B2BucketTypes.ALL_PRIVATE);
				bucketId = bucket.getBucketId();
			}
			catch (B2Exception e)
			{
				c.close();
				throw fail("connect", config.getBucketName(), e);
			}
			// Stored only after bucketId is filled, so a non-null client always comes with a
			// bucket ID.
			client = c;
			return c;
		}
	}

	private String bucketId() throws CloudException
	{
		// Called only so that bucketId is filled.
		client();
		return bucketId;
	}

	@Override
	B2FileVersion details(String key) throws CloudException
	{
		// An empty key names no file; a listing started at "" would return the bucket's first
		// name.
		if (key.isEmpty())
			return null;
		try
		{
			// B2 lists names from the first one at or after key, so only an exact match counts.
			// With key "a/b" and only "a/bc" stored, "a/bc" comes back and the answer is null.
			for (B2FileVersion v : client().fileNames(B2ListFileNamesRequest.builder(bucketId()).setStartFileName(key).setMaxFileCount(1).build()))
				return v.getFileName().equals(key) ? v : null;
			return null;
		}
		catch (B2Exception e)
		{
			throw fail("details", key, e);
		}
	}

	@Override
	List<String> keys(String prefix, int max) throws CloudException
	{
		List<String> keys = new ArrayList<>();
		try
		{
			// A max of 0 or less means no cap: pages of 1000 are asked for and every name under
			// prefix is returned.
			for (B2FileVersion v : client().fileNames(B2ListFileNamesRequest.builder(bucketId()).setPrefix(prefix).setMaxFileCount(max > 0 ? max : 1000).build()))
			{
				keys.add(v.getFileName());
				if (max > 0 && keys.size() >= max)
					break;
			}
		}
		catch (B2Exception e)
		{
			throw fail("keys", prefix, e);
		}
		return keys;
	}

	@Override
	long size(B2FileVersion v)
	{
		return v.getContentLength();
	}

	@Override
	long lastModified(B2FileVersion v)
	{
		// A time set by setLastModified wins over the upload time.
		String t = v.getFileInfo() == null ? null : v.getFileInfo().get(MTIME);
		return t != null ? Long.parseLong(t) : v.getUploadTimestamp();
	}

	@Override
	void listLevel(String lpath, String prefix, boolean isZipped, List<CloudEntry> entries) throws CloudException
	{
		try
		{
			// The "/" delimiter keeps the listing to one level. A deeper name comes back once as a
			// folder entry, and the folder's own marker file is skipped.
			for (B2FileVersion v : client().fileNames(B2ListFileNamesRequest.builder(bucketId()).setPrefix(prefix).setDelimiter("/").build()))
			{
				if (v.isFolder())
					entries.add(folderEntry(prefix, v.getFileName()));
				else if (!v.getFileName().equals(prefix + EMPTY))
					entries.add(toEntry(lpath, v.getFileName().substring(prefix.length()), isZipped, v));
			}
		}
		catch (B2Exception e)
		{
			throw fail("listFolder", prefix, e);
		}
	}

	/** The file is downloaded into a temporary file, removed when the stream is closed. */
	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		File tmp = null;
		try
		{
			// The whole file is downloaded before the stream is returned; on failure the temporary
			// file is removed here.
			tmp = File.createTempFile("b2get", ".tmp");
			client().downloadByName(config.getBucketName(), key, B2ContentFileWriter.builder(tmp).build());
			final File data = tmp;
			return new CloudInputStream(new FileInputStream(data)
			{
				@Override
				public void close() throws IOException
				{
					super.close();
					// The temporary file lives until the caller closes the stream.
					data.delete();
				}
			}, logger);
		}
		catch (IOException | B2Exception e)
		{
			if (tmp != null)
				tmp.delete();
			throw fail("getInputStream", key, e);
		}
	}

	/** Sends the file; one the account's file policy finds large (B2 takes at most 5 GB in one upload) goes in parts. */
	private void upload(String key, File data) throws CloudException
	{
		try
		{
			B2UploadFileRequest request = B2UploadFileRequest.builder(bucketId(), key, B2ContentTypes.APPLICATION_OCTET, B2FileContentSource.build(data)).build();
			// The account's policy decides; a file below its limit goes in one request.
			if (!client().getFilePolicy().shouldBeLargeFile(data.length()))
			{
				client().uploadSmallFile(request);
				return;
			}
			// Four threads send the parts. The pool is shut down whether the upload ends or fails.
			ExecutorService parts = Executors.newFixedThreadPool(4);
			try
			{
				client().uploadLargeFile(request, parts);
			}
			finally
			{
				parts.shutdown();
			}
		}
		catch (B2Exception e)
		{
			throw fail("upload", key, e);
		}
	}

	/** The data is kept in a temporary file and sent as one file when the stream is closed. */
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		final String key = keyOf(resolvePath(lpath, name));
		// The upload runs when the stream is closed, and that callback can only throw IOException,
		// hence the wrapping.
		return uploadOnClose(key, "b2put", tmp -> {
			try
			{
				upload(key, tmp);
			}
			catch (CloudException e)
			{
				throw new IOException(e.getMessage(), e);
			}
		});
	}

	/** A folder ("name/") is kept by its ".bzEmpty" file. */
	@Override
	void putEmpty(String op, String key) throws CloudException
	{
		File tmp = null;
		try
		{
			tmp = File.createTempFile("b2empty", ".tmp");
			// "a/" is stored as "a/.bzEmpty"; any other key gets an empty file of its own name.
			// The temporary file is removed either way.
			upload(key.endsWith("/") ? key + EMPTY : key, tmp);
		}
		catch (IOException e)
		{
			throw fail(op, key, e);
		}
		finally
		{
			if (tmp != null)
				tmp.delete();
		}
	}

	private B2FileVersion existing(String op, String key) throws CloudException
	{
		B2FileVersion v = details(key);
		if (v == null)
			throw new CloudException("[B2Manager." + op + "] " + key + " does not exist");
		return v;
	}

	@Override
	void copy(String from, String to) throws CloudException
	{
		try
		{
			// Copied by file ID, so a missing source fails in existing with a CloudException
			// before any copy is made.
			client().copySmallFile(B2CopyFileRequest.builder(existing("copy", from).getFileId(), to).build());
		}
		catch (B2Exception e)
		{
			throw fail("copy", from, e);
		}
	}

	/** Deletes every version of the file, so that no older one shows again. */
	@Override
	void delete(String op, String key) throws CloudException
	{
		try
		{
			List<B2FileVersion> versions = new ArrayList<>();
			// The listing starts at key. A name that only begins with key (e.g. "a/b2" for "a/b")
			// comes after all of key's versions and stops the loop.
			for (B2FileVersion v : client().fileVersions(B2ListFileVersionsRequest.builder(bucketId()).setStartFileName(key).setPrefix(key).build()))
			{
				if (!v.getFileName().equals(key))
					break;
				versions.add(v);
			}
			// The versions are all collected before any is deleted, so the deletes never run
			// inside the listing.
			for (B2FileVersion v : versions)
			{
				try
				{
					// A version already gone counts as deleted.
					client().deleteFileVersion(v);
				}
				catch (B2NotFoundException gone)
				{
				}
			}
		}
		catch (B2Exception e)
		{
			throw fail(op, key, e);
		}
	}

	/** The files of a folder, its ".bzEmpty" left out. */
	@Override
	public boolean isFolderEmpty(String lpath, String name) throws CloudException
	{
		String prefix = prefixOf(keyOf(resolvePath(lpath, name)));
		// Two names are enough: at most one is the marker, so any other name means the folder has
		// content.
		for (String key : keys(prefix, 2))
			if (!key.equals(prefix + EMPTY))
				return false;
		return true;
	}

	/** Copies the file onto its own name with the time in its information, then drops the version before. */
	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		B2FileVersion v = existing("setLastModified", key);
		// A copy, so v's own map is left untouched; a file without information starts from an
		// empty map.
		Map<String, String> info = new HashMap<>(v.getFileInfo() == null ? Map.of() : v.getFileInfo());
		info.put(MTIME, String.valueOf(lastModified));
		try
		{
			// REPLACE needs the content type and information given again; the file's own type is
			// kept, or octet-stream when it has none.
			client().copySmallFile(B2CopyFileRequest.builder(v.getFileId(), key).setMetadataDirective("REPLACE")
					.setContentType(v.getContentType() == null ? B2ContentTypes.APPLICATION_OCTET : v.getContentType()).setFileInfo(info).build());
			// The copy comes first, so the file is never missing. If this delete fails, the older
			// version stays behind the newer one.
			client().deleteFileVersion(v);
		}
		catch (B2Exception e)
		{
			throw fail("setLastModified", key, e);
		}
	}

	@Override
	public synchronized void shutdown()
	{
		super.shutdown();
		// Closed under clientLock so that client() cannot hand out the client while it is being
		// closed.
		synchronized (clientLock)
		{
			if (client != null)
				client.close();
			client = null;
		}
	}

	@Override
	protected boolean isDebug()
	{
		return DEBUG_FLAG_13;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
