/*
 * Signs in to Swift once with the v1 user name and key, then sends every object request to the
 * returned storage URL with the token. The token is renewed and the request sent once more when a
 * request made through send gets HTTP 401. Listings are read page by page, and each file entry of
 * a listed level costs one more HEAD request for its headers. Uploads go to a temporary file that
 * is sent with one PUT when the stream closes. Modification times are read from the Mtime metadata
 * first and otherwise from Last-Modified.
 */
package com.ixdaria.backup;

import java.io.File;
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
public class SwiftManager extends ObjectStoreManager<HttpResponse<byte[]>>
{
	/**
	 * Holds epoch milliseconds as decimal text: setLastModified writes it and lastModified parses
	 * it back.
	 */
	private static final String MTIME = "X-Object-Meta-Mtime";

	private final SwiftConfig config;
	final HttpClient http = HttpClient.newHttpClient();
	/**
	 * storageUrl and token are set together under this lock and stay null until the first
	 * authenticate; request reads both to build every URL.
	 */
	private final Object authLock = new Object();
	private String storageUrl;
	private String token;

	public SwiftManager(SwiftConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings, boolean preferBasicContainer)
	{
		super("SwiftManager", rootDir, concurrencyManager, logger, settings);
		this.config = config;
	}

	/**
	 * Builds a message such as "[SwiftManager.details] dir/file. Error=HTTP 500" from the
	 * operation, the key and the response status.
	 */
	CloudException fail(String op, String path, HttpResponse<?> r)
	{
		return new CloudException("[SwiftManager." + op + "] " + path + ". Error=HTTP " + r.statusCode());
	}

	/** Signs in (once, or again when the token is refused) and makes the container if it is missing. */
	private void authenticate(boolean renew) throws CloudException
	{
		synchronized (authLock)
		{
			// Without renew, only the first caller signs in, and later callers return at once;
			// send passes renew after a 401 to force a new token.
			if (token != null && !renew)
				return;
			try
			{
				String[] signedIn = signIn();
				storageUrl = signedIn[0];
				token = signedIn[1];
				// send re-enters authenticate(false) on this thread, which passes because
				// synchronized locks are reentrant and then returns because the token is set. A
				// HEAD on the container (null key) that returns 404 makes it with a PUT, whose
				// status is not checked.
				if (send("HEAD", null, null, HttpRequest.BodyPublishers.noBody()).statusCode() == 404)
					send("PUT", null, null, HttpRequest.BodyPublishers.noBody());
			}
			catch (IOException | InterruptedException e)
			{
				throw fail("authenticate", config.getAuthUrl(), e);
			}
		}
	}

	/** Signs in with the user name and key (v1): the account's storage URL and the token. */
	String[] signIn() throws IOException, InterruptedException, CloudException
	{
		HttpResponse<Void> r = http.send(HttpRequest.newBuilder(URI.create(config.getAuthUrl())).header("X-Auth-User", config.getUserName())
				.header("X-Auth-Key", config.getApiKey()).GET().build(), HttpResponse.BodyHandlers.discarding());
		if (r.statusCode() / 100 != 2)
			throw fail("authenticate", config.getAuthUrl(), r);
		// orElseThrow fails with NoSuchElementException when a 2xx reply lacks either header.
		return new String[] { r.headers().firstValue("X-Storage-Url").orElseThrow(), r.headers().firstValue("X-Auth-Token").orElseThrow() };
	}

	private static String encode(String s)
	{
		// URLEncoder form-encodes, so a space becomes "+" and "/" becomes "%2F"; the replacements
		// restore path syntax. For example, "a b/c+d" gives "a%20b/c%2Bd".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
	}

	private HttpRequest.Builder request(String method, String key, String query, HttpRequest.BodyPublisher body)
	{
		// The form is storageUrl/container[/key][?query]; a null key addresses the container
		// itself, for its HEAD, its creation and its listings.
		String url = storageUrl + "/" + encode(config.getContainerName()) + (key == null ? "" : "/" + encode(key))
				+ (query == null ? "" : "?" + query);
		return HttpRequest.newBuilder(URI.create(url)).header("X-Auth-Token", token).method(method, body);
	}

