package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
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
public class S3Manager extends CloudManager
{
	private static final String MTIME = "mtime";

	private final S3Config config;
	private final Object serviceLock = new Object();
	private S3Service service;

	public S3Manager(S3Config config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings, boolean preferBasicContainer, boolean preferBasicObject)
	{
		super(rootDir, concurrencyManager, logger, settings);
		this.config = config;
	}

	private CloudException fail(String op, String path, Exception e)
	{
		return new CloudException("[S3Manager." + op + "] " + path + ". Error=" + e.getMessage(), e);
	}

	private S3Service service() throws CloudException
	{
		synchronized (serviceLock)
		{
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
		props.setProperty("s3service.disable-dns-buckets", "true");
		props.setProperty("httpclient.retry-max", String.valueOf(retryCount));
		props.setProperty("storage-service.request-signature-version", "AWS4-HMAC-SHA256");
		try
		{
			S3Service s3 = new RestS3Service(new AWSCredentials(config.getAccessKeyId(), config.getSecretAccessKey()), null, null, props);
			if (!s3.isBucketAccessible(config.getBucketName()))
				s3.getOrCreateBucket(config.getBucketName());
			service = s3;
			return s3;
		}
		catch (ServiceException e)
		{
			throw fail("connect", config.getBucketName(), e);
		}
	}

	/** The object key of a full path: no leading or trailing separator. */
	private static String keyOf(String fullPath)
	{
		String key = fullPath == null ? "" : fullPath.replace('\\', '/');
		while (key.startsWith("/"))
			key = key.substring(1);
		while (key.endsWith("/"))
			key = key.substring(0, key.length() - 1);
		return key;
	}

	private static String prefixOf(String key)
	{
		return key.isEmpty() ? "" : key + "/";
	}

	private StorageObject details(String key) throws CloudException
	{
		try
		{
			return service().getObjectDetails(config.getBucketName(), key);
		}
		catch (ServiceException e)
		{
			if (e.getResponseCode() == 404)
				return null;
			throw fail("getObjectDetails", key, e);
		}
	}

	private StorageObject[] list(String prefix, String delimiter, long max, List<String> folders) throws CloudException
	{
		try
		{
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

	private boolean isFolderKey(String key) throws CloudException
	{
		return key.isEmpty() || list(prefixOf(key), null, 1, null).length > 0;
	}

	private long lastModified(StorageObject o)
	{
		Object t = o.getMetadata(MTIME);
		return t != null ? Long.parseLong(t.toString()) : o.getLastModifiedDate().getTime();
	}

	@Override
	protected FolderIterator listFolder(final String lpath, final boolean isZipped, final boolean isEncrypted)
	{
		final List<CloudEntry> entries = new ArrayList<>();
		try
		{
			String prefix = prefixOf(keyOf(toAbsolutePath(lpath)));
			List<String> folders = new ArrayList<>();
			for (StorageObject o : list(prefix, "/", 0, folders))
				if (!o.getKey().equals(prefix))
					entries.add(toEntry(lpath, o.getKey().substring(prefix.length()), isZipped, o));
			for (String f : folders)
				entries.add(new CloudEntry(keyOf(f.substring(prefix.length())), EntryType.DIRECTORY, 0, 0, -1, false, false));
		}
		catch (CloudException e)
		{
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

	private CloudEntry toEntry(String lpath, String name, boolean isZipped, StorageObject o)
	{
		if (isZipped)
		{
			try
			{
				return parseEntry(name);
			}
			catch (CloudException ce)
			{
				logger.warn("[S3Manager.findEntry] Failed to parse " + name + " in " + lpath + ". Treating it as not gzipped ...");
			}
		}
		return new CloudEntry(name, EntryType.FILE, lastModified(o), o.getContentLength(), -1, false, false);
	}

	@Override
	protected CloudEntry findEntry(String lpath, String name, EntryType entryType, boolean isZipped, boolean isEncrypted)
	{
		try
		{
			String key = keyOf(resolvePath(lpath, name));
			StorageObject o = key.isEmpty() ? null : details(key);
			if (o != null)
				return toEntry(lpath, name, isZipped, o);
			return isFolderKey(key) ? new CloudEntry(name, EntryType.DIRECTORY, 0, 0, -1, false, false) : null;
		}
		catch (CloudException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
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
		final S3Service s3 = service();
		try
		{
			final File tmp = File.createTempFile("s3put", ".tmp");
			return new CloudOutputStream(new FilterOutputStream(new FileOutputStream(tmp))
			{
				private boolean closed;

				@Override
				public void write(byte[] b, int off, int len) throws IOException
				{
					out.write(b, off, len);
				}

				@Override
				public void close() throws IOException
				{
					if (closed)
						return;
					closed = true;
					super.close();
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
					finally
					{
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

	private void put(String key) throws CloudException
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

	public boolean mkdirs(String lpath) throws CloudException
	{
		String key = keyOf(toAbsolutePath(lpath));
		if (!isFolderKey(key))
			put(prefixOf(key));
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
		StorageObject o = details(keyOf(resolvePath(lpath, name)));
		return o == null ? 0 : o.getContentLength();
	}

	private void copy(String from, String to) throws CloudException
	{
		try
		{
			service().copyObject(config.getBucketName(), from, config.getBucketName(), new S3Object(to), false);
		}
		catch (ServiceException e)
		{
			throw fail("copyObject", from, e);
		}
	}

	private void delete(String key) throws CloudException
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

	public boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		String from = keyOf(resolvePath(fromLpath, fromName));
		String to = keyOf(resolvePath(toLpath, toName));
		if (details(from) != null)
		{
			copy(from, to);
			delete(from);
			return true;
		}
		for (StorageObject o : list(prefixOf(from), null, 0, null))
		{
			copy(o.getKey(), to + o.getKey().substring(from.length()));
			delete(o.getKey());
		}
		return true;
	}

	public boolean deleteFile(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		if (details(key) != null)
			delete(key);
		else
			for (StorageObject o : list(prefixOf(key), null, 0, null))
				delete(o.getKey());
		return true;
	}

	public boolean deleteFolder(String lpath, String name) throws CloudException
	{
		deleteTree(lpath, name);
		return !entryExists(lpath, name);
	}

	public boolean isFolderEmpty(String lpath, String name) throws CloudException
	{
		String prefix = prefixOf(keyOf(resolvePath(lpath, name)));
		for (StorageObject o : list(prefix, null, 2, null))
			if (!o.getKey().equals(prefix))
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
		put(keyOf(resolvePath(lpath, name)));
		return true;
	}

	public long getLastModified(String lpath, String name) throws CloudException
	{
		StorageObject o = details(keyOf(resolvePath(lpath, name)));
		return o == null ? 0 : lastModified(o);
	}

	/** Copies the object onto itself with its "mtime" metadata replaced. */
	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		S3Object o = new S3Object(key);
		o.addMetadata(MTIME, String.valueOf(lastModified));
		try
		{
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
