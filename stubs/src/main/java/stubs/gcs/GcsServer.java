/*
 * Keeps buckets, objects, their modification times and x-goog-meta-* metadata only in memory on a
 * loopback port, so all of it is lost when the server stops; unlike Cloud Storage, it takes any
 * non-empty bearer token, runs every request one at a time through a single synchronized handler,
 * and sends no ETag or hash headers.
 */
package stubs.gcs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Google Cloud Storage's XML API (its S3-style interface): a local HTTP server on
 * 127.0.0.1 that keeps the buckets and objects it is sent and answers from them.
 * Served (any non-empty bearer token is taken):
 *   PUT /{bucket}                         a new bucket
 *   PUT /{bucket}/{key}                   stores the object with its x-goog-meta-* headers, or with
 *                                         x-goog-copy-source: /{bucket}/{from} (URL-encoded) a copy of another
 *                                         (metadata copied unless x-goog-metadata-directive: REPLACE)
 *   DELETE /{bucket}/{key}                removes the object
 *   GET|HEAD /{bucket}/{key}              the object (Content-Length, Last-Modified, its metadata)
 *   GET /{bucket}?prefix&delimiter&marker&max-keys   a ListBucketResult page (list v1: Contents,
 *                                         CommonPrefixes, IsTruncated, NextMarker)
 */
public class GcsServer implements AutoCloseable
{
	private final HttpServer server;
	private final Map<String, TreeMap<String, byte[]>> buckets = new HashMap<>();
	private final Map<String, Long> modified = new HashMap<>();
	private final Map<String, Map<String, String>> metadata = new HashMap<>();

	/** Serves until the process ends, with the buckets named (a destination's bucket must be there); prints its endpoint. */
	public static void main(String[] args) throws IOException
	{
		GcsServer gcs = new GcsServer();
		synchronized (gcs)
		{
			for (String bucket : args)
				gcs.buckets.put(bucket, new TreeMap<>());
		}
		System.out.println("Google Cloud Storage stand-in on " + gcs.getEndpoint());
	}

