/*
 * Implements the object-store hooks of ObjectStoreManager, namely lookup, key listing, size and
 * time, one-level listing, empty marker objects, copy and delete. It does this on the
 * com.ixdaria.cloud GCS client, with reads, writes and time changes done here directly. Every call
 * names the config's bucket. Library errors are wrapped by fail, except a 404 on lookup, which
 * means the object is missing.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.cloud.FileAttribute;
import com.ixdaria.cloud.FsoType;
import com.ixdaria.cloud.GcsCloudService;
import com.ixdaria.cloud.GcsConfig;
import com.ixdaria.cloud.GcsException;
import com.ixdaria.cloud.ListObjectsResult;
import com.ixdaria.cloud.ObjectSummary;

/**
 * CloudManager on Google Cloud Storage, through the GCS service of com.ixdaria.cloud (its XML API
 * with a bearer token): entries are objects under the home path in the bucket, a folder is a key
 * prefix, kept by an empty "name/" object once it is made. Folders are listed by its folder
 * iterator, objects looked up by its cloud service. A time set is kept in the object's "mtime"
 * metadata.
 */
public class GcsManager extends ObjectStoreManager<FileAttribute>
{
	private final GcsConfig config;
	private final com.ixdaria.cloud.GcsManager gcs;
	private final GcsCloudService service;

	public GcsManager(GcsConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings)
	{
		super("GcsManager", rootDir, concurrencyManager, logger, settings);
		this.config = config;
		// Without a rootDir, the client gets the system temp directory instead.
		this.gcs = new com.ixdaria.cloud.GcsManager(config, 1000, rootDir != null ? rootDir : new File(System.getProperty("java.io.tmpdir")));
		this.service = new GcsCloudService(gcs);
	}

	@Override
	FileAttribute details(String key) throws CloudException
	{
		try
		{
			return service.getFileAttribute(key);
		}
		catch (com.ixdaria.cloud.CloudException e)
		{
			// A 404 found in the cause means no such object and is reported as null, not as an
			// error.
			if (e.getCause() instanceof GcsException && ((GcsException) e.getCause()).getHttpStatus() == 404)
				return null;
			throw fail("getObjectDetails", key, e);
		}
	}

	@Override
	List<String> keys(String prefix, int max) throws CloudException
	{
		List<String> keys = new ArrayList<>();
		String marker = null;
		try
		{
			ListObjectsResult r;
			do
			{
				r = gcs.listObjects(config.getBucketName(), prefix, marker, false);
				for (ObjectSummary o : r.getObjects())
				{
					keys.add(o.getKey());
					if (max > 0 && keys.size() >= max)
						return keys;
				}
				marker = r.getNextMarker();
				// When a page is truncated but gives no next marker, its last key serves as the
				// marker for the next page.
				if (r.isTruncated() && (marker == null || marker.isEmpty()) && !r.getObjects().isEmpty())
					marker = r.getObjects().get(r.getObjects().size() - 1).getKey();
			}
			while (r.isTruncated());
		}
		catch (GcsException e)
		{
			throw fail("listObjects", prefix, e);
		}
		return keys;
	}

	@Override
	long size(FileAttribute o)
	{
		return o.getSize();
	}

	@Override
	long lastModified(FileAttribute o)
	{
		return o.getLastModified();
	}

	@Override
	void listLevel(String lpath, String prefix, boolean isZipped, List<CloudEntry> entries) throws CloudException
	{
		FolderIterator it = gcs.list(keyOf(prefix), true, false, false);
		try
		{
			while (it.hasNext())
			{
				FileAttribute a = (FileAttribute) it.next();
				// Folders become directory entries with zero size and time; objects go through
				// toEntry.
				entries.add(a.getType() == FsoType.DIRECTORY ? new CloudEntry(a.getName(), EntryType.DIRECTORY, 0, 0, -1, false, false)
						: toEntry(lpath, a.getName(), isZipped, a));
			}
		}
		catch (RuntimeException e)
		{
			// Errors raised while iterating are wrapped, and finally closes the iterator even
			// then.
			throw fail("listObjects", prefix, e);
		}
		finally
		{
			it.close();
		}
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		try
		{
			return new CloudInputStream(gcs.getObject(config.getBucketName(), key), logger);
		}
		catch (GcsException e)
		{
			throw fail("getInputStream", key, e);
		}
	}

	/** The data is kept in a temporary file and sent as one object when the stream is closed. */
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		final String key = keyOf(resolvePath(lpath, name));
		// The callback may throw only IOException, so a GcsException from the upload is wrapped in
		// one.
		return uploadOnClose(key, "gcsput", tmp -> {
			try
			{
				gcs.putObject(config.getBucketName(), key, tmp);
			}
			catch (GcsException e)
			{
				throw new IOException("[GcsManager.getOutputStream] " + key + ". Error=" + e.getMessage(), e);
			}
		});
	}

	@Override
	void putEmpty(String op, String key) throws CloudException
	{
		try
		{
			// Null content gives the empty object that marks a folder.
			gcs.putObject(config.getBucketName(), key, null);
		}
		catch (GcsException e)
		{
			throw fail(op, key, e);
		}
	}

	@Override
	void copy(String from, String to) throws CloudException
	{
		try
		{
			gcs.copyObject(config.getBucketName(), from, to, null);
		}
		catch (GcsException e)
		{
			throw fail("copyObject", from, e);
		}
	}

	@Override
	void delete(String op, String key) throws CloudException
	{
		try
		{
			gcs.deleteObject(config.getBucketName(), key);
		}
		catch (GcsException e)
		{
			throw fail(op, key, e);
		}
	}

	/** Copies the object onto itself with its "mtime" metadata replaced. */
	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		try
		{
			// The source and target keys are the same, so the content stays and only the time is
			// replaced.
			gcs.copyObject(config.getBucketName(), key, key, lastModified);
		}
		catch (GcsException e)
		{
			throw fail("setLastModified", key, e);
		}
	}

	@Override
	public synchronized void shutdown()
	{
		super.shutdown();
		// The base class shuts down first, then the GCS client.
		gcs.shutdown();
	}

	@Override
	protected boolean isDebug()
	{
		return com.ixdaria.exchange.CloudConstants.GCS_MANAGER;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
