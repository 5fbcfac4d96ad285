/*
 * Every request goes through send, which builds the URL, signs the verb, content type, date,
 * sorted x-oss headers and the bucket/key resource with HMAC-SHA1, and reads the reply into a
 * Response. Listing, copying, deleting and empty PUTs go through call, which runs checkBucket
 * first and turns non-2xx answers into CloudException. Listings page through XML replies by
 * marker, and listLevel adds a HEAD per object. Uploads go to a temporary file and are PUT on
 * close. setLastModified copies an object onto itself so that lastModified reads the new mtime.
 */
package com.ixdaria.backup;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * CloudManager on Aliyun OSS through its REST API, each request signed with the access key pair
 * (OSS signature version 1). The bucket is addressed by host name (bucket.endpoint), or in the path
 * when the endpoint is an IP address. Entries are objects under the home path in the bucket; a
 * folder is a key prefix, kept by an empty "name/" object once it is made. The bucket is created
 * on first use if it is missing. A modification time set is kept in the object's "mtime" metadata.
 */
public class OssManager extends ObjectStoreManager<OssManager.Response>
{
	/**
	 * User metadata header holding a modification time as decimal epoch milliseconds;
	 * setLastModified writes it and lastModified reads it first.
	 */
	private static final String MTIME = "x-oss-meta-mtime";

	private final OssConfig config;
	/**
	 * Set only once the bucket has answered a listing or been created; volatile so other threads
	 * skip the check afterwards, though two threads may both run it before either sets it.
	 */
	private volatile boolean bucketChecked;

	public OssManager(OssConfig config, File rootDir, com.ixdaria.afc.util.ConcurrencyManager concurrencyManager, BackupSettings logger,
			CloudSettings settings)
	{
		super("OssManager", rootDir, concurrencyManager, logger, settings);
		this.config = config;
	}

	/** A response: its status, headers and body (null when the body is handed on as a stream). */
	static final class Response
	{
		int status;
		HttpURLConnection conn;
		byte[] body;

		String header(String name)
		{
			return conn.getHeaderField(name);
		}
	}

	private CloudException fail(String op, String path, Response r)
	{
		return new CloudException("[OssManager." + op + "] " + path + ". Error=HTTP " + r.status + " "
				+ (r.body == null ? "" : new String(r.body, StandardCharsets.UTF_8)));
	}

	private static String encode(String s)
	{
		// URLEncoder encodes for forms, so "+" (a space) becomes "%20" and "%2F" goes back to "/"
		// to keep key separators as path segments; e.g. "a b/c+d" gives "a+b%2Fc%2Bd", then
		// "a%20b/c%2Bd".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
	}

