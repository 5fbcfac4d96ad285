/*
 * Keeps the contact folders and contacts sent for each users/{u} segment in memory and answers the
 * Microsoft Graph contacts paths from them.
 */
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
 * STAND-IN for the Microsoft Graph contacts API of the Microsoft 365 stand-in (M365Server): keeps
 * the contact folders and contacts each mailbox is sent, per users/{u} segment (a contact without
 * a folder is in the default folder).
 * Served: GET|POST users/{u}/contactFolders, GET|DELETE users/{u}/contactFolders/{f},
 * GET|POST users/{u}/contactFolders/{f}/childFolders, GET|POST users/{u}/contactFolders/{f}/contacts,
 * GET|POST users/{u}/contacts, GET|DELETE users/{u}/contacts/{c}. Contact ids are the base64 of
 * "contact-NNNN".
 */
class ContactHandler
{
    private final Map<String, Map<String, JSONObject>> folders = new HashMap<>();
    private final Map<String, Map<String, JSONObject>> contacts = new HashMap<>();
    private int next = 1;

    boolean handles(String path)
    {
        return path.matches("users/[^/]+/(contactFolders|contacts)(/.*)?");
    }

    void handle(HttpExchange ex, String method, String path) throws IOException
    {
        String[] p = path.split("/");
        for (int i = 0; i < p.length; i++) p[i] = java.net.URLDecoder.decode(p[i], StandardCharsets.UTF_8);
        Map<String, JSONObject> fs = folders.computeIfAbsent(p[1], k -> new LinkedHashMap<>());
        Map<String, JSONObject> cs = contacts.computeIfAbsent(p[1], k -> new LinkedHashMap<>());
        JSONObject body = method.equals("POST") ? new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
        String folder;
        String kind;
        if (p[2].equals("contacts"))
        {
            if (p.length == 4)
            {
                JSONObject c = cs.get(p[3]);
                if (c == null) { notFound(ex, p[3]); return; }
                if (method.equals("DELETE")) { cs.remove(p[3]); send(ex, 204, null, null); return; }
                json(ex, 200, c);
                return;
            }
            // A contact made outside any folder gets an empty parentFolderId in this stub, while
            // Graph gives it the id of the mailbox's default contacts folder.
            folder = "";
            kind = "contacts";
        }
        else if (p.length == 3)
        {
            folder = "";
            kind = "childFolders";
        }
        else
        {
            JSONObject f = fs.get(p[3]);
            if (f == null) { notFound(ex, p[3]); return; }
            if (p.length == 4)
            {
                if (method.equals("DELETE")) { fs.remove(p[3]); cs.values().removeIf(c -> c.getString("parentFolderId").equals(p[3])); send(ex, 204, null, null); return; }
                json(ex, 200, f);
                return;
            }
            folder = p[3];
            kind = p[4];
        }
        if (method.equals("POST"))
        {
            JSONObject o;
            if (kind.equals("contacts"))
            {
                String id = Base64.getEncoder().encodeToString(String.format("contact-%04d", next++).getBytes(StandardCharsets.UTF_8));
                o = new JSONObject(body.toString()).put("id", id).put("parentFolderId", folder).put("lastModifiedDateTime", Instant.now().toString());
                cs.put(id, o);
            }
            else
            {
                o = new JSONObject().put("id", "contactfolder-" + (next++)).put("parentFolderId", folder).put("displayName", body.getString("displayName"));
                fs.put(o.getString("id"), o);
            }
            json(ex, 201, o);
            return;
        }
        // Lists every match in one value array with no @odata.nextLink, whereas Graph pages such
        // lists.
        JSONArray value = new JSONArray();
        (kind.equals("contacts") ? cs : fs).values().stream().filter(o -> o.getString("parentFolderId").equals(folder)).forEach(value::put);
        json(ex, 200, new JSONObject().put("value", value));
    }

    /** A contact (users/{u}/contacts/{c}) as JSON, for a batch request; null when there is none. */
    JSONObject item(String[] p)
    {
        return p.length == 4 && p[2].equals("contacts") ? contacts.getOrDefault(p[1], new HashMap<>()).get(p[3]) : null;
    }
}
