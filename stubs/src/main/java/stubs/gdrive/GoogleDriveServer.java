package stubs.gdrive;

import java.io.ByteArrayOutputStream;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Google Drive API v3 (Google's service can't be reached here): a local HTTP
 * server on 127.0.0.1 that keeps the files, folders and contents it is sent and answers from them.
 * Point the Drive library's root URL at getRootUrl(). Served (a method override header counts as
 * the method; a gzipped request body is unpacked):
 *   GET    /drive/v3/files?q=...&pageSize=N&pageToken=T   a page of files; q knows "'id' in parents",
 *                                                       "name = 'x'" and "trashed = false"
 *   POST   /drive/v3/files {name, mimeType, parents}      a new file or folder, without content
 *   POST   /upload/drive/v3/files?uploadType=multipart    a new file: its metadata part and its content
 *   GET    /drive/v3/files/{id}                          its metadata
 *   GET    /download/drive/v3/files/{id}?alt=media       its content (a native document, spreadsheet or
 *                                                       presentation: refused, 403)
 *   GET    /download/drive/v3/files/{id}/export?alt=media&mimeType=T  a native file's content, as its export
 *   PATCH  /drive/v3/files/{id}?addParents=&removeParents=  a new name, time or parent
 *   POST   /drive/v3/files/{id}/copy {name, parents}     a copy
 *   DELETE /drive/v3/files/{id}                          the file, or the folder and all it holds
 * and, on the same port, the OAuth token endpoint (/token), Google Calendar (see CalendarHandler) and
 * Gmail (see GmailHandler), Google Tasks (see TasksHandler), the domain's users (see DirectoryHandler)
 * contacts (see PeopleHandler) and Google Chat (see ChatHandler). A file's headRevisionId is given when it is made
 * (a native file, of a type "application/vnd.google-apps.*", has none, as in Google's Drive).
 */
public class GoogleDriveServer implements AutoCloseable
{
	private static final String FOLDER = "application/vnd.google-apps.folder";

	private final HttpServer server;
	private final Map<String, JSONObject> files = new LinkedHashMap<>();
	private final Map<String, byte[]> contents = new HashMap<>();
	private long quota = Long.MAX_VALUE;
	private final CalendarHandler calendar = new CalendarHandler();
	private final GmailHandler gmail = new GmailHandler();
	private final TasksHandler tasks = new TasksHandler();
	private final DirectoryHandler directory = new DirectoryHandler();
	private final PeopleHandler people = new PeopleHandler();
	private final ChatHandler chat = new ChatHandler();

	public GoogleDriveServer() throws IOException
	{
		this(0);
	}

	/** On the port (0: any free one). */
	public GoogleDriveServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The account's storage quota in bytes: an upload beyond it is refused as Drive refuses it. */
	public synchronized void setQuota(long quota)
	{
		this.quota = quota;
	}

	/** The next count calendar calls are answered 429, as Google answers a rate limit. */
	public synchronized void throttleCalendar(int count)
	{
		calendar.throttle(count);
	}

	/** The next count Gmail calls are answered with the status (429: a rate limit). */
	public synchronized void failGmail(int count, int status)
	{
		gmail.fail(count, status);
	}

	/** Uploaded Chat attachment data; the resource name a message's attachmentDataRef names it by. */
	public synchronized String addChatMedia(byte[] data)
	{
		return chat.addMedia(data);
	}

	/** A new calendar of the account; its id. */
	/** A refresh token whose access tokens are the account's (Gmail answers "me" with it and refuses other users). */
	public synchronized String issueRefreshToken(String account)
	{
		return calendar.issueRefreshToken(account);
	}

	/**
	 * Start: java stubs.gdrive.GoogleDriveServer PORT ACCOUNTS. ACCOUNTS is a text file, an account a
	 * line: "&lt;address&gt; [&lt;refresh token&gt;]" (a # line is a comment). Each account is made a user of the
	 * domain through the server's own POST /admin/directory/v1/users and gets the refresh token given,
	 * or a new one; "&lt;address&gt;TAB&lt;refresh token&gt;" is printed. The server then serves until it is
	 * ended; its items are added through its endpoints (with an access token of /token).
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.err.println("Usage: java stubs.gdrive.GoogleDriveServer PORT ACCOUNTS_FILE (a line an account: <address> [<refresh token>])");
			System.exit(1);
		}
		GoogleDriveServer google = new GoogleDriveServer(Integer.parseInt(args[0]));
		for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of(args[1]), StandardCharsets.UTF_8))
		{
			String[] f = line.trim().split("\\s+");
			if (line.trim().isEmpty() || f[0].startsWith("#"))
				continue;
			JSONObject user = new JSONObject().put("primaryEmail", f[0]).put("name", new JSONObject().put("fullName", f[0].replaceFirst("@.*", "")));
			java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(google.getRootUrl() + "admin/directory/v1/users").openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = con.getOutputStream())
			{
				out.write(user.toString().getBytes(StandardCharsets.UTF_8));
			}
			if (con.getResponseCode() != 200)
				throw new IOException(f[0] + ": HTTP " + con.getResponseCode());
			System.out.println(f[0] + "\t" + (f.length > 1 ? google.calendar.issueRefreshToken(f[0], f[1]) : google.issueRefreshToken(f[0])));
		}
		System.out.println("Google stand-in on " + google.getRootUrl());
	}

	public synchronized String addCalendar(String summary, String timeZone)
	{
		return calendar.addCalendar(summary, timeZone);
	}

	/** How many access tokens the token endpoint has issued. */
	public synchronized int getTokenRequests()
	{
		return calendar.tokenRequests;
	}

	public String getRootUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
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
			String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			if (method == null)
				method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
				body = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
			if (path.equals("/token") || path.startsWith("/calendar/v3/"))
			{
				calendar.handle(ex, method, path, query, body);
				return;
			}
			if (path.startsWith("/v1/spaces") || path.startsWith("/v1/media/"))
			{
				chat.handle(ex, method, path, query, body);
				return;
			}
			if (path.startsWith("/v1/people") || path.startsWith("/people-photos/"))
			{
				people.handle(ex, getRootUrl(), method, path, query, body);
				return;
			}
			if (path.startsWith("/admin/directory/v1/"))
			{
				directory.handle(ex, method, path, query, body);
				return;
			}
			if (path.startsWith("/tasks/v1/"))
			{
				tasks.handle(ex, method, path, query, body);
				return;
			}
			if (path.startsWith("/gmail/v1/users/"))
			{
				gmail.handle(ex, method, path, query, body, calendar.accountOf(ex));
				return;
			}
			if (path.equals("/upload/drive/v3/files") && method.equals("POST"))
			{
				upload(ex, body);
				return;
			}
			if (path.equals("/drive/v3/files"))
			{
				if (method.equals("GET"))
					list(ex, query);
				else if (method.equals("POST"))
					reply(ex, 200, add(new JSONObject(new String(body, StandardCharsets.UTF_8)), null));
				else
					reply(ex, 405, error(405, "method not allowed"));
				return;
			}
			Matcher m = Pattern.compile("(?:/download)?/drive/v3/files/([^/]+)(/copy|/export)?").matcher(path);
			if (!m.matches())
			{
				reply(ex, 404, error(404, "not found: " + path));
				return;
			}
			JSONObject f = files.get(m.group(1));
			if (f == null)
			{
				reply(ex, 404, error(404, "File not found: " + m.group(1)));
				return;
			}
			if ("/copy".equals(m.group(2)) && method.equals("POST"))
			{
				JSONObject copy = new JSONObject(new String(body, StandardCharsets.UTF_8));
				copy.put("mimeType", f.getString("mimeType"));
				reply(ex, 200, add(copy, contents.get(f.getString("id"))));
			}
			else if (method.equals("GET") && "media".equals(query.get("alt")) && m.group(2) == null && isNative(f))
				reply(ex, 403, error(403, "Only files with binary content can be downloaded. Use Export with Docs Editors files."));
			else if (method.equals("GET") && "media".equals(query.get("alt")))
			{
				byte[] data = contents.getOrDefault(f.getString("id"), new byte[0]);
				ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
				ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
				try (OutputStream out = ex.getResponseBody())
				{
					out.write(data);
				}
			}
			else if (method.equals("GET"))
				reply(ex, 200, f);
			else if (method.equals("PATCH"))
			{
				JSONObject changes = new JSONObject(new String(body, StandardCharsets.UTF_8));
				for (String k : new String[] { "name", "modifiedTime" })
					if (changes.has(k))
						f.put(k, changes.get(k));
				if (query.containsKey("removeParents"))
					f.put("parents", new JSONArray());
				if (query.containsKey("addParents"))
					f.put("parents", new JSONArray().put(query.get("addParents")));
				reply(ex, 200, f);
			}
			else if (method.equals("DELETE"))
			{
				delete(f.getString("id"));
				ex.sendResponseHeaders(204, -1);
				ex.close();
			}
			else
				reply(ex, 405, error(405, "method not allowed"));
		}
		catch (RuntimeException e)
		{
			reply(ex, 400, error(400, String.valueOf(e)));
		}
	}

	private JSONObject add(JSONObject meta, byte[] content)
	{
		String id = UUID.randomUUID().toString().replace("-", "");
		JSONObject f = new JSONObject().put("id", id).put("name", meta.optString("name", "Untitled"))
			.put("mimeType", meta.optString("mimeType", "application/octet-stream"))
			.put("parents", meta.optJSONArray("parents") == null ? new JSONArray().put("root") : meta.getJSONArray("parents"))
			.put("modifiedTime", meta.optString("modifiedTime", Instant.now().toString()))
			.put("headRevisionId", UUID.randomUUID().toString().replace("-", ""));
		if (isNative(f))
			f.remove("headRevisionId");
		if (!FOLDER.equals(f.getString("mimeType")))
		{
			byte[] data = content == null ? new byte[0] : content;
			contents.put(id, data);
			f.put("size", String.valueOf(data.length));
			f.put("webContentLink", getRootUrl() + "drive/v3/files/" + id + "?alt=media");
		}
		files.put(id, f);
		return f;
	}

	/** A native Google file (a document, spreadsheet, presentation …): not a folder, but of a Google type. */
	private static boolean isNative(JSONObject f)
	{
		return f.getString("mimeType").startsWith("application/vnd.google-apps.") && !FOLDER.equals(f.getString("mimeType"));
	}

	private void delete(String id)
	{
		for (JSONObject child : children(id))
			delete(child.getString("id"));
		files.remove(id);
		contents.remove(id);
	}

	private List<JSONObject> children(String parentId)
	{
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject f : files.values())
			if (f.getJSONArray("parents").toList().contains(parentId))
				out.add(f);
		return out;
	}

	private void list(HttpExchange ex, Map<String, String> query) throws IOException
	{
		String q = query.getOrDefault("q", "");
		Matcher parent = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)' in parents").matcher(q);
		Matcher name = Pattern.compile("name = '((?:[^'\\\\]|\\\\.)*)'").matcher(q);
		String parentId = parent.find() ? unescape(parent.group(1)) : null;
		String wanted = name.find() ? unescape(name.group(1)) : null;
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject f : parentId == null ? new ArrayList<>(files.values()) : children(parentId))
			if (wanted == null || wanted.equals(f.getString("name")))
				found.add(f);
		int pageSize = Integer.parseInt(query.getOrDefault("pageSize", "100"));
		int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
		int end = Math.min(found.size(), start + pageSize);
		JSONObject page = new JSONObject().put("files", new JSONArray(found.subList(Math.min(start, end), end)));
		if (end < found.size())
			page.put("nextPageToken", String.valueOf(end));
		reply(ex, 200, page);
	}

	/** A multipart/related body: the metadata part (JSON), then the content part. */
	private void upload(HttpExchange ex, byte[] body) throws IOException
	{
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
		if (!b.find())
		{
			reply(ex, 400, error(400, "multipart upload expected"));
			return;
		}
		List<byte[]> parts = splitParts(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
		if (parts.size() < 2)
		{
			reply(ex, 400, error(400, "metadata and media parts expected"));
			return;
		}
		JSONObject meta = new JSONObject(new String(partBody(parts.get(0)), StandardCharsets.UTF_8));
		byte[] data = partBody(parts.get(1));
		long used = contents.values().stream().mapToLong(c -> c.length).sum();
		if (used + data.length > quota)
		{
			reply(ex, 403, error(403, "The user has exceeded their Drive storage quota"));
			return;
		}
		reply(ex, 200, add(meta, data));
	}

	private static List<byte[]> splitParts(byte[] body, byte[] delimiter)
	{
		List<byte[]> parts = new ArrayList<>();
		int start = indexOf(body, delimiter, 0);
		while (start >= 0)
		{
			int from = start + delimiter.length;
			if (from + 1 < body.length && body[from] == '-' && body[from + 1] == '-')
				break;
			int next = indexOf(body, delimiter, from);
			if (next < 0)
				break;
			// the part runs from after the delimiter's line break to before the next one's
			int s = from + 2, e = next - 2;
			ByteArrayOutputStream part = new ByteArrayOutputStream();
			part.write(body, s, Math.max(0, e - s));
			parts.add(part.toByteArray());
			start = next;
		}
		return parts;
	}

	private static byte[] partBody(byte[] part)
	{
		int i = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		return i < 0 ? part : java.util.Arrays.copyOfRange(part, i + 4, part.length);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from)
	{
		outer: for (int i = from; i <= data.length - pattern.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String unescape(String s)
	{
		return s.replaceAll("\\\\(.)", "$1");
	}

	private static Map<String, String> parseQuery(String raw)
	{
		Map<String, String> out = new HashMap<>();
		if (raw != null)
			for (String p : raw.split("&"))
			{
				int i = p.indexOf('=');
				if (i > 0)
					out.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
			}
		return out;
	}

	private static JSONObject error(int code, String message)
	{
		return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)
			.put("errors", new JSONArray().put(new JSONObject().put("message", message))));
	}

	private static void reply(HttpExchange ex, int status, JSONObject json) throws IOException
	{
		byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(b);
		}
	}
}