	private String sign(String text) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(config.getAccessKeySecret().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Sends one request. key null addresses the bucket; ossHeaders are signed; body null sends none;
	 * stream keeps a successful body open for the caller.
	 */
	private Response send(String method, String key, String query, Map<String, String> ossHeaders, File body, boolean stream)
			throws CloudException
	{
		String name = key == null ? "" : key;
		String host = config.getEndpoint();
		// An endpoint of digits and dots, or a bracketed IPv6 literal, cannot take a bucket
		// subdomain, so the bucket goes first in the path (/bucket/key) instead of the host
		// (bucket.endpoint).
		boolean pathStyle = host.matches("[0-9.]+|\\[.*\\]");
		String url = (config.isHttps() ? "https://" : "http://") + (pathStyle ? host : config.getBucketName() + "." + host) + ":"
				+ config.getPort() + (pathStyle ? "/" + config.getBucketName() : "") + "/" + encode(name) + (query == null ? "" : "?" + query);
		try
		{
			HttpURLConnection c = (HttpURLConnection) URI.create(url).toURL().openConnection();
			c.setRequestMethod(method);
			// RFC 1123 date in GMT with Locale.US, so day and month names are English whatever the
			// default locale; the same string goes into the Date header and the signed text, which
			// must match.
			String date = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).format(ZonedDateTime.now(ZoneOffset.UTC));
			String type = body != null ? "application/octet-stream" : "";
			// Text to sign: verb, an empty Content-MD5 line, the content type (empty without a
			// body), the date, then the x-oss headers, then the resource.
			StringBuilder toSign = new StringBuilder(method).append("\n\n").append(type).append('\n').append(date).append('\n');
			// TreeMap sorts the x-oss header names into the order the signature needs; each header
			// is both sent and signed from the same entry.
			for (Map.Entry<String, String> h : new TreeMap<>(ossHeaders == null ? Map.<String, String>of() : ossHeaders).entrySet())
			{
				c.setRequestProperty(h.getKey(), h.getValue());
				toSign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
			}
			toSign.append('/').append(config.getBucketName()).append('/').append(name);
			c.setRequestProperty("Date", date);
			c.setRequestProperty("Authorization", "OSS " + config.getAccessKeyId() + ":" + sign(toSign.toString()));
			if (body != null)
			{
				c.setRequestProperty("Content-Type", type);
				c.setDoOutput(true);
				// Fixed-length mode sends the file size as Content-Length and streams the file
				// instead of buffering it in memory.
				c.setFixedLengthStreamingMode(body.length());
				try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(body))
				{
					in.transferTo(out);
				}
			}
			else if ("PUT".equals(method))
			{
				// A PUT without data (bucket creation, empty object, copy) still sends a body of
				// length 0, written by opening and closing the output stream.
				c.setDoOutput(true);
				c.setFixedLengthStreamingMode(0);
				c.getOutputStream().close();
			}
			Response r = new Response();
			r.conn = c;
			r.status = c.getResponseCode();
			InputStream in = r.status >= 400 ? c.getErrorStream() : c.getInputStream();
			if (stream && r.status / 100 == 2)
				return r;
			r.body = in == null ? new byte[0] : in.readAllBytes();
			if (in != null)
				in.close();
			return r;
		}
		catch (Exception e)
		{
			throw fail(method, name, e);
		}
	}

	private Response call(String op, String method, String key, String query, Map<String, String> ossHeaders) throws CloudException
	{
		checkBucket();
		Response r = send(method, key, query, ossHeaders, null, false);
		// Deleting a missing object counts as success, so a repeated delete does not fail.
		if (r.status / 100 != 2 && !("DELETE".equals(method) && r.status == 404))
			throw fail(op, key, r);
		return r;
	}

	private void checkBucket() throws CloudException
	{
		if (bucketChecked)
			return;
		// A one-key listing tells whether the bucket exists, and 404 has it created with a
		// bodyless PUT; the flag is set only after a 2xx, so a failed check is retried on the next
		// call.
		Response r = send("GET", null, "max-keys=1", null, null, false);
		if (r.status == 404)
			r = send("PUT", null, null, null, null, false);
		if (r.status / 100 != 2)
			throw fail("checkBucket", config.getBucketName(), r);
		bucketChecked = true;
	}

	/** The object's headers, or null if there is no such object. */
	@Override
	Response details(String key) throws CloudException
	{
		// An empty key would address the bucket itself, not an object, so it counts as no object.
		if (key.isEmpty())
			return null;
		checkBucket();
		Response r = send("HEAD", key, null, null, null, false);
		if (r.status == 404)
			return null;
		if (r.status / 100 != 2)
			throw fail("details", key, r);
		return r;
	}

	/** The object keys under a prefix (and, with a delimiter, the common prefixes in folders), page by page. */
	private List<String[]> list(String prefix, String delimiter, int max, List<String> folders) throws CloudException
	{
		List<String[]> objects = new ArrayList<>();
		String marker = "";
		while (true)
		{
			Response r = call("list", "GET", null, "prefix=" + encode(prefix) + (delimiter == null ? "" : "&delimiter=" + encode(delimiter))
					+ "&marker=" + encode(marker) + "&max-keys=" + (max > 0 ? max : 1000), null);
			try
			{
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(r.body));
				NodeList contents = doc.getElementsByTagName("Contents");
				for (int i = 0; i < contents.getLength(); i++)
				{
					Element e = (Element) contents.item(i);
					objects.add(new String[] { text(e, "Key"), text(e, "Size"), text(e, "LastModified") });
				}
				NodeList prefixes = doc.getElementsByTagName("CommonPrefixes");
				for (int i = 0; folders != null && i < prefixes.getLength(); i++)
					folders.add(text((Element) prefixes.item(i), "Prefix"));
				// With max above 0 only the first page is read, capped at max keys; otherwise
				// pages of up to 1000 keys are read until IsTruncated is not "true".
				if (max > 0 || !"true".equals(text(doc.getDocumentElement(), "IsTruncated")))
					return objects;
				marker = text(doc.getDocumentElement(), "NextMarker");
			}
			catch (Exception e)
			{
				throw fail("list", prefix, e);
			}
		}
	}

	private static String text(Element e, String tag)
	{
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	@Override
	List<String> keys(String prefix, int max) throws CloudException
	{
		List<String> keys = new ArrayList<>();
		for (String[] o : list(prefix, null, max, null))
			keys.add(o[0]);
		return keys;
	}

	@Override
	long lastModified(Response r)
	{
		String t = r.header(MTIME);
		return t != null ? Long.parseLong(t)
				: ZonedDateTime.parse(r.header("Last-Modified"), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
	}

	@Override
	long size(Response r)
	{
		return Long.parseLong(r.header("Content-Length"));
	}

	@Override
	void listLevel(String lpath, String prefix, boolean isZipped, List<CloudEntry> entries) throws CloudException
	{
		List<String> folders = new ArrayList<>();
		// Delimiter "/" limits the listing to one level: objects right under the prefix plus
		// subfolder prefixes. The key equal to the prefix is the folder's own empty marker and is
		// skipped; each other object gets a HEAD so its entry carries the mtime metadata, and a
		// null answer leaves it out.
		for (String[] o : list(prefix, "/", 0, folders))
			if (!o[0].equals(prefix))
			{
				Response r = details(o[0]);
				if (r != null)
					entries.add(toEntry(lpath, o[0].substring(prefix.length()), isZipped, r));
			}
		for (String f : folders)
			entries.add(folderEntry(prefix, f));
	}

	public InputStream getInputStream(String lpath, String name) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		checkBucket();
		// stream true keeps the body open; only 200 is accepted, so any other 2xx still fails.
		Response r = send("GET", key, null, null, null, true);
		if (r.status != 200)
			throw fail("getInputStream", key, r);
		try
		{
			return new CloudInputStream(r.conn.getInputStream(), logger);
		}
		catch (IOException e)
		{
			throw fail("getInputStream", key, e);
		}
	}

	/** The data is kept in a temporary file and sent as one object when the stream is closed. */
	public OutputStream getOutputStream(String lpath, String name) throws CloudException
	{
		final String key = keyOf(resolvePath(lpath, name));
		checkBucket();
		// The callback runs when the stream closes; it PUTs the temporary file and rethrows
		// CloudException as IOException, the exception a stream close can throw.
		return uploadOnClose(key, "ossput", tmp -> {
			try
			{
				Response r = send("PUT", key, null, null, tmp, false);
				if (r.status / 100 != 2)
					throw fail("getOutputStream", key, r);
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
		call(op, "PUT", key, null, null);
	}

	@Override
	void copy(String from, String to) throws CloudException
	{
		copy(from, to, Map.of());
	}

	@Override
	void delete(String op, String key) throws CloudException
	{
		call(op, "DELETE", key, null, null);
	}

	private void copy(String from, String to, Map<String, String> meta) throws CloudException
	{
		Map<String, String> h = new TreeMap<>(meta);
		h.put("x-oss-copy-source", "/" + config.getBucketName() + "/" + encode(from));
		// REPLACE is sent only with new metadata; the copy's metadata is then exactly meta, not
		// the source's.
		if (!meta.isEmpty())
			h.put("x-oss-metadata-directive", "REPLACE");
		call("copy", "PUT", to, null, h);
	}

	/** Copies the object onto itself with its "mtime" metadata replaced. */
	public void setLastModified(String lpath, String name, long lastModified) throws CloudException
	{
		String key = keyOf(resolvePath(lpath, name));
		// Copying onto itself replaces the metadata; e.g. 1234567890123 is stored as
		// x-oss-meta-mtime: 1234567890123 and read back by lastModified.
		copy(key, key, Map.of(MTIME, String.valueOf(lastModified)));
	}

	@Override
	protected boolean isDebug()
	{
		return DEBUG_FLAG_12;
	}

	@Override
	public CloudConfig getConfig()
	{
		return config;
	}
}
