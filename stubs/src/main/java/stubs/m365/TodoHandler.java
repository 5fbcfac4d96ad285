/*
 * Keeps To Do task lists and tasks in memory per user segment and answers list, get, create,
 * update and delete requests for them; each user starts with no lists, unlike a Microsoft 365
 * mailbox, which already holds a default Tasks list.
 */
package stubs.m365;

import static stubs.m365.M365Server.json;
import static stubs.m365.M365Server.notFound;
import static stubs.m365.M365Server.send;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * STAND-IN for the Microsoft Graph To Do API of the Microsoft 365 stand-in (M365Server): keeps the
 * task lists and tasks each mailbox is sent, per users/{u} segment.
 * Served: GET|POST users/{u}/todo/lists, GET|DELETE users/{u}/todo/lists/{l},
 * GET|POST users/{u}/todo/lists/{l}/tasks, GET|PATCH|DELETE users/{u}/todo/lists/{l}/tasks/{t}.
 * Lists are paged by $top and $skip (an @odata.nextLink while more remain). Task ids are the
 * base64 of "task-NNNN".
 */
class TodoHandler
{
    private final Map<String, Map<String, JSONObject>> lists = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> tasks = new HashMap<>();
    private int next = 1;

    boolean handles(String path)
    {
        return path.matches("users/[^/]+/todo/lists(/.*)?");
    }

    void handle(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException
    {
        String[] p = path.split("/");
        for (int i = 0; i < p.length; i++) p[i] = java.net.URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        Map<String, JSONObject> ls = lists.computeIfAbsent(p[1], k -> new LinkedHashMap<>());
        JSONObject body = method.equals("POST") || method.equals("PATCH") ? new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
        if (p.length == 4)
        {
            if (method.equals("POST"))
            {
                JSONObject l = new JSONObject().put("id", "list-" + (next++)).put("displayName", body.getString("displayName")).put("wellknownListName", "none");
                ls.put(l.getString("id"), l);
                json(ex, 201, l);
                return;
            }
            page(ex, path, q, new ArrayList<>(ls.values()));
            return;
        }
        JSONObject l = ls.get(p[4]);
        if (l == null) { notFound(ex, p[4]); return; }
        Map<String, JSONObject> ts = tasks.computeIfAbsent(p[4], k -> new LinkedHashMap<>());
        if (p.length == 5)
        {
            if (method.equals("DELETE")) { ls.remove(p[4]); tasks.remove(p[4]); send(ex, 204, null, null); return; }
            json(ex, 200, l);
            return;
        }
        if (p.length == 6)
        {
            if (method.equals("POST"))
            {
                String id = Base64.getEncoder().encodeToString(String.format("task-%04d", next++).getBytes(StandardCharsets.UTF_8));
                // A new task holds only the posted fields plus id and lastModifiedDateTime,
                // whereas Graph also fills in createdDateTime and defaults such as status and
                // importance.
                JSONObject t = new JSONObject(body.toString()).put("id", id).put("lastModifiedDateTime", Instant.now().toString());
                ts.put(id, t);
                json(ex, 201, t);
                return;
            }
            page(ex, path, q, new ArrayList<>(ts.values()));
            return;
        }
        JSONObject t = ts.get(p[6]);
        if (t == null) { notFound(ex, p[6]); return; }
        if (method.equals("DELETE")) { ts.remove(p[6]); send(ex, 204, null, null); return; }
        if (method.equals("PATCH"))
        {
            for (String k : body.keySet()) t.put(k, body.get(k));
            t.put("lastModifiedDateTime", Instant.now().toString());
        }
        json(ex, 200, t);
    }

    /** A task (users/{u}/todo/lists/{l}/tasks/{t}) as JSON, for a batch request; null when there is none. */
    JSONObject item(String[] p)
    {
        return p.length == 7 && p[5].equals("tasks") ? tasks.getOrDefault(p[4], new HashMap<>()).get(p[6]) : null;
    }

    private static void page(HttpExchange ex, String path, Map<String, String> q, List<JSONObject> all) throws IOException
    {
        int skip = q.containsKey("$skip") ? Integer.parseInt(q.get("$skip")) : 0;
        int top = q.containsKey("$top") ? Integer.parseInt(q.get("$top")) : 100;
        JSONObject page = new JSONObject().put("value", new JSONArray(all.subList(Math.min(skip, all.size()), Math.min(skip + top, all.size()))));
        if (skip + top < all.size())
            page.put("@odata.nextLink", "http://" + ex.getRequestHeaders().getFirst("Host") + "/v1.0/" + path + "?$top=" + top + "&$skip=" + (skip + top));
        json(ex, 200, page);
    }
}
