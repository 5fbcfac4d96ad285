package stubs.gdrive;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * STAND-IN for Google's OAuth token endpoint and the Google Calendar API v3 (part of
 * GoogleDriveServer, on the same port). Keeps the calendars and events it is sent. Served:
 *   POST /token  grant_type=refresh_token&refresh_token=R  a new access token (expires_in 3600)
 *   POST /calendar/v3/calendars {summary, timeZone}         a new calendar
 *   GET  /calendar/v3/calendars/{c}                         the calendar
 *   POST /calendar/v3/calendars/{c}/events {...}            a new event (its id kept when free)
 *   GET  /calendar/v3/calendars/{c}/events?q=&pageToken=&timeZone=  a page of events
 *   GET  /calendar/v3/calendars/{c}/events/{e}              the event
 * A refresh token issued for an account (issueRefreshToken) gives access tokens of that account
 * (accountOf), as Google's sign-in does; any other refresh token gives tokens of no known account.
 * Calendar calls need a bearer token that /token issued (else 401); throttle(n) answers the next n
 * calendar calls with 429.
 */
class CalendarHandler
{
	private final Map<String, JSONObject> calendars = new LinkedHashMap<>();
	private final Map<String, Map<String, JSONObject>> events = new LinkedHashMap<>();
	private final Set<String> tokens = new HashSet<>();
	private final Map<String, String> refreshAccounts = new HashMap<>();
	private final Map<String, String> accounts = new HashMap<>();
	private int pageSize = 2;
	private int throttleCount;
	int tokenRequests;

	String issueRefreshToken(String account)
	{
		return issueRefreshToken(account, "1//" + UUID.randomUUID());
	}

	/** The given refresh token, of the account. */
	String issueRefreshToken(String account, String refresh)
	{
		refreshAccounts.put(refresh, account);
		return refresh;
	}

	/** The account of the request's bearer token; null when its refresh token named none. */
	String accountOf(HttpExchange ex)
	{
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		return auth == null ? null : accounts.get(auth.replaceFirst("^Bearer ", ""));
	}

	void throttle(int count)
	{
		throttleCount = count;
	}

	String addCalendar(String summary, String timeZone)
	{
		String id = UUID.randomUUID().toString().replace("-", "") + "@group.calendar.google.com";
		calendars.put(id, new JSONObject().put("id", id).put("summary", summary).put("timeZone", timeZone));
		events.put(id, new LinkedHashMap<>());
		return id;
	}

	void handle(HttpExchange ex, String method, String path, Map<String, String> query, byte[] body) throws IOException
	{
		if (path.equals("/token"))
		{
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&"))
				if (pair.indexOf('=') > 0)
					form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
			if (!"refresh_token".equals(form.get("grant_type")) || form.getOrDefault("refresh_token", "").isEmpty())
			{
				reply(ex, 400, new JSONObject().put("error", "invalid_grant"));
				return;
			}
			tokenRequests++;
			String token = "ya29." + UUID.randomUUID();
			// Issued tokens never expire here despite expires_in. An unknown refresh token still
			// gets one, where Google answers invalid_grant.
			tokens.add(token);
			if (refreshAccounts.containsKey(form.get("refresh_token")))
				accounts.put(token, refreshAccounts.get(form.get("refresh_token")));
			reply(ex, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer").put("expires_in", 3600));
			return;
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", "")))
		{
			reply(ex, 401, error(401, "Invalid Credentials"));
			return;
		}
		if (throttleCount > 0)
		{
			throttleCount--;
			reply(ex, 429, error(429, "Rate Limit Exceeded"));
			return;
		}
		String[] p = path.substring("/calendar/v3/".length()).split("/");
		JSONObject in = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
		if (p.length == 1 && method.equals("POST"))
		{
			reply(ex, 200, calendars.get(addCalendar(in.optString("summary"), in.optString("timeZone", "UTC"))));
			return;
		}
		JSONObject calendar = p.length > 1 ? calendars.get(p[1]) : null;
		if (calendar == null)
		{
			reply(ex, 404, error(404, "Not Found"));
			return;
		}
		Map<String, JSONObject> held = events.get(p[1]);
		if (p.length == 2 && method.equals("GET"))
			reply(ex, 200, calendar);
		else if (p.length == 3 && method.equals("POST"))
		{
			String id = in.optString("id", "");
			if (held.containsKey(id))
			{
				reply(ex, 409, error(409, "The requested identifier already exists."));
				return;
			}
			in.put("id", id.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : id).put("updated", Instant.now().toString());
			held.put(in.getString("id"), in);
			reply(ex, 200, in);
		}
		else if (p.length == 3 && method.equals("GET"))
		{
			// q matches anywhere in the event's JSON text, field names included, rather than in
			// the fields Google searches. maxResults is ignored and pages hold 2 events, where
			// Google's default is 250.
			String q = query.getOrDefault("q", "").toLowerCase();
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject e : held.values())
				if (e.toString().toLowerCase().contains(q))
					found.add(e);
			int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
			JSONObject page = new JSONObject().put("items", new JSONArray(found.subList(from, Math.min(found.size(), from + pageSize))))
				.put("timeZone", query.getOrDefault("timeZone", calendar.getString("timeZone")));
			if (from + pageSize < found.size())
				page.put("nextPageToken", String.valueOf(from + pageSize));
			reply(ex, 200, page);
		}
		else if (p.length == 4 && method.equals("GET") && held.containsKey(p[3]))
			reply(ex, 200, held.get(p[3]));
		else
			reply(ex, 404, error(404, "Not Found"));
	}

	private static JSONObject error(int code, String message)
	{
		return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
	}

	private static void reply(HttpExchange ex, int status, JSONObject json) throws IOException
	{
		byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(data);
		}
	}
}
