/*
 * Serves an in-memory Aliyun OSS look-alike on a random local port with path-style addressing,
 * checking signature-version-1 Authorization headers and storing buckets and objects with their
 * metadata.
 */
package stubs.oss;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Aliyun OSS (Aliyun's service can't be reached here): a local HTTP server on
 * 127.0.0.1 for one access key pair, addressed in the path (/{bucket}/{object}), that checks each
 * request's signature (OSS signature version 1), keeps the buckets and objects it is sent and
 * answers from them. Served:
 *   PUT /{bucket}/                               a new bucket
 *   GET /{bucket}/?prefix&delimiter&marker&max-keys  a ListBucketResult (Contents, CommonPrefixes,
 *                                                IsTruncated, NextMarker)
 *   PUT /{bucket}/{key}                          stores the object, with its x-oss-meta-* headers;
 *                                                x-oss-copy-source copies one (x-oss-metadata-directive)
 *   GET|HEAD|DELETE /{bucket}/{key}              the object (Content-Length, Last-Modified, metadata)
 */
public class OssServer implements AutoCloseable
{
	private static final class Obj
	{
		byte[] data;
		long modified = System.currentTimeMillis();
		final Map<String, String> meta = new TreeMap<>();
	}

	private final HttpServer server;
	private final String accessKeyId;
	private final String accessKeySecret;
	private final Map<String, TreeMap<String, Obj>> buckets = new HashMap<>();

	/** Serves the access key pair (args: accessKeyId accessKeySecret) until the process ends; prints its port. */
	public static void main(String[] args) throws IOException
	{
		System.out.println("Aliyun OSS stand-in on 127.0.0.1:" + new OssServer(args[0], args[1]).getPort());
	}

	public OssServer(String accessKeyId, String accessKeySecret) throws IOException
	{
		this.accessKeyId = accessKeyId;
		this.accessKeySecret = accessKeySecret;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	/**
	 * Only the HMAC-SHA1 signature is compared: the Date header is never checked for skew, and a
	 * wrong access key id gives SignatureDoesNotMatch, where OSS answers RequestTimeTooSkewed or
	 * InvalidAccessKeyId.
	 */
	private boolean signed(HttpExchange ex, String resource) throws Exception
	{
		StringBuilder s = new StringBuilder(ex.getRequestMethod()).append('\n').append(header(ex, "Content-MD5")).append('\n')
				.append(header(ex, "Content-Type")).append('\n').append(header(ex, "Date")).append('\n');
		TreeMap<String, String> oss = new TreeMap<>();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
			if (h.getKey().toLowerCase().startsWith("x-oss-"))
				oss.put(h.getKey().toLowerCase(), h.getValue().get(0));
		oss.forEach((k, v) -> s.append(k).append(':').append(v).append('\n'));
		s.append(resource);
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		String expected = "OSS " + accessKeyId + ":" + Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
		return expected.equals(ex.getRequestHeaders().getFirst("Authorization"));
	}

	private static String header(HttpExchange ex, String name)
	{
		String v = ex.getRequestHeaders().getFirst(name);
		return v == null ? "" : v;
	}

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		String path = URLDecoder.decode(ex.getRequestURI().getRawPath().replace("+", "%2B"), StandardCharsets.UTF_8);
		int slash = path.indexOf('/', 1);
		String bucket = slash < 0 ? path.substring(1) : path.substring(1, slash);
		String key = slash < 0 ? "" : path.substring(slash + 1);
		try
		{
			if (!signed(ex, "/" + bucket + "/" + key))
			{
				error(ex, 403, "SignatureDoesNotMatch");
				return;
			}
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		String method = ex.getRequestMethod();
		TreeMap<String, Obj> objects = buckets.get(bucket);
		if (key.isEmpty() && method.equals("PUT"))
		{
			buckets.putIfAbsent(bucket, new TreeMap<>());
			reply(ex, 200, null);
			return;
		}
		if (objects == null)
		{
			error(ex, 404, "NoSuchBucket");
			return;
		}
		if (key.isEmpty())
		{
			list(ex, objects);
			return;
		}
		Obj o = objects.get(key);
		switch (method)
		{
			case "PUT":
				String from = ex.getRequestHeaders().getFirst("x-oss-copy-source");
				Obj n = new Obj();
				if (from != null)
				{
					String f = URLDecoder.decode(from.replace("+", "%2B"), StandardCharsets.UTF_8);
					TreeMap<String, Obj> fromBucket = buckets.get(f.substring(1, f.indexOf('/', 1)));
					Obj src = fromBucket == null ? null : fromBucket.get(f.substring(f.indexOf('/', 1) + 1));
					if (src == null)
					{
						error(ex, 404, "NoSuchKey");
						return;
					}
					n.data = src.data;
					if (!"REPLACE".equals(ex.getRequestHeaders().getFirst("x-oss-metadata-directive")))
						n.meta.putAll(src.meta);
				}
				else
					n.data = ex.getRequestBody().readAllBytes();
				if (from == null || "REPLACE".equals(ex.getRequestHeaders().getFirst("x-oss-metadata-directive")))
					for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
						if (h.getKey().toLowerCase().startsWith("x-oss-meta-"))
							n.meta.put(h.getKey().toLowerCase(), h.getValue().get(0));
				objects.put(key, n);
				// Plain uploads and copies both answer 200 with no body and no ETag header, unlike
				// OSS, which returns an ETag and, for a copy, a CopyObjectResult document.
				reply(ex, 200, null);
				return;
			case "DELETE":
				objects.remove(key);
				reply(ex, 204, null);
				return;
			default:
				if (o == null)
				{
					error(ex, 404, "NoSuchKey");
					return;
				}
				o.meta.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
				ex.getResponseHeaders().set("Last-Modified",
						DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(o.modified).atOffset(ZoneOffset.UTC)));
				if (method.equals("HEAD"))
				{
					ex.getResponseHeaders().set("Content-Length", String.valueOf(o.data.length));
					ex.sendResponseHeaders(200, -1);
					ex.close();
				}
				else
					reply(ex, 200, o.data);
		}
	}

