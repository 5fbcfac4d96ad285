package stubs.gdrive;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * The Gmail API v1 part of the Google stand-in (GoogleDriveServer): keeps the messages each user
 * is sent (inserted) and answers from them:
 *   POST   /gmail/v1/users/{u}/messages {raw, labelIds}       insert a message (raw: base64url MIME)
 *   GET    /gmail/v1/users/{u}/messages?pageToken=&maxResults=  a page of {id, threadId}
 *   GET    /gmail/v1/users/{u}/messages/{id}?format=raw|minimal  the message (raw only with format=raw)
 *   DELETE /gmail/v1/users/{u}/messages/{id}                  deletes it
 *   GET    /gmail/v1/users/{u}/profile                         {emailAddress}
 * With a token of a known account, "me" is that account and another user is refused (403), as
 * Google refuses a mailbox the sign-in was not delegated.
 * fail(n, status) answers the next n mailbox calls (not the profile) with the status (429: a rate limit, as Gmail answers it).
 */
class GmailHandler
{
	private final Map<String, Map<String, JSONObject>> mailboxes = new LinkedHashMap<>();
	private int failures;
	private int failStatus;

	void fail(int count, int status)
	{
		failures = count;
		failStatus = status;
	}

	void handle(HttpExchange ex, String method, String path, Map<String, String> query, byte[] body, String account) throws IOException
	{
		String[] p = path.substring("/gmail/v1/users/".length()).split("/");
		if (account != null && p[0].equals("me"))
			p[0] = account;
		if (account != null && !p[0].equals(account))
		{
			reply(ex, 403, new JSONObject().put("error", new JSONObject().put("code", 403).put("message", "Delegation denied for " + account)));
			return;
		}
		if (p.length == 2 && p[1].equals("profile"))
		{
			reply(ex, 200, new JSONObject().put("emailAddress", p[0]));
			return;
		}
		if (failures > 0)
		{
			failures--;
			String reason = failStatus == 429 ? "rateLimitExceeded" : "forbidden";
			reply(ex, failStatus, new JSONObject().put("error", new JSONObject().put("code", failStatus).put("message", reason)
				.put("errors", new JSONArray().put(new JSONObject().put("reason", reason).put("message", reason)))));
			return;
		}
		Map<String, JSONObject> box = mailboxes.computeIfAbsent(p[0], k -> new LinkedHashMap<>());
		if (p.length == 2 && p[1].equals("messages") && method.equals("POST"))
		{
			JSONObject in = new JSONObject(new String(body, StandardCharsets.UTF_8));
			byte[] raw = Base64.getUrlDecoder().decode(in.getString("raw"));
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			JSONObject m = new JSONObject().put("id", id).put("threadId", id)
				.put("labelIds", in.optJSONArray("labelIds") == null ? new JSONArray().put("INBOX") : in.getJSONArray("labelIds"))
				.put("sizeEstimate", raw.length).put("internalDate", String.valueOf(System.currentTimeMillis()))
				.put("raw", Base64.getUrlEncoder().withoutPadding().encodeToString(raw));
			box.put(id, m);
			reply(ex, 200, without(m, "raw"));
			return;
		}
		// q, labelIds and includeSpamTrash are ignored and every stored message is listed, unlike
		// Gmail, which filters by them and leaves out spam and trash by default.
		if (p.length == 2 && p[1].equals("messages") && method.equals("GET"))
		{
			List<JSONObject> all = new ArrayList<>(box.values());
			int size = Integer.parseInt(query.getOrDefault("maxResults", "100"));
			int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
			int end = Math.min(all.size(), start + size);
			JSONArray page = new JSONArray();
			for (JSONObject m : all.subList(Math.min(start, end), end))
				page.put(new JSONObject().put("id", m.getString("id")).put("threadId", m.getString("threadId")));
			JSONObject out = new JSONObject().put("messages", page).put("resultSizeEstimate", all.size());
			if (end < all.size())
				out.put("nextPageToken", String.valueOf(end));
			reply(ex, 200, out);
			return;
		}
		// Any format but raw gives the minimal form here, whereas Gmail's default, full, also
		// returns the parsed payload.
		JSONObject m = p.length == 3 && p[1].equals("messages") ? box.get(p[2]) : null;
		if (m == null)
			reply(ex, 404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "Requested entity was not found.")));
		else if (method.equals("GET"))
			reply(ex, 200, "raw".equals(query.get("format")) ? m : without(m, "raw"));
		else if (method.equals("DELETE"))
		{
			box.remove(p[2]);
			ex.sendResponseHeaders(204, -1);
			ex.close();
		}
		else
			reply(ex, 405, new JSONObject().put("error", new JSONObject().put("code", 405).put("message", "method not allowed")));
	}

	private static JSONObject without(JSONObject m, String key)
	{
		JSONObject c = new JSONObject(m.toString());
		c.remove(key);
		return c;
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
