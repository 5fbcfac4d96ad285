/*
 * Keeps spaces, messages and attachment data only in memory and reads no Authorization header,
 * whereas the Chat API requires OAuth credentials on every call.
 */
package stubs.gdrive;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * The Google Chat API v1 part of the Google stand-in (GoogleDriveServer): keeps the spaces,
 * messages and attachment data it is sent and answers from them. Attachment data is added through
 * addMedia (an upload); a message names it by its attachmentDataRef.resourceName.
 *   POST /v1/spaces {displayName, spaceType}             a new space
 *   GET  /v1/spaces?pageToken=                            the spaces
 *   POST /v1/spaces/{s}/messages {text, attachment}       a new message
 *   GET  /v1/spaces/{s}/messages?pageToken=               the space's messages
 *   GET  /v1/media/{resourceName}?alt=media               an attachment's data
 */
class ChatHandler
{
	private final Map<String, JSONObject> spaces = new LinkedHashMap<>();
	private final Map<String, Map<String, JSONObject>> messages = new LinkedHashMap<>();
	private final Map<String, byte[]> media = new HashMap<>();

	String addMedia(byte[] data)
	{
		String ref = UUID.randomUUID().toString().replace("-", "");
		media.put(ref, data);
		return ref;
	}

	void handle(HttpExchange ex, String method, String path, Map<String, String> query, byte[] body) throws IOException
	{
		if (path.startsWith("/v1/media/"))
		{
			byte[] data = media.get(path.substring("/v1/media/".length()));
			if (data == null)
			{
				reply(ex, 404, error(404, "Attachment not found."));
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, data.length);
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(data);
			}
			return;
		}
		if (path.equals("/v1/spaces"))
		{
			if (method.equals("POST"))
			{
				JSONObject s = new JSONObject(new String(body, StandardCharsets.UTF_8));
				s.put("name", "spaces/" + UUID.randomUUID().toString().replace("-", "").substring(0, 11));
				spaces.put(s.getString("name"), s);
				messages.put(s.getString("name"), new LinkedHashMap<>());
				reply(ex, 200, s);
			}
			else
				reply(ex, 200, page("spaces", new ArrayList<>(spaces.values()), query));
			return;
		}
		String space = path.startsWith("/v1/spaces/") && path.endsWith("/messages") ? path.substring("/v1/".length(), path.length() - "/messages".length()) : null;
		Map<String, JSONObject> box = space == null ? null : messages.get(space);
		if (box == null)
			reply(ex, 404, error(404, "not found: " + path));
		else if (method.equals("POST"))
		{
			JSONObject m = new JSONObject(new String(body, StandardCharsets.UTF_8));
			m.put("name", space + "/messages/" + UUID.randomUUID().toString().replace("-", "").substring(0, 16))
				.put("createTime", java.time.Instant.now().toString());
			box.put(m.getString("name"), m);
			reply(ex, 200, m);
		}
		else
			reply(ex, 200, page("messages", new ArrayList<>(box.values()), query));
	}

	private static JSONObject page(String key, List<JSONObject> all, Map<String, String> query)
	{
		// Page tokens here are plain list offsets rather than opaque strings as in the Chat API,
		// so a token that is not a number throws instead of giving an error response.
		int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
		int end = Math.min(all.size(), start + Integer.parseInt(query.getOrDefault("pageSize", "100")));
		JSONObject out = new JSONObject().put(key, new JSONArray(all.subList(Math.min(start, end), end)));
		if (end < all.size())
			out.put("nextPageToken", String.valueOf(end));
		return out;
	}

	private static JSONObject error(int code, String message)
	{
		return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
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
