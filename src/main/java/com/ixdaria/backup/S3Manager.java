/*
 * Maps the inherited object-store operations onto JetS3t calls against one bucket named in the
 * config. Every call goes through service(), which makes one RestS3Service on first use under
 * serviceLock, checks the bucket and keeps the service until shutdown drops it. Listings come in
 * two forms: keys() gives a flat list of keys under a prefix, and listLevel() gives one folder
 * level, splitting child objects from deeper prefixes with a "/" delimiter. A missing object is
 * reported as null by details() rather than as an error. Writes are buffered to a temporary file
 * and sent by uploadOnClose when the stream closes.
 */
package com.ixdaria.backup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jets3t.service.Jets3tProperties;
import org.jets3t.service.S3Service;
import org.jets3t.service.ServiceException;
import org.jets3t.service.StorageObjectsChunk;
import org.jets3t.service.impl.rest.httpclient.RestS3Service;
import org.jets3t.service.model.S3Object;
import org.jets3t.service.model.StorageObject;
import org.jets3t.service.security.AWSCredentials;

/**
 * CloudManager on Amazon S3 or an S3-compatible server, through the JetS3t REST client. Entries
 * are objects under the home path in the bucket; a folder is a key prefix, kept by an empty
 * "name/" object once it is made. The bucket is created on first use if it is missing. Object
 * storage keeps no settable modification time: a time set is kept in the object's "mtime"
 * metadata.
 */
public class S3Manager extends ObjectStoreManager<StorageObject>
{
	/**
	 * Metadata key for the modification time in milliseconds, as decimal text written by
	 * setLastModified and read back by lastModified.
	 */
	private static final String MTIME = "mtime";

	private final S3Config config;
	private final Object serviceLock = new Object();
	/**
	 * Null until the first successful connect and again after shutdown; read and written only
	 * while serviceLock is held.
	 */
	private S3Service service;

	public S3Manager(S3Config config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings, boolean preferBasicContainer, boolean preferBasicObject)
	{
		super("S3Manager", rootDir, concurrencyManager, logger, settings);
		this.config = config;
	}

	private S3Service service() throws CloudException
	{
		synchronized (serviceLock)
		{
			// Holding the lock across connect keeps two threads from both building a service on
			// first use.
			return connect();
		}
	}

	private S3Service connect() throws CloudException
	{
		if (service != null)
			return service;
		Jets3tProperties props = new Jets3tProperties();
		props.setProperty("s3service.s3-endpoint", config.getHost());
		props.setProperty(config.isHttps() ? "s3service.s3-endpoint-https-port" : "s3service.s3-endpoint-http-port",
				String.valueOf(config.getPort()));
		props.setProperty("s3service.https-only", String.valueOf(config.isHttps()));
		// Path-style requests put the bucket in the URL path instead of the host name, so a server
		// does not need a DNS name for each bucket.
		props.setProperty("s3service.disable-dns-buckets", "true");
		// retryCount comes from the superclass and sets how often the HTTP client repeats a failed
		// request.
		props.setProperty("httpclient.retry-max", String.valueOf(retryCount));
		props.setProperty("storage-service.request-signature-version", "AWS4-HMAC-SHA256");
		try
		{
			S3Service s3 = new RestS3Service(new AWSCredentials(config.getAccessKeyId(), config.getSecretAccessKey()), null, null, props);
			// A bucket that cannot be reached is created, or fetched if it exists but the check
			// failed.
			if (!s3.isBucketAccessible(config.getBucketName()))
				s3.getOrCreateBucket(config.getBucketName());
			// The field is set only after the bucket step succeeds, so a failed connect leaves it
			// null and the next call tries again.
			service = s3;
			return s3;
		}
		catch (ServiceException e)
		{
			throw fail("connect", config.getBucketName(), e);
		}
	}

	@Override
	StorageObject details(String key) throws CloudException
	{
		try
		{
			return service().getObjectDetails(config.getBucketName(), key);
		}
		catch (ServiceException e)
		{
			// 404 is the normal result for an absent key; callers test for null instead of
			// catching.
			if (e.getResponseCode() == 404)
				return null;
			throw fail("getObjectDetails", key, e);
		}
	}

