/*
 * Contacts are stored and answered whole: personFields, which the People API requires on
 * connections.list and uses to choose the returned fields, is never read here.
 */
package stubs.gdrive;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * The People API v1 (contacts) part of the Google stand-in (GoogleDriveServer): keeps the contacts
 * and photos it is sent and answers from them. A contact's photo is served at its url; a new photo
 * gets a new url (as Google's do).
 *   POST  /v1/people:createContact {names, emailAddresses ...}   a new contact
 *   PATCH /v1/people/{id}:updateContactPhoto {photoBytes}         the contact's photo (base64)
 *   GET   /v1/people/me/connections?pageSize=&pageToken=          a page of the contacts
 *   GET   /people-photos/{p}                                     a photo's bytes
 */
class PeopleHandler
{
	private final Map<String, JSONObject> people = new LinkedHashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();

	void handle(HttpExchange ex, String root, String method, String path, Map<String, String> query, byte[] body) throws IOException
	{
		if (path.startsWith("/people-photos/"))
		{
			byte[] data = photos.get(path.substring("/people-photos/".length()));
			if (data == null)
			{
				reply(ex, 404, error(404, "photo not found"));
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "image/jpeg");
			ex.sendResponseHeaders(200, data.length);
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(data);
			}
		}
		else if (path.equals("/v1/people:createContact") && method.equals("POST"))
		{
			JSONObject p = new JSONObject(new String(body, StandardCharsets.UTF_8));
			String id = "c" + Math.abs(UUID.randomUUID().getMostSignificantBits());
			p.put("resourceName", "people/" + id).put("etag", UUID.randomUUID().toString());
			people.put(id, p);
			reply(ex, 200, p);
		}
		else if (path.startsWith("/v1/people/") && path.endsWith(":updateContactPhoto") && method.equals("PATCH"))
		{
			JSONObject p = people.get(path.substring("/v1/people/".length(), path.length() - ":updateContactPhoto".length()));
			if (p == null)
			{
				reply(ex, 404, error(404, "Requested entity was not found."));
				return;
			}
			String photo = UUID.randomUUID().toString().replace("-", "");
			photos.put(photo, Base64.getDecoder().decode(new JSONObject(new String(body, StandardCharsets.UTF_8)).getString("photoBytes")));
			p.put("photos", new JSONArray().put(new JSONObject().put("url", root + "people-photos/" + photo)));
			p.put("etag", UUID.randomUUID().toString());
			reply(ex, 200, new JSONObject().put("person", p));
		}
		else if (path.equals("/v1/people/me/connections") && method.equals("GET"))
		{
			List<JSONObject> all = new ArrayList<>(people.values());
			int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
			// pageSize is not held to the People API's range of 1 to 1000; any number is taken as
			// given, and only the default of 100 matches Google's.
			int end = Math.min(all.size(), start + Integer.parseInt(query.getOrDefault("pageSize", "100")));
			JSONObject out = new JSONObject().put("connections", new JSONArray(all.subList(Math.min(start, end), end))).put("totalItems", all.size());
			if (end < all.size())
				out.put("nextPageToken", String.valueOf(end));
			reply(ex, 200, out);
		}
		else
			reply(ex, 404, error(404, "not found: " + path));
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