	public GcsServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getEndpoint()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7)
		{
			error(ex, 401, "AuthenticationRequired", "Authentication required.");
			return;
		}
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath().substring(1);
		byte[] body = ex.getRequestBody().readAllBytes();
		int slash = path.indexOf('/');
		String bucket = slash < 0 ? path : path.substring(0, slash);
		String key = slash < 0 ? null : path.substring(slash + 1);
		TreeMap<String, byte[]> objects = buckets.get(bucket);
		if (key == null && method.equals("PUT"))
		{
			buckets.putIfAbsent(bucket, new TreeMap<>());
			send(ex, 200, "text/plain", new byte[0]);
		}
		else if (objects == null)
		{
			error(ex, 404, "NoSuchBucket", "The specified bucket does not exist.");
		}
		else if (key == null && method.equals("GET"))
		{
			list(ex, bucket, objects, query(ex.getRequestURI().getRawQuery()));
		}
		else if (key != null && method.equals("PUT"))
		{
			String source = ex.getRequestHeaders().getFirst("x-goog-copy-source");
			Map<String, String> meta = new HashMap<>();
			if (source != null)
			{
				source = URLDecoder.decode(source.replace("+", "%2B"), StandardCharsets.UTF_8);
				String from = source.substring(source.indexOf('/', 1) + 1);
				if (!objects.containsKey(from))
				{
					error(ex, 404, "NoSuchKey", "The specified key does not exist.");
					return;
				}
				body = objects.get(from);
				if (!"REPLACE".equals(ex.getRequestHeaders().getFirst("x-goog-metadata-directive")))
				{
					meta.putAll(metadata.getOrDefault(bucket + "/" + from, Map.of()));
				}
			}
			for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
			{
				if (h.getKey().toLowerCase().startsWith("x-goog-meta-")) meta.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
			objects.put(key, body);
			metadata.put(bucket + "/" + key, meta);
			modified.put(bucket + "/" + key, System.currentTimeMillis() / 1000 * 1000);
			// A copy gets an empty 200 response here, whereas Cloud Storage's XML API answers a
			// copy with a CopyObjectResult document.
			send(ex, 200, "text/plain", new byte[0]);
		}
		else if (key != null && method.equals("DELETE"))
		{
			if (objects.remove(key) == null)
			{
				error(ex, 404, "NoSuchKey", "The specified key does not exist.");
				return;
			}
			send(ex, 204, "text/plain", new byte[0]);
		}
		else if (key != null && (method.equals("GET") || method.equals("HEAD")))
		{
			byte[] data = objects.get(key);
			if (data == null)
			{
				error(ex, 404, "NoSuchKey", "The specified key does not exist.");
				return;
			}
			ex.getResponseHeaders().add("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
				new Date(modified.get(bucket + "/" + key)).toInstant().atZone(ZoneOffset.UTC)));
			metadata.getOrDefault(bucket + "/" + key, Map.of()).forEach((k, v) -> ex.getResponseHeaders().add(k, v));
			if (method.equals("HEAD"))
			{
				ex.getResponseHeaders().add("Content-Length", String.valueOf(data.length));
				ex.sendResponseHeaders(200, -1);
				ex.close();
				return;
			}
			// Every object is served as application/octet-stream and any Range header is ignored,
			// whereas Cloud Storage returns the Content-Type stored with the object and honours
			// ranges.
			send(ex, 200, "application/octet-stream", data);
		}
		else
		{
			error(ex, 405, "MethodNotAllowed", method + " " + path);
		}
	}

	private void list(HttpExchange ex, String bucket, TreeMap<String, byte[]> objects, Map<String, String> q) throws IOException
	{
		String prefix = q.getOrDefault("prefix", "");
		String delimiter = q.get("delimiter");
		String marker = q.getOrDefault("marker", "");
		int maxKeys = Integer.parseInt(q.getOrDefault("max-keys", "1000"));
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuilder contents = new StringBuilder();
		StringBuilder prefixes = new StringBuilder();
		String last = null;
		String lastPrefix = null;
		int count = 0;
		boolean truncated = false;
		for (Map.Entry<String, byte[]> e : objects.tailMap(marker, false).entrySet())
		{
			String key = e.getKey();
			if (!key.startsWith(prefix)) continue;
			int i = delimiter == null ? -1 : key.indexOf(delimiter, prefix.length());
			String common = i < 0 ? null : key.substring(0, i + delimiter.length());
			if (common != null && (common.equals(lastPrefix) || common.compareTo(marker) <= 0)) continue;
			if (count == maxKeys)
			{
				truncated = true;
				break;
			}
			count++;
			if (common != null)
			{
				prefixes.append("<CommonPrefixes><Prefix>").append(xml(common)).append("</Prefix></CommonPrefixes>");
				last = lastPrefix = common;
			}
			else
			{
				// List entries carry only Key, LastModified and Size, whereas Cloud Storage also
				// gives an ETag for each.
				contents.append("<Contents><Key>").append(xml(key)).append("</Key><LastModified>")
					.append(iso.format(new Date(modified.get(bucket + "/" + key)))).append("</LastModified><Size>")
					.append(e.getValue().length).append("</Size></Contents>");
				last = key;
			}
		}
		StringBuilder r = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Name>").append(xml(bucket))
			.append("</Name><Prefix>").append(xml(prefix)).append("</Prefix><Marker>").append(xml(marker)).append("</Marker><MaxKeys>")
			.append(maxKeys).append("</MaxKeys><IsTruncated>").append(truncated).append("</IsTruncated>");
		if (truncated && delimiter != null) r.append("<NextMarker>").append(xml(last)).append("</NextMarker>");
		r.append(contents).append(prefixes).append("</ListBucketResult>");
		send(ex, 200, "application/xml", r.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String xml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> query(String raw)
	{
		Map<String, String> q = new HashMap<>();
		if (raw == null) return q;
		for (String kv : raw.split("&"))
		{
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static void error(HttpExchange ex, int status, String code, String message) throws IOException
	{
		send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>"
			+ xml(message) + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException
	{
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(b);
		}
	}
}
