/*
 * Holds one account's containers in memory, each a TreeMap from object name to data, time and
 * metadata, so listings come out in name order. Both sign-in routes give the one random token made
 * with the server, and every storage request must send it in X-Auth-Token.
 */
package stubs.swift;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for OpenStack Swift (object storage; no Swift server can be had here): a local HTTP
 * server on 127.0.0.1 for one account, that keeps the containers and objects it is sent and
 * answers from them. Served:
 *   GET /auth/v1.0 (X-Auth-User, X-Auth-Key)       a token and the storage URL (v1 authentication)
 *   POST /v2.0/tokens (passwordCredentials: the user and key)   the token and a catalog whose "swift"
 *                                                    endpoint is the storage URL (identity v2.0)
 *   HEAD|PUT /v1/AUTH_{user}/{container}            the container
 *   GET /v1/AUTH_{user}/{container}?format=json&prefix&delimiter&marker&limit   the listing (names,
 *                                                    sizes, times; "subdir" entries with a delimiter)
 *   PUT /v1/AUTH_{user}/{container}/{object}        stores the object (X-Copy-From copies one)
 *   GET|HEAD|DELETE .../{object}                    the object; POST sets its X-Object-Meta-* headers
 * Every storage request needs the token the authentication gave.
 */
public class SwiftServer implements AutoCloseable
{
	private static final class Obj
	{
		byte[] data;
		long modified = System.currentTimeMillis();
		final Map<String, String> meta = new HashMap<>();
	}

	private final HttpServer server;
	private final String user;
	private final String key;
	/**
	 * The token lasts as long as the server and its age is never checked, though the v2.0 reply
	 * says an hour; Swift tokens expire.
	 */
	private final String token = UUID.randomUUID().toString();
	private final Map<String, TreeMap<String, Obj>> containers = new HashMap<>();

	/** Serves the account (args: user key) until the process ends; prints its authentication URL. */
	public static void main(String[] args) throws IOException
	{
		System.out.println("OpenStack Swift stand-in, authentication at " + new SwiftServer(args[0], args[1]).getAuthUrl());
	}