	private HttpResponse<byte[]> send(String method, String key, String header, HttpRequest.BodyPublisher body) throws CloudException
	{
		authenticate(false);
		try
		{
			// The loop runs at most twice. After a 401 on the first pass, the builder is made
			// again so the new token is sent; the second response is returned whatever its status.
			for (int i = 0;; i++)
			{
				HttpRequest.Builder b = request(method, key, null, body);
				// header is "Name:value", split at the first colon, so the value may hold more
				// colons.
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

	/** The object's headers, or null if there is no such object. */
	@Override
	HttpResponse<byte[]> details(String key) throws CloudException
	{
		// An empty key returns null with no request.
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
		// An empty marker starts the listing at the first object.
		String marker = "";
		while (true)
		{
			String query = "format=json&prefix=" + encode(prefix) + (delimiter == null ? "" : "&delimiter=" + encode(delimiter))
					+ (limit > 0 ? "&limit=" + limit : "") + "&marker=" + encode(marker);
			try
			{
				HttpResponse<String> r = http.send(request("GET", null, query, HttpRequest.BodyPublishers.noBody()).build(),
						HttpResponse.BodyHandlers.ofString());
				// A 204 reply means the listing has nothing (more) to return.
				if (r.statusCode() == 204)
					return all;
				if (r.statusCode() / 100 != 2)
					throw fail("list", prefix, r);
				JSONArray page = new JSONArray(r.body());
				for (int i = 0; i < page.length(); i++)
					all.add(page.getJSONObject(i));
				// With a limit, only the first page is read, so keys(prefix, max) returns at most
				// max names; an empty page also ends the loop.
				if (page.length() == 0 || limit > 0)
					return all;
				JSONObject last = page.getJSONObject(page.length() - 1);
				// The next page starts after the last name or subdir seen.
				marker = last.has("subdir") ? last.getString("subdir") : last.getString("name");
			}
			catch (IOException | InterruptedException e)
			{
				throw fail("list", prefix, e);
			}
		}
	}

	@Override
	List<String> keys(String prefix, int max) throws CloudException
	{
		List<String> keys = new ArrayList<>();
		for (JSONObject o : list(prefix, null, max))
			keys.add(o.getString("name"));
		return keys;
	}

	@Override
	long lastModified(HttpResponse<byte[]> r)
	{
		String t = r.headers().firstValue(MTIME).orElse(null);
		if (t != null)
			return Long.parseLong(t);
		// Without Mtime, the time comes from the RFC 1123 Last-Modified header, at whole-second
		// precision.
		return ZonedDateTime.parse(r.headers().firstValue("Last-Modified").orElseThrow(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant()
				.toEpochMilli();
	}

	@Override
	long size(HttpResponse<byte[]> r)
	{
		// A reply without Content-Length counts as size 0.
		return Long.parseLong(r.headers().firstValue("Content-Length").orElse("0"));
	}

	@Override
	void listLevel(String lpath, String prefix, boolean isZipped, List<CloudEntry> entries) throws CloudException
	{
		// The "/" delimiter returns one level only: deeper names come back as "subdir" prefixes,
		// and the object named exactly prefix is the folder's own "name/" marker, so it is
		// skipped.
		for (JSONObject o : list(prefix, "/", 0))
		{
			if (o.has("subdir"))
				entries.add(folderEntry(prefix, o.getString("subdir")));
			else if (!o.getString("name").equals(prefix))
				entries.add(toEntry(lpath, o.getString("name").substring(prefix.length()), isZipped, findFile(o.getString("name"))));
		}
	}

	private HttpResponse<byte[]> findFile(String key) throws CloudException
	{
		HttpResponse<byte[]> r = details(key);
		// The object was listed but is gone when its HEAD is sent.
		if (r == null)
			throw new CloudException("[SwiftManager.listFolder] " + key + " is gone");
		return r;
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		authenticate(false);
		try
		{
			HttpResponse<InputStream> r = http.send(request("GET", key, null, HttpRequest.BodyPublishers.noBody()).build(),
					HttpResponse.BodyHandlers.ofInputStream());
			// Only 200 is accepted; the body is closed before throwing so the response's stream is
			// released.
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
		// The callback runs at close with the temporary file. A CloudException is rethrown as
		// IOException so it can leave the stream's close.
		return uploadOnClose(key, "swiftput", tmp -> {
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
		});
	}

	private void call(String op, String method, String key, String header) throws CloudException
	{
		HttpResponse<byte[]> r = send(method, key, header, HttpRequest.BodyPublishers.noBody());
		// A DELETE that gets 404 counts as success, so deleting a missing object does not fail.
		if (r.statusCode() / 100 != 2 && !("DELETE".equals(method) && r.statusCode() == 404))
			throw fail(op, key, r);
	}

	@Override
	void putEmpty(String op, String key) throws CloudException
	{
		call(op, "PUT", key, null);
	}

	@Override
	void delete(String op, String key) throws CloudException
	{
		call(op, "DELETE", key, null);
	}

	@Override
	void copy(String from, String to) throws CloudException
	{
		// The server copies the object: a PUT to the target with X-Copy-From "/container/source",
		// so no data passes through the client.
		call("copy", "PUT", to, "X-Copy-From:/" + encode(config.getContainerName()) + "/" + encode(from));
	}

	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		// The POST sets the Mtime metadata to lastModified in milliseconds.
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
