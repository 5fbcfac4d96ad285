/*
 * Users are paged by a numeric offset token; customer is ignored, though the Directory API
 * requires customer or domain, and a repeated primaryEmail replaces the user where Google refuses
 * a duplicate.
 */
package stubs.gdrive;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * The Admin SDK Directory API part of the Google stand-in (GoogleDriveServer): keeps the users of
 * the domain it is sent and answers from them.
 *   POST /admin/directory/v1/users {primaryEmail, name}           a new user
 *   GET  /admin/directory/v1/users?customer=&maxResults=&pageToken=  a page of the users
 */
class DirectoryHandler
{
	private final Map<String, JSONObject> users = new LinkedHashMap<>();

	void handle(HttpExchange ex, String method, String path, Map<String, String> query, byte[] body) throws IOException
	{
		if (!path.equals("/admin/directory/v1/users"))
		{
			reply(ex, 404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "Resource Not Found: " + path)));
		}
		else if (method.equals("POST"))
		{
			JSONObject u = new JSONObject(new String(body, StandardCharsets.UTF_8));
			u.put("kind", "admin#directory#user").put("id", UUID.randomUUID().toString().replace("-", "").substring(0, 21));
			users.put(u.getString("primaryEmail"), u);
			reply(ex, 200, u);
		}
		else
		{
			List<JSONObject> all = new ArrayList<>(users.values());
			int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
			int end = Math.min(all.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "100")));
			JSONObject out = new JSONObject().put("kind", "admin#directory#users").put("users", new JSONArray(all.subList(Math.min(start, end), end)));
			if (end < all.size())
				out.put("nextPageToken", String.valueOf(end));
			reply(ex, 200, out);
		}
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