	private StorageObject[] list(String prefix, String delimiter, long max, List<String> folders) throws CloudException
	{
		try
		{
			// With max of 0 or less the listing is complete, fetched in pages of 1000; with max
			// above 0 one chunk of at most max objects is returned.
			StorageObjectsChunk chunk = service().listObjectsChunked(config.getBucketName(), prefix, delimiter, max > 0 ? max : 1000, null, max <= 0);
			if (folders != null)
				for (String p : chunk.getCommonPrefixes())
					folders.add(p);
			return chunk.getObjects();
		}
		catch (ServiceException e)
		{
			throw fail("listObjects", prefix, e);
		}
	}

	@Override
	List<String> keys(String prefix, int max) throws CloudException
	{
		List<String> keys = new ArrayList<>();
		for (StorageObject o : list(prefix, null, max, null))
			keys.add(o.getKey());
		return keys;
	}

	@Override
	long size(StorageObject o)
	{
		return o.getContentLength();
	}

	@Override
	long lastModified(StorageObject o)
	{
		Object t = o.getMetadata(MTIME);
		// Uses the stored mtime when present, otherwise the service's Last-Modified date.
		return t != null ? Long.parseLong(t.toString()) : o.getLastModifiedDate().getTime();
	}

	@Override
	void listLevel(String lpath, String prefix, boolean isZipped, List<CloudEntry> entries) throws CloudException
	{
		List<String> folders = new ArrayList<>();
		// Example: with prefix "home/a/", the marker "home/a/" is skipped, "home/a/f" becomes
		// entry "f", and "home/a/sub/x" comes back only as the common prefix "home/a/sub/".
		for (StorageObject o : list(prefix, "/", 0, folders))
			if (!o.getKey().equals(prefix))
				entries.add(toEntry(lpath, o.getKey().substring(prefix.length()), isZipped, o));
		for (String f : folders)
			entries.add(folderEntry(prefix, f));
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		try
		{
			return new CloudInputStream(service().getObject(config.getBucketName(), key).getDataInputStream(), logger);
		}
		catch (ServiceException e)
		{
			throw fail("getInputStream", key, e);
		}
	}

	/** The data is kept in a temporary file and sent as one object when the stream is closed. */
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		final String key = keyOf(resolvePath(lpath, name));
		// The service is fetched before the stream is opened, so a connection failure shows up
		// here instead of at close.
		final S3Service s3 = service();
		return uploadOnClose(key, "s3put", tmp -> {
			try
			{
				S3Object o = new S3Object(tmp);
				o.setKey(key);
				s3.putObject(config.getBucketName(), o);
			}
			catch (Exception e)
			{
				throw new IOException("[S3Manager.getOutputStream] " + key + ". Error=" + e.getMessage(), e);
			}
		});
	}

	@Override
	void putEmpty(String op, String key) throws CloudException
	{
		try
		{
			service().putObject(config.getBucketName(), new S3Object(key, new byte[0]));
		}
		catch (Exception e)
		{
			throw fail("putObject", key, e);
		}
	}

	@Override
	void copy(String from, String to) throws CloudException
	{
		try
		{
			// replaceMetadata is false, so the copy keeps the source's metadata, including a
			// stored mtime.
			service().copyObject(config.getBucketName(), from, config.getBucketName(), new S3Object(to), false);
		}
		catch (ServiceException e)
		{
			throw fail("copyObject", from, e);
		}
	}

	@Override
	void delete(String op, String key) throws CloudException
	{
		try
		{
			service().deleteObject(config.getBucketName(), key);
		}
		catch (ServiceException e)
		{
			throw fail("deleteObject", key, e);
		}
	}

	/** Copies the object onto itself with its "mtime" metadata replaced. */
	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		S3Object o = new S3Object(key);
		o.addMetadata(MTIME, String.valueOf(lastModified));
		try
		{
			// replaceMetadata is true, so the object's metadata becomes that of o, which holds
			// only mtime.
			service().copyObject(config.getBucketName(), key, config.getBucketName(), o, true);
		}
		catch (ServiceException e)
		{
			throw fail("setLastModified", key, e);
		}
	}

	@Override
	public synchronized void shutdown()
	{
		// The service is dropped after the superclass shutdown; a later call to service() would
		// connect again.
		super.shutdown();
		synchronized (serviceLock)
		{
			if (service != null)
			{
				try
				{
					service.shutdown();
				}
				catch (ServiceException e)
				{
					// A failed shutdown is only logged, and the field is still cleared.
					logger.warn("[S3Manager.shutdown] Error=" + e.getMessage());
				}
				service = null;
			}
		}
	}

	@Override
	protected boolean isDebug()
	{
		return DEBUG_FLAG_2;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
