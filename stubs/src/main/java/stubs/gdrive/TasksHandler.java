package stubs.gdrive;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * The Google Tasks API v1 part of the Google stand-in (GoogleDriveServer): keeps the task lists
 * and tasks it is sent and answers from them. A new task goes first in its list (its position the
 * lowest), as Google puts it.
 *   POST /tasks/v1/users/@me/lists {title}          a new task list
 *   GET  /tasks/v1/users/@me/lists?pageToken=        the task lists
 *   POST /tasks/v1/lists/{l}/tasks {title, notes ...} a new task
 *   GET  /tasks/v1/lists/{l}/tasks?pageToken=        the list's tasks, by position
 */
class TasksHandler
{
	private final Map<String, JSONObject> lists = new LinkedHashMap<>();
	private final Map<String, Map<String, JSONObject>> tasks = new LinkedHashMap<>();
	private long nextPosition = 99999999999L;

	void handle(HttpExchange ex, String method, String path, Map<String, String> query, byte[] body) throws IOException
	{
		if (path.equals("/tasks/v1/users/@me/lists"))
		{
			if (method.equals("POST"))
			{
				JSONObject l = new JSONObject(new String(body, StandardCharsets.UTF_8));
				String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
				l.put("kind", "tasks#taskList").put("id", id).put("updated", Instant.now().toString());
				lists.put(id, l);
				tasks.put(id, new LinkedHashMap<>());
				reply(ex, 200, l);
			}
			else
				reply(ex, 200, page("tasks#taskLists", new ArrayList<>(lists.values()), query));
			return;
		}
		String[] p = path.substring("/tasks/v1/lists/".length()).split("/");
		Map<String, JSONObject> list = p.length == 2 && p[1].equals("tasks") ? tasks.get(p[0]) : null;
		if (list == null)
		{
			reply(ex, 404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "Task list not found.")));
			return;
		}
		if (method.equals("POST"))
		{
			JSONObject t = new JSONObject(new String(body, StandardCharsets.UTF_8));
			String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
			t.put("kind", "tasks#task").put("id", id).put("updated", Instant.now().toString())
				.put("position", String.format("%020d", nextPosition--)).put("status", t.optString("status", "needsAction"));
			list.put(id, t);
			reply(ex, 200, t);
			return;
		}
		List<JSONObject> all = new ArrayList<>(list.values());
		all.sort(Comparator.comparing(t -> t.getString("position")));
		reply(ex, 200, page("tasks#tasks", all, query));
	}

	private static JSONObject page(String kind, List<JSONObject> all, Map<String, String> query)
	{
		int start = Integer.parseInt(query.getOrDefault("pageToken", "0"));
		// maxResults defaults to 100 with no cap, unlike Google Tasks, whose tasks list defaults
		// to 20 and allows at most 100.
		int end = Math.min(all.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "100")));
		JSONObject out = new JSONObject().put("kind", kind).put("items", new JSONArray(all.subList(Math.min(start, end), end)));
		if (end < all.size())
			out.put("nextPageToken", String.valueOf(end));
		return out;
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