	private static void list(HttpExchange ex, TreeMap<String, Obj> objects) throws IOException
	{
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String p : raw.split("&"))
			{
				int eq = p.indexOf('=');
				q.put(p.substring(0, eq < 0 ? p.length() : eq), eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
			}
		String prefix = q.getOrDefault("prefix", "");
		String delimiter = q.getOrDefault("delimiter", "");
		String marker = q.getOrDefault("marker", "");
		int max = q.containsKey("max-keys") ? Integer.parseInt(q.get("max-keys")) : 100;
		StringBuilder contents = new StringBuilder();
		StringBuilder prefixes = new StringBuilder();
		int count = 0;
		String last = null;
		String lastDir = null;
		boolean truncated = false;
		for (Map.Entry<String, Obj> e : objects.tailMap(marker, false).entrySet())
		{
			String name = e.getKey();
			if (!name.startsWith(prefix))
				continue;
			int d = delimiter.isEmpty() ? -1 : name.indexOf(delimiter, prefix.length());
			String dir = d < 0 ? null : name.substring(0, d + delimiter.length());
			if (dir != null && (dir.equals(lastDir) || dir.compareTo(marker) <= 0))
				continue;
			if (count == max)
			{
				truncated = true;
				break;
			}
			count++;
			if (dir != null)
			{
				prefixes.append("<CommonPrefixes><Prefix>").append(xml(dir)).append("</Prefix></CommonPrefixes>");
				last = lastDir = dir;
			}
			else
			{
				contents.append("<Contents><Key>").append(xml(name)).append("</Key><LastModified>")
						.append(Instant.ofEpochMilli(e.getValue().modified)).append("</LastModified><Size>").append(e.getValue().data.length)
						.append("</Size></Contents>");
				last = name;
			}
		}
		// The listing carries only Prefix, IsTruncated, NextMarker, Contents and CommonPrefixes;
		// OSS also returns Name, Marker, MaxKeys and Delimiter, and an ETag and storage class for
		// each entry.
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ListBucketResult><Prefix>" + xml(prefix) + "</Prefix><IsTruncated>" + truncated
				+ "</IsTruncated>" + (truncated ? "<NextMarker>" + xml(last) + "</NextMarker>" : "") + contents + prefixes + "</ListBucketResult>";
		ex.getResponseHeaders().set("Content-Type", "application/xml");
		reply(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private static String xml(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void error(HttpExchange ex, int status, String code) throws IOException
	{
		// Error bodies hold only a Code, where OSS also sends Message, RequestId and HostId.
		reply(ex, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code></Error>").getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException
	{
		if (body == null || body.length == 0 || ex.getRequestMethod().equals("HEAD"))
		{
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(body);
		}
	}
}