	public SwiftServer(String user, String key) throws IOException
	{
		this.user = user;
		this.key = key;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String getAuthUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/auth/v1.0";
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getRawPath();
		String method = ex.getRequestMethod();
		if (path.equals("/auth/v1.0"))
		{
			if (user.equals(ex.getRequestHeaders().getFirst("X-Auth-User")) && key.equals(ex.getRequestHeaders().getFirst("X-Auth-Key")))
			{
				ex.getResponseHeaders().set("X-Storage-Url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/AUTH_" + user);
				ex.getResponseHeaders().set("X-Auth-Token", token);
				reply(ex, 200, null);
			}
			else
				reply(ex, 401, null);
			return;
		}
		if (path.equals("/v2.0/tokens") && method.equals("POST"))
		{
			tokens(ex);
			return;
		}
		String account = "/v1/AUTH_" + user + "/";
		if (!path.startsWith(account) || !token.equals(ex.getRequestHeaders().getFirst("X-Auth-Token")))
		{
			reply(ex, 401, null);
			return;
		}
		String rest = path.substring(account.length());
		int slash = rest.indexOf('/');
		String container = decode(slash < 0 ? rest : rest.substring(0, slash));
		String name = slash < 0 ? null : decode(rest.substring(slash + 1));
		TreeMap<String, Obj> objects = containers.get(container);
		// A container HEAD gives a bare 204, without Swift's object-count and bytes-used headers,
		// and GET lists as JSON even without format=json, where Swift sends plain names.
		if (name == null)
		{
			if (method.equals("PUT"))
			{
				// Always 201 here, also for a container that already exists, where Swift answers
				// 202.
				containers.putIfAbsent(container, new TreeMap<>());
				reply(ex, 201, null);
			}
			else if (objects == null)
				reply(ex, 404, null);
			else if (method.equals("GET"))
				list(ex, objects);
			else
				reply(ex, 204, null);
			return;
		}
		if (objects == null)
		{
			reply(ex, 404, null);
			return;
		}
		Obj o = objects.get(name);
		switch (method)
		{
			case "PUT":
				String from = ex.getRequestHeaders().getFirst("X-Copy-From");
				Obj n = new Obj();
				if (from != null)
				{
					String f = decode(from.substring(from.indexOf('/', 1) + 1));
					Obj src = containers.get(decode(from.substring(1, from.indexOf('/', 1)))).get(f);
					if (src == null)
					{
						reply(ex, 404, null);
						return;
					}
					n.data = src.data;
					n.meta.putAll(src.meta);
				}
				else
					n.data = ex.getRequestBody().readAllBytes();
				keepMeta(ex, n);
				objects.put(name, n);
				// No ETag is returned, unlike Swift, which sends the body's MD5.
				reply(ex, 201, null);
				return;
			case "POST":
				if (o == null)
				{
					reply(ex, 404, null);
					return;
				}
				o.meta.clear();
				keepMeta(ex, o);
				reply(ex, 202, null);
				return;
			case "DELETE":
				reply(ex, objects.remove(name) == null ? 404 : 204, null);
				return;
			default:
				if (o == null)
				{
					reply(ex, 404, null);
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

	/**
	 * Identity v2.0: the user and key as passwordCredentials give the token, with the storage URL as
	 * the public URL of the catalog's "swift" service (region RegionOne); the token is good for an hour.
	 */
	private void tokens(HttpExchange ex) throws IOException
	{
		JSONObject auth = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("auth");
		JSONObject c = auth.getJSONObject("passwordCredentials");
		if (!user.equals(c.optString("username")) || !key.equals(c.optString("password")))
		{
			reply(ex, 401, new JSONObject().put("error", new JSONObject().put("code", 401).put("message", "The request you have made requires authentication."))
					.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		String expires = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").format(Instant.now().plusSeconds(3600).atOffset(ZoneOffset.UTC));
		JSONObject endpoint = new JSONObject().put("region", "RegionOne").put("publicURL",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/v1/AUTH_" + user);
		JSONObject access = new JSONObject().put("token", new JSONObject().put("id", token).put("expires", expires))
				.put("user", new JSONObject().put("id", user))
				.put("serviceCatalog", new JSONArray().put(new JSONObject().put("name", "swift").put("type", "object-store").put("endpoints", new JSONArray().put(endpoint))));
		ex.getResponseHeaders().set("Content-Type", "application/json");
		reply(ex, 200, new JSONObject().put("access", access).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void keepMeta(HttpExchange ex, Obj o)
	{
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
			if (h.getKey().toLowerCase().startsWith("x-object-meta-"))
				o.meta.put(h.getKey(), h.getValue().get(0));
	}

	private static void list(HttpExchange ex, TreeMap<String, Obj> objects) throws IOException
	{
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String p : raw.split("&"))
				q.put(decode(p.substring(0, p.indexOf('=') < 0 ? p.length() : p.indexOf('='))), p.indexOf('=') < 0 ? "" : decode(p.substring(p.indexOf('=') + 1)));
		String prefix = q.getOrDefault("prefix", "");
		String delimiter = q.getOrDefault("delimiter", "");
		String marker = q.getOrDefault("marker", "");
		int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10000;
		JSONArray out = new JSONArray();
		String lastDir = null;
		for (Map.Entry<String, Obj> e : objects.tailMap(marker, false).entrySet())
		{
			if (out.length() >= limit)
				break;
			String name = e.getKey();
			if (!name.startsWith(prefix))
				continue;
			int d = delimiter.isEmpty() ? -1 : name.indexOf(delimiter, prefix.length());
			if (d >= 0)
			{
				String dir = name.substring(0, d + delimiter.length());
				if (!dir.equals(lastDir) && dir.compareTo(marker) > 0)
					out.put(new JSONObject().put("subdir", dir));
				lastDir = dir;
				continue;
			}
			// Entries have no hash or content_type, which Swift listings include.
			out.put(new JSONObject().put("name", name).put("bytes", e.getValue().data.length).put("last_modified",
					Instant.ofEpochMilli(e.getValue().modified).toString()));
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		reply(ex, 200, out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String decode(String s)
	{
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException
	{
		if (body == null || body.length == 0)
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
