/*
 * Public methods wrap each request in a call object that carries this service and the key, and
 * hand it to run. The package-private methods build the API paths and go through send, the only
 * place that opens an HTTP connection. Their JSON replies become ServiceItem or ServiceEntry
 * objects. listEvents runs its task's own runTask instead of going through run.
 */
package com.ixdaria.cloud;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The calendars and events of one Google account over the Calendar API v3
 * ({rootUrl}calendar/v3/calendars/...), sent with the bearer token of a TokenProvider and the
 * session's settings. A calendar is named by its id, an event by "calendarId/eventId". Each call
 * goes through the callExecutor when one is set.
 */
public class CalendarService
{
	private final String rootUrl;
	private final TokenProvider tokenProvider;
	private final ServiceSession session = new ServiceSession();
	final CallExecutor callExecutor;

	public CalendarService(String rootUrl, TokenProvider tokenProvider, CallExecutor callExecutor)
	{
		// A trailing slash is ensured so that appending "calendar/v3/" always forms a path: "x"
		// becomes "x/".
		this.rootUrl = rootUrl.endsWith("/") ? rootUrl : rootUrl + "/";
		this.tokenProvider = tokenProvider;
		this.callExecutor = callExecutor;
	}

	public void setProperty(String key, String value)
	{
		// Session properties are appended by send to the query of every later request.
		run("CalendarService.setProperty", new AssignCall(session, key, value));
	}

	public ServiceItem getCalendar(String calendarId)
	{
		return (ServiceItem) run("CalendarService.getCalendar", new LoadItemCall(this, calendarId));
	}

	public ServiceEntry getEvent(String key)
	{
		return (ServiceEntry) run("CalendarService.getEvent", new FetchEntryCall(this, key));
	}

	public InputStream openEvent(String key)
	{
		return (InputStream) run("CalendarService.openEvent", new OpenStreamCall(this, key));
	}

	/**
	 * Adds the event given as its JSON form (as openEvent gives it) to the calendar.
	 */
	public ServiceEntry insertEvent(String calendarId, byte[] event)
	{
		return (ServiceEntry) run("CalendarService.insertEvent", new ReplayStreamCall(this, new ByteArrayInputStream(event), calendarId));
	}

	public EventListResult listEvents(String calendarId, String query)
	{
		ListEventsTask task = new ListEventsTask(this, calendarId);
		task.query = query;
		return (EventListResult) task.runTask();
	}

	/**
	 * Without an executor the call runs once on this thread. Through one, an interrupt while it
	 * waits is turned into the unchecked ServiceException, so callers need no checked exceptions.
	 */
	private Object run(String method, ServiceCall call)
	{
		if (callExecutor == null)
			return call.call();
		try
		{
			return callExecutor.execute(method, call);
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is set again so that code further up the stack still sees the
			// interruption.
			Thread.currentThread().interrupt();
			throw new ServiceException("[" + method + "] Interrupted.", e);
		}
	}

	ServiceItem getItem(String calendarId)
	{
		JSONObject o = new JSONObject(new String(send("GET", "calendars/" + encode(calendarId), null, null), StandardCharsets.UTF_8));
		// A missing summary becomes the empty string through optString; a missing time zone
		// becomes null.
		return new ServiceItem(o.getString("id"), o.optString("summary"), o.optString("timeZone", null));
	}

	ServiceEntry getEntry(String key)
	{
		// The key must contain a slash: "cal/evt" gives calendar "cal". Without a slash,
		// substring(0, -1) throws.
		return entry(key.substring(0, key.indexOf('/')), new JSONObject(new String(getEvent0(key), StandardCharsets.UTF_8)));
	}

	InputStream getInputStream(String key)
	{
		return new ByteArrayInputStream(getEvent0(key));
	}

