package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CloudManager on OpenStack Swift through its REST API (authentication v1: the user name and key
 * give a token and the account's storage URL). Entries are objects under the home path in the
 * container; a folder is a name prefix, kept by an empty "name/" object once it is made. The
 * container is created on first use if it is missing. A modification time set is kept in the
 * object's "Mtime" metadata.
 */
public class SwiftManager extends CloudManager
{
	private static final String MTIME = "X-Object-Meta-Mtime";

	private final SwiftConfig config;
	private final HttpClient http = HttpClient.newHttpClient();
	private final Object authLock = new Object();
	private String storageUrl;
	private String token;

	public SwiftManager(SwiftConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings, boolean preferBasicContainer)
	{
		super(rootDir, concurrencyManager, logger, settings);
		this.config = config;
	}

	private CloudException fail(String op, String path, Exception e)
	{
		return new CloudException("[SwiftManager." + op + "] " + path + ". Error=" + e.getMessage(), e);
	}

	private CloudException fail(String op, String path, HttpResponse<?> r)
	{
		return new CloudException("[SwiftManager." + op + "] " + path + ". Error=HTTP " + r.statusCode());
	}

	/** Signs in (once, or again when the token is refused) and makes the container if it is missing. */
	private void authenticate(boolean renew) throws CloudException
	{
		synchronized (authLock)
		{
			if (token != null && !renew)
				return;
			try
			{
				HttpResponse<Void> r = http.send(HttpRequest.newBuilder(URI.create(config.getAuthUrl())).header("X-Auth-User", config.getUserName())
						.header("X-Auth-Key", config.getApiKey()).GET().build(), HttpResponse.BodyHandlers.discarding());
				if (r.statusCode() / 100 != 2)
					throw fail("authenticate", config.getAuthUrl(), r);
				storageUrl = r.headers().firstValue("X-Storage-Url").orElseThrow();
				token = r.headers().firstValue("X-Auth-Token").orElseThrow();
				if (send("HEAD", null, null, HttpRequest.BodyPublishers.noBody()).statusCode() == 404)
					send("PUT", null, null, HttpRequest.BodyPublishers.noBody());
			}
			catch (IOException | InterruptedException e)
			{
				throw fail("authenticate", config.getAuthUrl(), e);
			}
		}
	}

	private static String encode(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
	}

	private HttpRequest.Builder request(String method, String key, String query, HttpRequest.BodyPublisher body)
	{
		String url = storageUrl + "/" + encode(config.getContainerName()) + (key == null ? "" : "/" + encode(key))
				+ (query == null ? "" : "?" + query);
		return HttpRequest.newBuilder(URI.create(url)).header("X-Auth-Token", token).method(method, body);
	}

	private HttpResponse<byte[]> send(String method, String key, String header, HttpRequest.BodyPublisher body) throws CloudException
	{
		authenticate(false);
		try
		{
			for (int i = 0;; i++)
			{
				HttpRequest.Builder b = request(method, key, null, body);
				if (header != null)
					b.header(header.substring(0, header.indexOf(':')), header.substring(header.indexOf(':') + 1));
				HttpResponse<byte[]> r = http.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
				if (r.statusCode() != 401 || i > 0)
					return r;
				authenticate(true);
			}
		}
		catch (IOException | InterruptedException e)
		{
			throw fail(method, key, e);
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

	/** The object's headers, or null if there is no such object. */
	private HttpResponse<byte[]> details(String key) throws CloudException
	{
		if (key.isEmpty())
			return null;
		HttpResponse<byte[]> r = send("HEAD", key, null, HttpRequest.BodyPublishers.noBody());
		if (r.statusCode() == 404)
			return null;
		if (r.statusCode() / 100 != 2)
			throw fail("details", key, r);
		return r;
	}

	/** The objects (and, with a delimiter, the "subdir" prefixes) under a prefix, page by page. */
	private List<JSONObject> list(String prefix, String delimiter, int limit) throws CloudException
	{
		authenticate(false);
		List<JSONObject> all = new ArrayList<>();
		String marker = "";
		while (true)
		{
			String query = "format=json&prefix=" + encode(prefix) + (delimiter == null ? "" : "&delimiter=" + encode(delimiter))
					+ (limit > 0 ? "&limit=" + limit : "") + "&marker=" + encode(marker);
			try
			{
				HttpResponse<String> r = http.send(request("GET", null, query, HttpRequest.BodyPublishers.noBody()).build(),
						HttpResponse.BodyHandlers.ofString());
				if (r.statusCode() == 204)
					return all;
				if (r.statusCode() / 100 != 2)
					throw fail("list", prefix, r);
				JSONArray page = new JSONArray(r.body());
				for (int i = 0; i < page.length(); i++)
					all.add(page.getJSONObject(i));
				if (page.length() == 0 || limit > 0)
					return all;
				JSONObject last = page.getJSONObject(page.length() - 1);
				marker = last.has("subdir") ? last.getString("subdir") : last.getString("name");
			}
			catch (IOException | InterruptedException e)
			{
				throw fail("list", prefix, e);
			}
		}
	}

	private boolean isFolderKey(String key) throws CloudException
	{
		return key.isEmpty() || !list(prefixOf(key), null, 1).isEmpty();
	}

	private static long lastModified(HttpResponse<byte[]> r)
	{
		String t = r.headers().firstValue(MTIME).orElse(null);
		if (t != null)
			return Long.parseLong(t);
		return ZonedDateTime.parse(r.headers().firstValue("Last-Modified").orElseThrow(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant()
				.toEpochMilli();
	}

	private static long size(HttpResponse<byte[]> r)
	{
		return Long.parseLong(r.headers().firstValue("Content-Length").orElse("0"));
	}

	@Override
	protected FolderIterator listFolder(final String lpath, final boolean isZipped, final boolean isEncrypted)
	{
		final List<CloudEntry> entries = new ArrayList<>();
		try
		{
			String prefix = prefixOf(keyOf(toAbsolutePath(lpath)));
			for (JSONObject o : list(prefix, "/", 0))
			{
				if (o.has("subdir"))
					entries.add(new CloudEntry(keyOf(o.getString("subdir").substring(prefix.length())), EntryType.DIRECTORY, 0, 0, -1, false,
							false));
				else if (!o.getString("name").equals(prefix))
					entries.add(toEntry(lpath, o.getString("name").substring(prefix.length()), isZipped, findFile(o.getString("name"))));
			}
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

	private HttpResponse<byte[]> findFile(String key) throws CloudException
	{
		HttpResponse<byte[]> r = details(key);
		if (r == null)
			throw new CloudException("[SwiftManager.listFolder] " + key + " is gone");
		return r;
	}

	private CloudEntry toEntry(String lpath, String name, boolean isZipped, HttpResponse<byte[]> r)
	{
		if (isZipped)
		{
			try
			{
				return parseEntry(name);
			}
			catch (CloudException ce)
			{
				logger.warn("[SwiftManager.findEntry] Failed to parse " + name + " in " + lpath + ". Treating it as not gzipped ...");
			}
		}
		return new CloudEntry(name, EntryType.FILE, lastModified(r), size(r), -1, false, false);
	}

	@Override
	protected CloudEntry findEntry(String lpath, String name, EntryType entryType, boolean isZipped, boolean isEncrypted)
	{
		try
		{
			String key = keyOf(resolvePath(lpath, name));
			HttpResponse<byte[]> r = details(key);
			if (r != null)
				return toEntry(lpath, name, isZipped, r);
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
		authenticate(false);
		try
		{
			HttpResponse<InputStream> r = http.send(request("GET", key, null, HttpRequest.BodyPublishers.noBody()).build(),
					HttpResponse.BodyHandlers.ofInputStream());
			if (r.statusCode() != 200)
			{
				r.body().close();
				throw fail("getInputStream", key, r);
			}
			return new CloudInputStream(r.body(), logger);
		}
		catch (IOException | InterruptedException e)
		{
			throw fail("getInputStream", key, e);
		}
	}

	/** The data is kept in a temporary file and sent as one object when the stream is closed. */
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		final String key = keyOf(resolvePath(lpath, name));
		try
		{
			final File tmp = File.createTempFile("swiftput", ".tmp");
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
						HttpResponse<byte[]> r = send("PUT", key, null, HttpRequest.BodyPublishers.ofFile(tmp.toPath()));
						if (r.statusCode() / 100 != 2)
							throw fail("getOutputStream", key, r);
					}
					catch (CloudException e)
					{
						throw new IOException(e.getMessage(), e);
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

	private void call(String op, String method, String key, String header) throws CloudException
	{
		HttpResponse<byte[]> r = send(method, key, header, HttpRequest.BodyPublishers.noBody());
		if (r.statusCode() / 100 != 2 && !("DELETE".equals(method) && r.statusCode() == 404))
			throw fail(op, key, r);
	}

	public boolean mkdirs(String lpath) throws CloudException
	{
		String key = keyOf(toAbsolutePath(lpath));
		if (!isFolderKey(key))
			call("mkdirs", "PUT", prefixOf(key), null);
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
		HttpResponse<byte[]> r = details(keyOf(resolvePath(lpath, name)));
		return r == null ? 0 : size(r);
	}

	private void copy(String from, String to) throws CloudException
	{
		call("copy", "PUT", to, "X-Copy-From:/" + encode(config.getContainerName()) + "/" + encode(from));
	}

	public boolean moveEntry(String fromLpath, String fromName, String toLpath, String toName) throws CloudException
	{
		String from = keyOf(resolvePath(fromLpath, fromName));
		String to = keyOf(resolvePath(toLpath, toName));
		if (details(from) != null)
		{
			copy(from, to);
			call("moveEntry", "DELETE", from, null);
			return true;
		}
		for (JSONObject o : list(prefixOf(from), null, 0))
		{
			String key = o.getString("name");
			copy(key, to + key.substring(from.length()));
			call("moveEntry", "DELETE", key, null);
		}
		return true;
	}

	public boolean deleteFile(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		if (details(key) != null)
			call("deleteFile", "DELETE", key, null);
		else
			for (JSONObject o : list(prefixOf(key), null, 0))
				call("deleteFile", "DELETE", o.getString("name"), null);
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
		for (JSONObject o : list(prefix, null, 2))
			if (!o.getString("name").equals(prefix))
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
		call("createFile", "PUT", keyOf(resolvePath(lpath, name)), null);
		return true;
	}

	public long getLastModified(String lpath, String name) throws CloudException
	{
		HttpResponse<byte[]> r = details(keyOf(resolvePath(lpath, name)));
		return r == null ? 0 : lastModified(r);
	}

	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		call("setLastModified", "POST", keyOf(resolvePath(lpath, name)), MTIME + ":" + lastModified);
	}

	@Override
	protected boolean isDebug()
	{
		return DEBUG_FLAG_14;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
