/*
 * One Dropbox lives in memory, with nodes in a map sorted by lower-case path so that a folder's
 * contents follow it. Pending list cursors, upload sessions and issued tokens are kept beside the
 * nodes, and the one synchronized handler serves them all.
 */
package stubs.dropbox;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Dropbox API v2 (Dropbox's service can't be reached here): a local HTTP server on
 * 127.0.0.1 for one Dropbox of one app (its key and secret), that keeps the folders and files it is
 * sent and answers from them. Paths are case-insensitive, as on Dropbox. Served (the API, content
 * and OAuth hosts on the one port):
 *   POST /oauth2/token  grant_type=refresh_token (the app's key and secret, as form fields or basic)
 *                       a new access token, good for 4 hours
 *   POST /2/files/get_metadata, list_folder (recursive, limit), list_folder/continue,
 *        create_folder_v2, delete_v2, copy_v2, move_v2
 *   POST /2/files/upload (Dropbox-API-Arg: path, mode add|overwrite, client_modified)
 *   POST /2/files/upload_session/start, append_v2 (cursor: session_id, offset), finish (cursor,
 *        commit: as upload's argument)   a file sent in parts
 *   POST /2/files/download (Dropbox-API-Arg: path; the metadata in Dropbox-API-Result)
 * Every /2/ call needs a bearer token: the access token it was given, or one the refresh token got.
 * Errors are Dropbox's: 409 with the route's error, 401 invalid_access_token.
 * Start: java stubs.dropbox.DropboxServer PORT APP_KEY APP_SECRET REFRESH_TOKEN [ACCESS_TOKEN]
 */
public class DropboxServer implements AutoCloseable
{
	private static final class Node
	{
		final String id = "id:" + UUID.randomUUID().toString().replace("-", "").substring(0, 22);
		String path;
		boolean folder;
		byte[] data;
		Instant clientModified;
		Instant serverModified;
		String rev;
	}

	private final HttpServer server;
	private final String appKey;
	private final String appSecret;
	private final String refreshToken;
	private final Set<String> tokens = new HashSet<>();
	/** Nodes by lower-case path ("/a/b"); the root "" is not kept. */
	private final TreeMap<String, Node> nodes = new TreeMap<>();
	private final Map<String, List<JSONObject>> cursors = new HashMap<>();
	/** The data of each open upload session. */
	private final Map<String, java.io.ByteArrayOutputStream> sessions = new HashMap<>();
	private long revs = 0x100000000L;

	public DropboxServer(int port, String appKey, String appSecret, String refreshToken, String accessToken) throws IOException
	{
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.refreshToken = refreshToken;
		if (accessToken != null)
			tokens.add(accessToken);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address a Dropbox destination's "endpoint" setting names. */
	public String getEndpoint()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		DropboxServer dropbox = new DropboxServer(Integer.parseInt(args[0]), args[1], args[2], args[3], args.length > 4 ? args[4] : null);
		System.out.println("Dropbox stand-in at " + dropbox.getEndpoint());
	}

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getRawPath();
		if (path.equals("/oauth2/token"))
		{
			token(ex);
			return;
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring("Bearer ".length())))
		{
			reply(ex, 401, "application/json", write(new JSONObject().put("error_summary", "invalid_access_token/")
					.put("error", new JSONObject().put(".tag", "invalid_access_token"))));
			return;
		}
		String arg = ex.getRequestHeaders().getFirst("Dropbox-API-Arg");
		JSONObject a = new JSONObject(arg != null ? arg : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		switch (path)
		{
			case "/2/files/get_metadata":
			{
				Node n = nodes.get(lower(a.getString("path")));
				if (n == null)
					error(ex, "path", lookup("not_found"));
				else
					json(ex, metadata(n));
				return;
			}
			case "/2/files/list_folder":
				listFolder(ex, a);
				return;
			case "/2/files/list_folder/continue":
			{
				// A cursor works once, and continue sends all remaining entries in one page
				// whatever the first limit, while a Dropbox cursor can be used again.
				List<JSONObject> rest = cursors.remove(a.getString("cursor"));
				if (rest == null)
					error(ex, "reset", null);
				else
					page(ex, rest, Integer.MAX_VALUE);
				return;
			}
			case "/2/files/create_folder_v2":
			{
				String p = a.getString("path");
				Node n = nodes.get(lower(p));
				if (n != null)
					error(ex, "path", conflict(n.folder ? "folder" : "file"));
				else if (!makeParents(p))
					error(ex, "path", conflict("file"));
				else
					json(ex, new JSONObject().put("metadata", metadata(put(p, true, null, null))));
				return;
			}
			case "/2/files/delete_v2":
			{
				Node n = nodes.get(lower(a.getString("path")));
				if (n == null)
				{
					error(ex, "path_lookup", lookup("not_found"));
					return;
				}
				for (Node gone : tree(n))
					nodes.remove(lower(gone.path));
				json(ex, new JSONObject().put("metadata", metadata(n)));
				return;
			}
			case "/2/files/copy_v2":
			case "/2/files/move_v2":
				relocate(ex, a, path.endsWith("move_v2"));
				return;
			case "/2/files/upload":
				// Uploads are taken whatever their size, without the 150 MB limit Dropbox sets on
				// this route.
				upload(ex, a, ex.getRequestBody().readAllBytes());
				return;
			case "/2/files/upload_session/start":
			{
				String id = UUID.randomUUID().toString();
				sessions.put(id, new java.io.ByteArrayOutputStream());
				sessions.get(id).write(ex.getRequestBody().readAllBytes());
				json(ex, new JSONObject().put("session_id", id));
				return;
			}
			case "/2/files/upload_session/append_v2":
			case "/2/files/upload_session/finish":
			{
				JSONObject cursor = a.getJSONObject("cursor");
				java.io.ByteArrayOutputStream session = sessions.get(cursor.getString("session_id"));
				boolean finish = path.endsWith("finish");
				// the session's error: in finish's, under lookup_failed
				JSONObject e = session == null ? lookup("not_found") : lookup("incorrect_offset").put("correct_offset", session.size());
				if (session == null || session.size() != cursor.getLong("offset"))
					reply(ex, 409, "application/json", write(new JSONObject().put("error_summary", e.getString(".tag") + "/")
							.put("error", finish ? lookup("lookup_failed").put("lookup_failed", e) : e)));
				else
				{
					session.write(ex.getRequestBody().readAllBytes());
					if (!finish)
						reply(ex, 200, "application/json", "null");
					else
					{
						sessions.remove(cursor.getString("session_id"));
						upload(ex, a.getJSONObject("commit"), session.toByteArray());
					}
				}
				return;
			}
			case "/2/files/download":
			{
				Node n = nodes.get(lower(a.getString("path")));
				if (n == null || n.folder)
				{
					error(ex, "path", lookup(n == null ? "not_found" : "not_file"));
					return;
				}
				ex.getResponseHeaders().set("Dropbox-API-Result", write(metadata(n)));
				reply(ex, 200, "application/octet-stream", n.data);
				return;
			}
			default:
				reply(ex, 404, "text/plain", "Unknown API function: " + path);
		}
	}

	/** A refresh token of the app gives a new access token. */
	private void token(HttpExchange ex) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String p : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
			if (p.contains("="))
				form.put(URLDecoder.decode(p.substring(0, p.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(p.indexOf('=') + 1),
						StandardCharsets.UTF_8));
		String basic = ex.getRequestHeaders().getFirst("Authorization");
		if (basic != null && basic.startsWith("Basic "))
		{
			String[] pair = new String(Base64.getDecoder().decode(basic.substring("Basic ".length())), StandardCharsets.UTF_8).split(":", 2);
			form.putIfAbsent("client_id", pair[0]);
			form.putIfAbsent("client_secret", pair.length > 1 ? pair[1] : "");
		}
		if (!"refresh_token".equals(form.get("grant_type")) || !appKey.equals(form.get("client_id")) || !appSecret.equals(form.get("client_secret"))
				|| refreshToken == null || !refreshToken.equals(form.get("refresh_token")))
		{
			reply(ex, 400, "application/json", new JSONObject().put("error", "invalid_grant").put("error_description", "refresh token is invalid or revoked")
					.toString());
			return;
		}
		String t = "sl." + UUID.randomUUID().toString().replace("-", "");
		// Issued tokens are never removed, so one stays valid past the 4 hours it reports, unlike
		// Dropbox's short-lived tokens.
		tokens.add(t);
		reply(ex, 200, "application/json", new JSONObject().put("access_token", t).put("token_type", "bearer").put("expires_in", 14400).toString());
	}

	private void listFolder(HttpExchange ex, JSONObject a) throws IOException
	{
		String base = lower(a.getString("path"));
		Node folder = nodes.get(base);
		if (!base.isEmpty() && (folder == null || !folder.folder))
		{
			error(ex, "path", lookup(folder == null ? "not_found" : "not_folder"));
			return;
		}
		boolean recursive = a.optBoolean("recursive");
		List<JSONObject> entries = new ArrayList<>();
		if (recursive && folder != null)
			entries.add(metadata(folder));
		for (Node n : nodes.tailMap(base + "/", true).values())
		{
			String p = lower(n.path);
			if (!p.startsWith(base + "/"))
				break;
			if (recursive || p.indexOf('/', base.length() + 1) < 0)
				entries.add(metadata(n));
		}
		page(ex, entries, a.optInt("limit", 2000));
	}

	private void page(HttpExchange ex, List<JSONObject> entries, int limit) throws IOException
	{
		String cursor = UUID.randomUUID().toString();
		List<JSONObject> now = new ArrayList<>(entries.subList(0, Math.min(limit, entries.size())));
		boolean more = entries.size() > limit;
		// Only a cursor with entries left is kept, so the final cursor can't be continued, as it
		// can be on Dropbox to fetch later changes.
		if (more)
			cursors.put(cursor, new ArrayList<>(entries.subList(limit, entries.size())));
		json(ex, new JSONObject().put("entries", new JSONArray(now)).put("cursor", cursor).put("has_more", more));
	}

	private void relocate(HttpExchange ex, JSONObject a, boolean move) throws IOException
	{
		Node from = nodes.get(lower(a.getString("from_path")));
		String to = a.getString("to_path");
		if (from == null)
		{
			error(ex, "from_lookup", lookup("not_found"));
			return;
		}
		Node there = nodes.get(lower(to));
		if (there != null || !makeParents(to))
		{
			error(ex, "to", conflict(there != null && there.folder ? "folder" : "file"));
			return;
		}
		List<Node> moving = tree(from);
		Node made = null;
		for (Node n : moving)
		{
			// Each copied or moved node is made anew with a new id and rev, while Dropbox keeps a
			// moved file's id.
			Node c = put(to + n.path.substring(from.path.length()), n.folder, n.data, n.clientModified);
			made = made == null ? c : made;
		}
		if (move)
			for (Node n : moving)
				nodes.remove(lower(n.path));
		json(ex, new JSONObject().put("metadata", metadata(made)));
	}

	private void upload(HttpExchange ex, JSONObject a, byte[] data) throws IOException
	{
		String p = a.getString("path");
		Object mode = a.opt("mode");
		// Any mode other than add overwrites, so update is not checked against its rev as on
		// Dropbox. Autorename is also ignored, so a clash always gives a conflict.
		String m = mode instanceof JSONObject ? ((JSONObject) mode).getString(".tag") : mode == null ? "add" : mode.toString();
		Node there = nodes.get(lower(p));
		if ((there != null && (there.folder || m.equals("add"))) || !makeParents(p))
		{
			error(ex, "path", new JSONObject().put("reason", conflict(there != null && there.folder ? "folder" : "file")).put("upload_session_id", ""));
			return;
		}
		Instant modified = a.has("client_modified") ? Instant.parse(a.getString("client_modified")) : null;
		json(ex, metadata(put(p, false, data, modified)));
	}

	/** The node and, for a folder, all below it, parents first. */
	private List<Node> tree(Node n)
	{
		List<Node> all = new ArrayList<>(List.of(n));
		all.addAll(nodes.subMap(lower(n.path) + "/", true, lower(n.path) + "/\uffff", true).values());
		return all;
	}

	/** Makes the folders above the path; false if one of them is a file. */
	private boolean makeParents(String path)
	{
		int slash = path.lastIndexOf('/');
		if (slash <= 0)
			return true;
		String parent = path.substring(0, slash);
		Node n = nodes.get(lower(parent));
		if (n != null)
			return n.folder;
		if (!makeParents(parent))
			return false;
		put(parent, true, null, null);
		return true;
	}

	private Node put(String path, boolean folder, byte[] data, Instant clientModified)
	{
		Node n = new Node();
		n.path = path;
		n.folder = folder;
		n.data = data;
		n.serverModified = Instant.now().truncatedTo(ChronoUnit.SECONDS);
		n.clientModified = clientModified != null ? clientModified.truncatedTo(ChronoUnit.SECONDS) : n.serverModified;
		n.rev = Long.toHexString(revs++);
		nodes.put(lower(path), n);
		return n;
	}

	private static JSONObject metadata(Node n)
	{
		JSONObject m = new JSONObject().put(".tag", n.folder ? "folder" : "file").put("name", n.path.substring(n.path.lastIndexOf('/') + 1))
				.put("id", n.id).put("path_lower", lower(n.path)).put("path_display", n.path);
		if (!n.folder)
			m.put("client_modified", n.clientModified.toString()).put("server_modified", n.serverModified.toString()).put("rev", n.rev)
					.put("size", n.data.length).put("is_downloadable", true);
		return m;
	}

	private static String lower(String path)
	{
		return path.toLowerCase();
	}

	private static JSONObject lookup(String tag)
	{
		return new JSONObject().put(".tag", tag);
	}

	private static JSONObject conflict(String what)
	{
		return new JSONObject().put(".tag", "conflict").put("conflict", new JSONObject().put(".tag", what));
	}

	/** A route's error (409): {".tag": tag, tag: value}. */
	private static void error(HttpExchange ex, String tag, JSONObject value) throws IOException
	{
		JSONObject e = new JSONObject().put(".tag", tag);
		if (value != null)
			e.put(tag, value);
		reply(ex, 409, "application/json", write(new JSONObject().put("error_summary", tag + "/").put("error", e)));
	}

	private static void json(HttpExchange ex, JSONObject body) throws IOException
	{
		reply(ex, 200, "application/json", write(body));
	}

	/** JSON with each object's ".tag" first, where Dropbox's clients read it. */
	private static String write(Object o)
	{
		if (o instanceof JSONArray)
		{
			List<String> items = new ArrayList<>();
			for (Object item : (JSONArray) o)
				items.add(write(item));
			return "[" + String.join(",", items) + "]";
		}
		if (!(o instanceof JSONObject))
			return JSONObject.valueToString(o);
		JSONObject j = (JSONObject) o;
		List<String> fields = new ArrayList<>();
		if (j.has(".tag"))
			fields.add(JSONObject.quote(".tag") + ":" + write(j.get(".tag")));
		for (String k : j.keySet())
			if (!k.equals(".tag"))
				fields.add(JSONObject.quote(k) + ":" + write(j.get(k)));
		return "{" + String.join(",", fields) + "}";
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException
	{
		reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
		ex.close();
	}
}