	ServiceEntry putEntry(String calendarId, InputStream event)
	{
		try
		{
			// The whole event stream is read into memory and posted as the JSON body.
			byte[] reply = send("POST", "calendars/" + encode(calendarId) + "/events", null, event.readAllBytes());
			return entry(calendarId, new JSONObject(new String(reply, StandardCharsets.UTF_8)));
		}
		catch (IOException e)
		{
			throw new ServiceException("Failed to read the event for calendar " + calendarId, e);
		}
	}

	/**
	 * All events of the calendar that match the query, page after page.
	 */
	EventListResult fetchEvents(String calendarId, String query)
	{
		List<ServiceEntry> events = new ArrayList<>();
		String pageToken = null;
		String timeZone;
		do
		{
			// With query "a b" and token "t" this gives "q=a%20b&pageToken=t"; on the first page
			// it is "q=a%20b&".
			String params = (query == null ? "" : "q=" + encode(query) + "&") + (pageToken == null ? "" : "pageToken=" + encode(pageToken));
			JSONObject page = new JSONObject(new String(send("GET", "calendars/" + encode(calendarId) + "/events", params, null), StandardCharsets.UTF_8));
			JSONArray items = page.optJSONArray("items");
			// A page without items adds nothing, but its nextPageToken is still followed.
			for (int i = 0; items != null && i < items.length(); i++)
				events.add(entry(calendarId, items.getJSONObject(i)));
			// The time zone of the last page fetched is the one returned.
			timeZone = page.optString("timeZone", null);
			pageToken = page.optString("nextPageToken", null);
		}
		while (pageToken != null);
		return new EventListResult(events, timeZone);
	}

	private byte[] getEvent0(String key)
	{
		int slash = key.indexOf('/');
		// The event id is everything after the first slash, encoded, so a slash inside it becomes
		// %2F.
		return send("GET", "calendars/" + encode(key.substring(0, slash)) + "/events/" + encode(key.substring(slash + 1)), null, null);
	}

	private static ServiceEntry entry(String calendarId, JSONObject o)
	{
		return new ServiceEntry(calendarId + "/" + o.getString("id"), o.optString("summary"), o.optString("updated", null));
	}

	private byte[] send(String method, String path, String params, byte[] body)
	{
		// The '?' is always appended, and each property then adds "&key=value", so the query may
		// hold empty segments such as "?&k=v".
		StringBuilder url = new StringBuilder(rootUrl).append("calendar/v3/").append(path).append('?');
		if (params != null)
			url.append(params);
		for (Map.Entry<String, String> p : session.getProperties().entrySet())
			url.append('&').append(encode(p.getKey())).append('=').append(encode(p.getValue()));
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(url.toString()).openConnection();
			con.setRequestMethod(method);
			// The token is requested from the provider anew for every request.
			con.setRequestProperty("Authorization", "Bearer " + tokenProvider.getAccessToken());
			if (body != null)
			{
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json");
				try (OutputStream out = con.getOutputStream())
				{
					out.write(body);
				}
			}
			int status = con.getResponseCode();
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			// A failed request may have no error stream; the reply is then empty, and the
			// exception carries empty text.
			byte[] reply = in == null ? new byte[0] : in.readAllBytes();
			if (status >= 400)
			{
				String text = new String(reply, StandardCharsets.UTF_8);
				// An error body that looks like JSON yields its error.message; any other body, or
				// one without an "error" object, is reported as raw text.
				JSONObject error = text.startsWith("{") ? new JSONObject(text).optJSONObject("error") : null;
				throw new ServiceException(status, error == null ? text : error.optString("message"));
			}
			return reply;
		}
		catch (IOException e)
		{
			throw new ServiceException("Failed to call " + url, e);
		}
	}

	private static String encode(String s)
	{
		// URLEncoder uses form encoding, where a space becomes "+"; that is replaced with "%20"
		// for path segments, so "my cal" becomes "my%20cal". A literal "+" was already encoded as
		// "%2B", so the replacement never touches it.
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
