package stubs.m365;

import static stubs.m365.M365Server.json;
import static stubs.m365.M365Server.notFound;
import static stubs.m365.M365Server.send;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;

/**
 * STAND-IN for the Microsoft Graph mail API of the Microsoft 365 stand-in (M365Server): keeps the
 * mail folders and messages (with their MIME content) each mailbox is sent, per users/{u} segment.
 * Served: GET|POST users/{u}/mailFolders, GET|DELETE users/{u}/mailFolders/{f},
 * GET|POST users/{u}/mailFolders/{f}/childFolders, GET users/{u}/mailFolders/{f}/messages/delta
 * (all in one page, with an @odata.deltaLink), POST users/{u}/mailFolders/{f}/messages (a base64
 * MIME body, text/plain), GET|DELETE users/{u}/messages/{m}, GET users/{u}/messages/{m}/$value.
 * Message ids are the base64 of "message-NNNN". An import session (MailboxHandler) may create a
 * message in one of these folders, and an item export may read one (both as base64 MIME).
 */
class MailFolderHandler
{
    private final Map<String, Map<String, JSONObject>> folders = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> messages = new HashMap<>();
    private final Map<String, byte[]> mime = new HashMap<>();
    private int next = 1;

    boolean handles(String path)
    {
        return path.matches("users/[^/]+/(mailFolders|messages)(/.*)?");
    }

    void handle(HttpExchange ex, String method, String path) throws IOException
    {
        String[] p = path.split("/");
        for (int i = 0; i < p.length; i++) p[i] = java.net.URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        String u = p[1];
        Map<String, JSONObject> fs = folders.computeIfAbsent(u, k -> new LinkedHashMap<>());
        Map<String, JSONObject> ms = messages.computeIfAbsent(u, k -> new LinkedHashMap<>());
        byte[] body = method.equals("POST") ? ex.getRequestBody().readAllBytes() : null;
        if (p[2].equals("mailFolders"))
        {
            if (p.length == 3 || (p.length == 5 && p[4].equals("childFolders")))
            {
                String parent = p.length == 3 ? "root" : p[3];
                if (p.length == 5 && !fs.containsKey(parent)) { notFound(ex, parent); return; }
                if (method.equals("POST"))
                {
                    JSONObject in = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    JSONObject f = new JSONObject().put("id", "folder-" + (next++)).put("parentFolderId", parent).put("displayName", in.getString("displayName"));
                    fs.put(f.getString("id"), f);
                    json(ex, 201, f);
                    return;
                }
                JSONArray value = new JSONArray();
                fs.values().stream().filter(f -> f.getString("parentFolderId").equals(parent)).forEach(value::put);
                json(ex, 200, new JSONObject().put("value", value));
                return;
            }
            JSONObject f = fs.get(p[3]);
            if (f == null) { notFound(ex, p[3]); return; }
            if (p.length == 4)
            {
                if (method.equals("DELETE")) { fs.remove(p[3]); ms.values().removeIf(m -> m.getString("parentFolderId").equals(p[3])); send(ex, 204, new byte[0], null); return; }
                json(ex, 200, f);
                return;
            }
            if (p.length == 6 && p[4].equals("messages") && p[5].equals("delta"))
            {
                JSONArray value = new JSONArray();
                ms.values().stream().filter(m -> m.getString("parentFolderId").equals(p[3])).forEach(value::put);
                json(ex, 200, new JSONObject().put("value", value).put("@odata.deltaLink", "http://" + ex.getRequestHeaders().getFirst("Host") + "/v1.0/" + path));
                return;
            }
            if (p.length == 5 && p[4].equals("messages") && method.equals("POST"))
            {
                byte[] data = Base64.getMimeDecoder().decode(body);
                String id = Base64.getEncoder().encodeToString(String.format("message-%04d", next++).getBytes(StandardCharsets.UTF_8));
                JSONObject m = new JSONObject().put("id", id).put("parentFolderId", p[3]).put("subject", header(data, "Subject"))
                        .put("receivedDateTime", Instant.now().toString());
                ms.put(id, m);
                mime.put(id, data);
                json(ex, 201, m);
                return;
            }
        }
        else if (p.length >= 4)
        {
            JSONObject m = ms.get(p[3]);
            if (m == null) { notFound(ex, p[3]); return; }
            if (p.length == 5 && p[4].equals("$value")) { send(ex, 200, mime.get(p[3]), "message/rfc822"); return; }
            if (method.equals("DELETE")) { ms.remove(p[3]); send(ex, 204, new byte[0], null); return; }
            json(ex, 200, m);
            return;
        }
        notFound(ex, path);
    }

    /** A message (users/{u}/messages/{m}) as JSON, for a batch request; null when there is none. */
    JSONObject item(String[] p)
    {
        return p.length == 4 && p[2].equals("messages") ? messages.getOrDefault(p[1], new HashMap<>()).get(p[3]) : null;
    }

    /** Creates a message from base64 MIME in a folder of this handler; null when the folder is none of its. */
    JSONObject importMessage(String folderId, String base64Mime)
    {
        for (Map.Entry<String, Map<String, JSONObject>> u : folders.entrySet())
        {
            if (u.getValue().containsKey(folderId))
            {
                byte[] data = Base64.getMimeDecoder().decode(base64Mime);
                String id = Base64.getEncoder().encodeToString(String.format("message-%04d", next++).getBytes(StandardCharsets.UTF_8));
                JSONObject m = new JSONObject().put("id", id).put("parentFolderId", folderId).put("subject", header(data, "Subject"))
                        .put("receivedDateTime", Instant.now().toString());
                messages.computeIfAbsent(u.getKey(), k -> new LinkedHashMap<>()).put(id, m);
                mime.put(id, data);
                return m;
            }
        }
        return null;
    }

    /** The MIME content of a message as base64, for an item export; null for an unknown id. */
    String exportData(String messageId)
    {
        byte[] data = mime.get(messageId);
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    private static String header(byte[] data, String name)
    {
        for (String line : new String(data, StandardCharsets.UTF_8).split("\r?\n"))
        {
            if (line.isEmpty()) break;
            if (line.regionMatches(true, 0, name + ":", 0, name.length() + 1)) return line.substring(name.length() + 1).trim();
        }
        return null;
    }
}
