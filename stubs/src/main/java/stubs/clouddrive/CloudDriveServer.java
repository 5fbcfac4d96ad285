/*
 * Keeps nodes as JSON by id and file bytes by id in memory, and answers each request under the one
 * synchronized handler.
 */
package stubs.clouddrive;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Amazon Cloud Drive REST API (the service is discontinued): a local HTTP server
 * on 127.0.0.1 that keeps the nodes and contents it is sent and answers from them.
 * Served (any non-empty bearer token is taken):
 *   GET  /drive/v1/nodes?filters=isRoot:true                  the root folder
 *   POST /drive/v1/nodes {"name", "kind": "FOLDER"|"FILE", "parents": [id]}   a new node
 *   PUT  /drive/v1/nodes/{id}/content                         the file's content (sets its size)
 *   GET  /drive/v1/nodes/{id}/content
 *   GET  /drive/v1/nodes/{id}/children[?limit=N&startToken=T] a page of children, with a nextToken
 *                                                             while more follow
 *   PUT  /drive/v1/nodes/{id}/properties/{owner}/{key} {"value"}   a property of the node
 *   PUT  /drive/v1/trash/{id}                                 the node and all under it leave the drive
 */
public class CloudDriveServer implements AutoCloseable
{
	private final HttpServer server;
	private final Map<String, JSONObject> nodes = new LinkedHashMap<>();
	private final Map<String, byte[]> contents = new HashMap<>();
	private final String rootId = UUID.randomUUID().toString();

	/** Serves until the process ends; prints its endpoint. */
	public static void main(String[] args) throws IOException
	{
		System.out.println("Amazon Cloud Drive stand-in on " + new CloudDriveServer().getEndpoint());
	}

	public CloudDriveServer() throws IOException
	{
		nodes.put(rootId, new JSONObject().put("id", rootId).put("kind", "FOLDER").put("isRoot", true)
			.put("parents", new JSONArray()).put("modifiedDate", Instant.now().toString()));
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
		try
		{
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			// Any non-empty bearer token is taken here, while the real service rejected tokens it
			// had not issued or that had expired.
			if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7)
			{
				send(ex, 401, new JSONObject().put("message", "Unauthorized"));
				return;
			}
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String[] p = path.split("/");
			if (p.length == 5 && path.startsWith("/drive/v1/trash/") && method.equals("PUT"))
			{
				send(ex, 200, trash(p[4]));
			}
			else if (!path.startsWith("/drive/v1/nodes"))
			{
				send(ex, 404, new JSONObject().put("message", "No such resource: " + path));
			}
			else if (p.length == 4 && method.equals("GET"))
			{
				JSONArray data = new JSONArray();
				// Only the isRoot:true filter is understood, and any other filter gives an empty
				// list, where the real service searched nodes by it.
				if ("isRoot:true".equals(q.get("filters"))) data.put(nodes.get(rootId));
				send(ex, 200, new JSONObject().put("count", data.length()).put("data", data));
			}
			else if (p.length == 4 && method.equals("POST"))
			{
				JSONObject in = new JSONObject(new String(body, StandardCharsets.UTF_8));
				String parent = in.getJSONArray("parents").getString(0);
				node(parent);
				// A second node of the same name under one parent is accepted here, where the real
				// service answered 409.
				JSONObject n = new JSONObject().put("id", UUID.randomUUID().toString()).put("name", in.getString("name"))
					.put("kind", in.getString("kind")).put("parents", new JSONArray().put(parent))
					.put("modifiedDate", Instant.now().toString());
				if (n.getString("kind").equals("FILE")) n.put("contentProperties", new JSONObject().put("size", 0));
				nodes.put(n.getString("id"), n);
				send(ex, 201, n);
			}
			else if (p.length == 6 && p[5].equals("content") && method.equals("PUT"))
			{
				JSONObject n = node(p[4]);
				contents.put(p[4], body);
				n.put("contentProperties", new JSONObject().put("size", body.length)).put("modifiedDate", Instant.now().toString());
				send(ex, 200, n);
			}
			else if (p.length == 6 && p[5].equals("content") && method.equals("GET"))
			{
				node(p[4]);
				byte[] data = contents.getOrDefault(p[4], new byte[0]);
				ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
				try (OutputStream out = ex.getResponseBody())
				{
					out.write(data);
				}
			}
			else if (p.length == 8 && p[5].equals("properties") && method.equals("PUT"))
			{
				JSONObject n = node(p[4]);
				if (!n.has("properties")) n.put("properties", new JSONObject());
				if (!n.getJSONObject("properties").has(p[6])) n.getJSONObject("properties").put(p[6], new JSONObject());
				n.getJSONObject("properties").getJSONObject(p[6]).put(p[7], new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("value"));
				send(ex, 200, new JSONObject().put("key", p[7]).put("value", n.getJSONObject("properties").getJSONObject(p[6]).getString(p[7])));
			}
			else if (p.length == 6 && p[5].equals("children") && method.equals("GET"))
			{
				node(p[4]);
				List<JSONObject> children = new ArrayList<>();
				for (JSONObject n : nodes.values())
				{
					JSONArray parents = n.getJSONArray("parents");
					if (parents.length() > 0 && parents.getString(0).equals(p[4])) children.add(n);
				}
				int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 200;
				int start = q.containsKey("startToken") ? Integer.parseInt(q.get("startToken")) : 0;
				JSONObject page = new JSONObject().put("count", children.size())
					.put("data", new JSONArray(children.subList(Math.min(start, children.size()), Math.min(start + limit, children.size()))));
				if (start + limit < children.size()) page.put("nextToken", String.valueOf(start + limit));
				send(ex, 200, page);
			}
			else
			{
				send(ex, 405, new JSONObject().put("message", method + " " + path));
			}
		}
		catch (NotFound e)
		{
			send(ex, 404, new JSONObject().put("code", "NOT_FOUND").put("message", e.getMessage()));
		}
		catch (RuntimeException e)
		{
			send(ex, 400, new JSONObject().put("message", String.valueOf(e.getMessage())));
		}
	}

	/** The node and every node under it leave the drive (its trash is not kept). */
	private JSONObject trash(String id)
	{
		JSONObject n = node(id);
		for (JSONObject c : new ArrayList<>(nodes.values()))
		{
			JSONArray parents = c.getJSONArray("parents");
			if (parents.length() > 0 && parents.getString(0).equals(id)) trash(c.getString("id"));
		}
		// Trashed nodes are removed outright, so they can't be listed or restored from the trash
		// as on the real service.
		nodes.remove(id);
		contents.remove(id);
		return n.put("status", "TRASH");
	}

	private JSONObject node(String id)
	{
		JSONObject n = nodes.get(id);
		if (n == null) throw new NotFound("Node " + id + " does not exist");
		return n;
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

	private static void send(HttpExchange ex, int status, JSONObject o) throws IOException
	{
		byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(b);
		}
	}

	private static class NotFound extends RuntimeException
	{
		NotFound(String message)
		{
			super(message);
		}
	}
}
