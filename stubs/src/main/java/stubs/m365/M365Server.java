/*
 * Answers Graph-shaped HTTP requests from in-memory maps that earlier requests fill, so it behaves
 * like Microsoft Graph only as far as those maps go. Unlike the real service, it validates no
 * access token beyond its presence, creates no data of its own such as a team's General channel,
 * and keeps no recycle bin. Every page token it hands out is a plain numeric offset.
 */
package stubs.m365;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for Microsoft 365 (Microsoft Graph v1.0), shared by the Microsoft 365 and Exchange
 * jobs: a small local HTTP server on 127.0.0.1 that keeps in memory what it is sent and answers
 * from that state. Point the code at it with -Dcom.ixdaria.office365.graph.endpoint=http://127.0.0.1:PORT.
 *
 * Served (any non-empty bearer token is taken; lists are paged by $top, default pageSize, with an
 * @odata.nextLink carrying $skiptoken):
 *   POST/GET /v1.0/users, GET /v1.0/users/{id|upn}            (assignedLicenses only when $select names it, as Graph;
 *     a new user gets a default calendar and a drive; no drive
 *     when posted with "assignedLicenses": [], as an unlicensed user has no OneDrive: its drive answers 404; the
 *     drive's webUrl is its library in the user's personal site, {endpoint}/personal/{upn with _ for . and @}/Documents)
 *   POST/GET /v1.0/groups[?$expand=transitiveMembers], GET /v1.0/groups/{id}
 *   POST /v1.0/groups/{id}/members/$ref {"@odata.id": ".../directoryObjects/{id}"}
 *   GET /v1.0/groups/{id}/members, GET /v1.0/groups/{id}/transitiveMembers (nested groups followed)
 *   GET /v1.0/users/{u}/calendar, POST/GET /v1.0/users/{u}/calendars,
 *   POST/GET /v1.0/users/{u}/calendar/events, POST/GET /v1.0/users/{u}/calendars/{c}/events
 *   GET /v1.0/users/{u}/drive, GET /v1.0/drives/{d}, GET /v1.0/drives/{d}/root,
 *   GET /v1.0/drives/{d}/items/{i}, GET|POST /v1.0/drives/{d}/items/{i}/children (and root/children),
 *   PUT /v1.0/drives/{d}/items/{parent}:/{name}:/content (the file facet gets the content's sha1Hash), GET /v1.0/drives/{d}/items/{i}/content
 *   (302 to /download/{tempauth}, served without a token),
 *   GET /v1.0/drives/{d}/special/approot (the folder Apps/app), setDriveQuota(upn, bytes) (then 507 past it), DELETE /v1.0/drives/{d}/items/{i}, PATCH /v1.0/drives/{d}/items/{i} {"parentReference":{"id"},"name"} (move, rename)
 *   POST {any}/oauth2/v2.0/token grant_type=refresh_token (a refresh token of issueRefreshToken(upn)): an access token of signIn(upn)
 *   /v1.0/me/drive/... (the user a token of signIn(upn) names) and /v1.0/users/{u}/drive/... as
 *   /v1.0/drives/{d}/..., with root:/{path}: addressing (a PUT of content makes the folders above)
 *   POST/GET /v1.0/chats, GET /v1.0/chats/{c}, POST/GET /v1.0/chats/{c}/messages, GET /v1.0/users/{u}/chats
 *   POST /v1.0/groups/{g}/owners/$ref, GET /v1.0/groups/{g}/owners
 *   POST /v1.0/teams, PUT /v1.0/groups/{g}/team (the group's team, of the group's id), GET /v1.0/teams/{t}, POST/GET /v1.0/teams/{t}/channels, POST/GET /v1.0/teams/{t}/channels/{c}/messages,
 *   GET /v1.0/teams/{t}/channels/{c}/filesFolder (a folder of the team's drive, one for each channel; a private channel's
 *   is in a drive of the channel's own site), GET /v1.0/groups/{g}/sites/root (the site of a team's group), GET /v1.0/sites/{s},
 *   POST/GET /v1.0/teams/{t}/channels/{c}/messages/{m}/replies
 * Unknown ids answer 404 {"error":{"code":"itemNotFound",...}}. Extend handleGraph for more.
 * EWS: POST /ews/Exchange.asmx, the users' mailboxes (see EwsHandler).
 * Graph beta: the admin mailbox folders, item export and import sessions (see MailboxHandler).
 * Graph mail folders and messages: users/{u}/mailFolders..., users/{u}/messages/... (see MailFolderHandler).
 * GET|DELETE /v1.0/users/{u}/calendars/{c}, GET /v1.0/users/{u}/events/{e}[?$expand=calendar], DELETE
 *   /v1.0/users/{u}/events/{e} (event ids are base64).
 * POST /v1.0/$batch: GET requests for single messages, contacts, To Do tasks and events, and for a team's channels, a
 * channel's messages (messages/delta: all of them, with a delta link) and a message's replies (throttleBatch(n): the next n
 * requests answer 429 TooManyRequests, as Graph does when throttling).
 * Graph To Do: users/{u}/todo/lists... (see TodoHandler); contacts: users/{u}/contactFolders..., users/{u}/contacts... (see ContactHandler).
 * SharePoint: {site}/_api/..., the SharePoint REST service of any site path (see SharePointHandler);
 *   {site}/_api/v2.0/me/drive/... (OneDrive for Business) as /v1.0/me/drive/...
 * Azure AD Graph: GET /me, GET /myorganization/tenantDetails (the domains of the users' names); the
 *   same through Graph: GET /v1.0/me, GET /v1.0/organization.
 */
public class M365Server implements AutoCloseable
{
    private final HttpServer server;
    private int pageSize = 100;
    /** The $batch requests still to answer 429. */
    private int throttled;
    private int throttleCount;
    private int eventCount;

    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> groups = new LinkedHashMap<>();
    private final Map<String, List<String>> members = new HashMap<>();
    /** group id -> the ids of its owners */
    private final Map<String, List<String>> owners = new HashMap<>();
    private final Map<String, List<JSONObject>> calendars = new HashMap<>();
    private final Map<String, List<JSONObject>> events = new HashMap<>();
    private final Map<String, JSONObject> drives = new HashMap<>();
    private final Map<String, JSONObject> items = new LinkedHashMap<>();
    private final Map<String, byte[]> contents = new HashMap<>();
    private final Map<String, JSONObject> chats = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    private final Map<String, JSONObject> teams = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> channels = new HashMap<>();

    /** The replies to each channel message, by the message's id. */
    private final Map<String, List<JSONObject>> replies = new HashMap<>();
    private final Map<String, String> teamDrives = new HashMap<>();
    /** The sites (teams' and private channels'), and the site of each team's group. */
    private final Map<String, JSONObject> sites = new HashMap<>();
    private final Map<String, String> groupSites = new HashMap<>();
    private final Map<String, String> channelFolders = new HashMap<>();
    private final Map<String, String> signedIn = new HashMap<>();
    private final Map<String, String> downloads = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final EwsHandler ews = new EwsHandler(this);
    private final SharePointHandler sharePoint = new SharePointHandler();
    private final MailboxHandler mailboxes = new MailboxHandler(this);
    private final MailFolderHandler mailFolders = new MailFolderHandler();
    private final TodoHandler todo = new TodoHandler();
    private final ContactHandler contactFolders = new ContactHandler();

    public M365Server() throws IOException
    {
        this(0);
    }

    /** On the port (0: any free one). */
    public M365Server(int port) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * A Graph JSON batch of GET requests for single messages, contacts, To Do tasks and events:
     * {"responses":[{id, status, body}]}, each answer written with its status before its body.
     */
    private void batch(HttpExchange ex, JSONObject in) throws IOException
    {
        StringBuilder sb = new StringBuilder("{\"responses\":[");
        JSONArray requests = in.getJSONArray("requests");
        for (int i = 0; i < requests.length(); i++)
        {
            JSONObject r = requests.getJSONObject(i);
            String url = r.getString("url").replaceFirst("^/", "").replaceFirst("\\?.*$", "");
            String[] p = url.split("/");
            for (int k = 0; k < p.length; k++) p[k] = decode(p[k]);
            if (throttled > 0)
            {
                throttled--;
                // The Retry-After is fixed at 1 second, while Graph picks its own wait for a
                // throttled request.
                sb.append(i == 0 ? "" : ",").append("{\"id\":").append(JSONObject.quote(r.getString("id"))).append(",\"status\":429,\"headers\":{\"Retry-After\":\"1\"},\"body\":")
                        .append(new JSONObject().put("error", new JSONObject().put("code", "TooManyRequests").put("message", "Too many requests."))).append("}");
                continue;
            }
            JSONObject body = mailFolders.item(p);
            if (body == null) body = contactFolders.item(p);
            if (body == null) body = todo.item(p);
            if (body == null && p.length == 4 && p[2].equals("events"))
            {
                for (List<JSONObject> cs : calendars.values())
                    for (JSONObject c : cs)
                        for (JSONObject e : events(c))
                            if (e.getString("id").equals(p[3])) body = e;
            }
            if (body == null && p.length >= 3 && p[0].equals("teams") && teams.containsKey(p[1]))
            {
                if (p.length == 3 && p[2].equals("channels"))
                    body = new JSONObject().put("value", new JSONArray(channels.get(p[1])));
                else if (p.length == 6 && p[5].equals("delta") && messages.containsKey(p[3]))
                    body = new JSONObject().put("value", new JSONArray(messages.get(p[3]))).put("@odata.deltaLink", getEndpoint() + "/v1.0/" + url + "?$deltatoken=" + messages.get(p[3]).size());
                else if (p.length == 7 && p[6].equals("replies"))
                    body = new JSONObject().put("value", new JSONArray(replies.getOrDefault(p[5], new ArrayList<>())));
            }
            sb.append(i == 0 ? "" : ",").append("{\"id\":").append(JSONObject.quote(r.getString("id")))
                    .append(",\"status\":").append(body == null ? 404 : 200).append(",\"body\":")
                    .append(body != null ? body.toString() : new JSONObject().put("error", new JSONObject().put("code", "ErrorItemNotFound").put("message", "Not found: " + url)).toString())
                    .append("}");
        }
        byte[] data = sb.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    MailFolderHandler mailFolders()
    {
        return mailFolders;
    }

    public String getEndpoint()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void throttleBatch(int requests)
    {
        throttled = requests;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    /** The next count requests answer 429 Too Many Requests, as a throttled tenant does. */
    public synchronized void throttleNext(int count)
    {
        this.throttleCount = count;
    }

    @Override
    public void close()
    {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException
    {
        if (ex.getRequestURI().getRawPath().equalsIgnoreCase("/ews/Exchange.asmx"))
        {
            ews.handle(ex);
            return;
        }
        if (ex.getRequestURI().getRawPath().startsWith("/download/"))
        {
            byte[] data = contents.get(downloads.get(ex.getRequestURI().getRawPath().substring(10)));
            if (data == null)
            {
                error(ex, 404, "itemNotFound", "No such download.");
                return;
            }
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(data); }
            return;
        }
        if (mailboxes.isImportUrl(ex.getRequestURI().getRawPath()))
        {
            mailboxes.handle(ex, ex.getRequestURI().getRawPath(), query(ex.getRequestURI().getRawQuery()));
            return;
        }
        if (ex.getRequestURI().getRawPath().endsWith("/oauth2/v2.0/token"))
        {
            token(ex);
            return;
        }
        try
        {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer token passes here, unlike Graph, which rejects a token it
            // cannot validate. Only /me, /v1.0/me, the me/drive paths and the directory endpoints
            // look the token up in signedIn.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7)
            {
                error(ex, 401, "InvalidAuthenticationToken", "Access token is empty.");
                return;
            }
            if (throttleCount > 0)
            {
                throttleCount--;
                ex.getResponseHeaders().add("Retry-After", "1");
                error(ex, 429, "TooManyRequests", "Too many requests.");
                return;
            }
            if (ex.getRequestURI().getRawPath().equals("/me") || ex.getRequestURI().getRawPath().equals("/myorganization/tenantDetails"))
            {
                directory(ex, ex.getRequestURI().getRawPath());
                return;
            }
            if (ex.getRequestURI().getRawPath().contains("/_api/v2.0/me/drive"))
            {
                // OneDrive for Business: the user's drive at the tenant's my-site, as /v1.0/me/drive
                String rawPath = ex.getRequestURI().getRawPath();
                String drive = drivePath(ex, ex.getRequestMethod(), rawPath.substring(rawPath.indexOf("/_api/v2.0/") + 11));
                if (drive == null)
                {
                    error(ex, 401, "InvalidAuthenticationToken", "No user is signed in with this token.");
                    return;
                }
                handleGraph(ex, ex.getRequestMethod(), drive, query(ex.getRequestURI().getRawQuery()));
                return;
            }
            if (ex.getRequestURI().getRawPath().contains("/_api/"))
            {
                sharePoint.handle(ex, ex.getRequestURI().getRawPath());
                return;
            }
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/beta/"))
            {
                mailboxes.handle(ex, path, query(ex.getRequestURI().getRawQuery()));
                return;
            }
            if (!path.startsWith("/v1.0/"))
            {
                error(ex, 404, "itemNotFound", "No such resource: " + path);
                return;
            }
            String graphPath = path.substring(6);
            if (graphPath.startsWith("me/") || graphPath.matches("users/[^/]+/drive/.+"))
            {
                graphPath = drivePath(ex, ex.getRequestMethod(), graphPath);
                if (graphPath == null)
                {
                    error(ex, 401, "InvalidAuthenticationToken", "No user is signed in with this token.");
                    return;
                }
            }
            handleGraph(ex, ex.getRequestMethod(), graphPath, query(ex.getRequestURI().getRawQuery()));
        }
        catch (NotFound e)
        {
            // Every unknown id answers with the code itemNotFound, whereas Graph's code depends on
            // the resource, for instance Request_ResourceNotFound for a directory user or group.
            error(ex, 404, "itemNotFound", e.getMessage());
        }
        catch (QuotaExceeded e)
        {
            error(ex, 507, "resource_quota_exceeded", e.getMessage());
        }
        catch (RuntimeException e)
        {
            error(ex, 400, "BadRequest", String.valueOf(e.getMessage()));
        }
    }

    private void handleGraph(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException
    {
        // the upload form: drives/{d}/items/{parent}:/{name}:/content
        if (method.equals("PUT") && path.startsWith("drives/") && path.endsWith(":/content"))
        {
            String[] d = path.split("/", 4);
            String rest = d[3];
            String parentId = decode(rest.substring(0, rest.indexOf(":/")));
            String name = decode(rest.substring(rest.indexOf(":/") + 2, rest.length() - ":/content".length()));
            byte[] data = ex.getRequestBody().readAllBytes();
            checkQuota(drive(d[1]), data.length);
            JSONObject item = addItem(drive(d[1]), item(parentId), name, false);
            item.put("size", data.length);
            // Only sha1Hash is set, while Graph gives OneDrive for Business and SharePoint files a
            // quickXorHash and no sha1Hash.
            item.getJSONObject("file").put("hashes", new JSONObject().put("sha1Hash", sha1(data)));
            contents.put(item.getString("id"), data);
            json(ex, 201, item);
            return;
        }
        if (method.equals("POST") && decode(path).equals("$batch"))
        {
            batch(ex, new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            return;
        }
        if (mailFolders.handles(path))
        {
            mailFolders.handle(ex, method, path);
            return;
        }
        if (contactFolders.handles(path))
        {
            contactFolders.handle(ex, method, path);
            return;
        }
        if (todo.handles(path))
        {
            todo.handle(ex, method, path, q);
            return;
        }
        String[] p = path.split("/");
        for (int i = 0; i < p.length; i++) p[i] = decode(p[i]);
        JSONObject body = method.equals("POST") ? new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
        String route = method + " " + shape(p);

        switch (route)
        {
            case "POST users":
            {
                // No property is required here. Graph answers 400 to a user created without
                // accountEnabled, displayName, mailNickname, passwordProfile or userPrincipalName.
                JSONObject u = copy(body).put("id", newId());
                users.put(u.getString("id"), u);
                JSONObject cal = new JSONObject().put("id", newId()).put("name", "Calendar").put("isDefaultCalendar", true).put("canEdit", true);
                calendars.computeIfAbsent(u.getString("id"), k -> new ArrayList<>()).add(cal);
                if (!u.has("assignedLicenses") || !u.getJSONArray("assignedLicenses").isEmpty())
                {
                    String driveId = newId();
                    JSONObject root = new JSONObject().put("id", newId()).put("name", "root").put("root", new JSONObject()).put("folder", new JSONObject());
                    root.put("parentReference", new JSONObject().put("driveId", driveId));
                    items.put(root.getString("id"), root);
                    drives.put(driveId, new JSONObject().put("id", driveId).put("driveType", "business").put("owner", new JSONObject().put("user", new JSONObject().put("id", u.getString("id")))).put("rootId", root.getString("id"))
                        .put("webUrl", getEndpoint() + "/personal/" + u.optString("userPrincipalName", u.getString("id")).replaceAll("[.@]", "_") + "/Documents"));
                    u.put("driveId", driveId);
                }
                json(ex, 201, view(u));
                return;
            }
            case "GET users": page(ex, q, unasked(views(users.values()), q)); return;
            case "GET me":
            {
                String userId = signedIn.get(ex.getRequestHeaders().getFirst("Authorization").substring(7));
                if (userId == null)
                {
                    error(ex, 401, "InvalidAuthenticationToken", "No user is signed in with this token.");
                    return;
                }
                json(ex, 200, view(users.get(userId)));
                return;
            }
            case "GET organization":
            {
                // the tenant, as /myorganization/tenantDetails gives it
                Set<String> names = new LinkedHashSet<>();
                for (JSONObject u : users.values()) names.add(u.getString("userPrincipalName").replaceFirst(".*@", ""));
                JSONArray domains = new JSONArray();
                for (String name : names) domains.put(new JSONObject().put("name", name).put("isInitial", name.endsWith(".onmicrosoft.com")));
                page(ex, q, new ArrayList<>(List.of(new JSONObject().put("id", "tenant").put("verifiedDomains", domains))));
                return;
            }
            case "GET users/*": json(ex, 200, unasked(List.of(view(user(p[1]))), q).get(0)); return;
            case "POST groups":
            {
                JSONObject g = copy(body).put("id", newId());
                groups.put(g.getString("id"), g);
                members.put(g.getString("id"), new ArrayList<>());
                json(ex, 201, g);
                return;
            }
            case "GET groups":
            {
                List<JSONObject> list = new ArrayList<>();
                boolean expand = String.valueOf(q.get("$expand")).startsWith("transitiveMembers");
                for (JSONObject g : groups.values())
                {
                    JSONObject v = copy(g);
                    if (expand) v.put("transitiveMembers", new JSONArray(transitive(g.getString("id"))));
                    list.add(v);
                }
                page(ex, q, list);
                return;
            }
            case "GET groups/*": json(ex, 200, group(p[1])); return;
            case "POST groups/*/members/$ref":
            {
                group(p[1]);
                String ref = body.getString("@odata.id");
                String memberId = ref.substring(ref.lastIndexOf('/') + 1);
                directoryObject(memberId);
                // A member that is already in the group is passed over with 204, where Graph
                // answers 400 because the added reference already exists.
                if (!members.get(p[1]).contains(memberId)) members.get(p[1]).add(memberId);
                ex.sendResponseHeaders(204, -1);
                ex.close();
                return;
            }
            case "POST groups/*/owners/$ref":
            {
                group(p[1]);
                String ref = body.getString("@odata.id");
                String ownerId = ref.substring(ref.lastIndexOf('/') + 1);
                user(ownerId);
                List<String> list = owners.computeIfAbsent(p[1], k -> new ArrayList<>());
                // A repeated owner is likewise ignored with 204, where Graph answers 400 for a
                // reference that already exists.
                if (!list.contains(ownerId)) list.add(ownerId);
                ex.sendResponseHeaders(204, -1);
                ex.close();
                return;
            }
            case "GET groups/*/owners":
            {
                group(p[1]);
                List<JSONObject> list = new ArrayList<>();
                for (String id : owners.getOrDefault(p[1], new ArrayList<>())) list.add(directoryObject(id));
                page(ex, q, list);
                return;
            }
            case "GET groups/*/members":
            {
                List<JSONObject> list = new ArrayList<>();
                group(p[1]);
                for (String id : members.get(p[1])) list.add(directoryObject(id));
                page(ex, q, list);
                return;
            }
            case "GET groups/*/transitiveMembers": group(p[1]); page(ex, q, transitive(p[1])); return;
            case "GET users/*/calendar": json(ex, 200, calendars.get(user(p[1]).getString("id")).get(0)); return;
            case "GET users/*/calendars": page(ex, q, calendars.get(user(p[1]).getString("id"))); return;
            case "POST users/*/calendars":
            {
                JSONObject cal = copy(body).put("id", newId()).put("isDefaultCalendar", false);
                calendars.get(user(p[1]).getString("id")).add(cal);
                json(ex, 201, cal);
                return;
            }
            case "GET users/*/calendar/events": page(ex, q, events(calendars.get(user(p[1]).getString("id")).get(0))); return;
            case "POST users/*/calendar/events": json(ex, 201, addEvent(calendars.get(user(p[1]).getString("id")).get(0), body)); return;
            case "GET users/*/calendars/*/events": page(ex, q, events(calendar(p[1], p[3]))); return;
            case "POST users/*/calendars/*/events": json(ex, 201, addEvent(calendar(p[1], p[3]), body)); return;
            case "GET users/*/calendars/*": json(ex, 200, calendar(p[1], p[3])); return;
            case "DELETE users/*/calendars/*":
            {
                JSONObject c = calendar(p[1], p[3]);
                calendars.get(user(p[1]).getString("id")).remove(c);
                events.remove(c.getString("id"));
                ex.sendResponseHeaders(204, -1);
                ex.close();
                return;
            }
            case "DELETE users/*/events/*":
            {
                for (JSONObject c : calendars.get(user(p[1]).getString("id")))
                    if (events(c).removeIf(e -> e.getString("id").equals(p[3]))) { ex.sendResponseHeaders(204, -1); ex.close(); return; }
                throw new NotFound("Event not found: " + p[3]);
            }
            case "GET users/*/events/*":
            {
                for (JSONObject c : calendars.get(user(p[1]).getString("id")))
                    for (JSONObject e : events(c))
                        if (e.getString("id").equals(p[3])) { json(ex, 200, "calendar".equals(q.get("$expand")) ? copy(e).put("calendar", c) : e); return; }
                throw new NotFound("Event not found: " + p[3]);
            }
            case "GET users/*/drive": json(ex, 200, drive(user(p[1]).optString("driveId"))); return;
            case "GET drives/*": json(ex, 200, drive(p[1])); return;
            case "GET drives/*/root": json(ex, 200, item(drive(p[1]).getString("rootId"))); return;
            case "GET drives/*/special/approot": json(ex, 200, appRoot(drive(p[1]))); return;
            case "GET drives/*/items/*": drive(p[1]); json(ex, 200, item(p[3])); return;
            case "GET drives/*/root/children": page(ex, q, children(drive(p[1]).getString("rootId"))); return;
            case "GET drives/*/items/*/children": drive(p[1]); page(ex, q, children(item(p[3]).getString("id"))); return;
            case "POST drives/*/root/children":
                json(ex, 201, addItem(drive(p[1]), item(drive(p[1]).getString("rootId")), body.getString("name"), body.has("folder")));
                return;
            case "POST drives/*/items/*/children":
                json(ex, 201, addItem(drive(p[1]), item(p[3]), body.getString("name"), body.has("folder")));
                return;
            case "GET drives/*/items/*/content":
            {
                drive(p[1]);
                String itemId = item(p[3]).getString("id");
                if (contents.get(itemId) == null) throw new NotFound("Item has no content: " + p[3]);
                // as Graph does: a redirect to a short-lived pre-authenticated address
                String tempauth = newId();
                // The download entry is never removed, so the address keeps working for as long as
                // the server runs, unlike Graph's short-lived download URL. It serves the item's
                // bytes as they are when the download is fetched, not as they were at the
                // redirect.
                downloads.put(tempauth, itemId);
                ex.getResponseHeaders().set("Location", getEndpoint() + "/download/" + tempauth);
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
            case "PATCH drives/*/items/*":
            {
                drive(p[1]);
                JSONObject patch = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                json(ex, 200, moveItem(drive(p[1]), item(p[3]), patch));
                return;
            }
            case "DELETE drives/*/items/*":
            {
                drive(p[1]);
                // The item and everything under it are removed for good, whereas Graph moves a
                // deleted drive item to the recycle bin.
                delete(item(p[3]).getString("id"));
                ex.sendResponseHeaders(204, -1);
                ex.close();
                return;
            }
            // Answers 201 with the team at once, whereas Graph's POST teams answers 202 Accepted
            // and provisions the team asynchronously. No General channel is made here, though
            // every Graph team has one.
            case "POST teams": json(ex, 201, newTeam(copy(body).put("id", newId()))); return;
            case "PUT groups/*/team":
            {
                // the group's team: its id is the group's, and the group is provisioned with "Team"
                JSONObject g = group(p[1]);
                JSONArray options = g.optJSONArray("resourceProvisioningOptions");
                g.put("resourceProvisioningOptions", (options != null ? options : new JSONArray()).put("Team"));
                json(ex, 201, newTeam(new JSONObject().put("id", p[1]).put("displayName", g.optString("displayName"))));
                return;
            }
            case "GET teams/*": json(ex, 200, team(p[1])); return;
            case "GET groups/*/sites/root": group(p[1]); json(ex, 200, found(sites.get(groupSites.get(p[1])), "Site of group", p[1])); return;
            case "GET sites/*": json(ex, 200, found(sites.get(p[1]), "Site", p[1])); return;
            case "POST teams/*/channels":
            {
                team(p[1]);
                JSONObject c = copy(body).put("id", newId());
                // a private channel has a site of its own ({team site}-{channel name}), where its files are
                JSONObject drive = drive("private".equals(c.optString("membershipType")) ? newSiteDrive(null, sites.get(groupSites.get(p[1])).getString("webUrl")
                        + "-" + c.optString("displayName").replaceAll("[^A-Za-z0-9]", "")) : teamDrives.get(p[1]));
                channelFolders.put(c.getString("id"), addItem(drive, item(drive.getString("rootId")), c.getString("displayName"), true).getString("id"));
                channels.get(p[1]).add(c);
                messages.put(c.getString("id"), new ArrayList<>());
                json(ex, 201, c);
                return;
            }
            case "GET teams/*/channels": team(p[1]); page(ex, q, channels.get(p[1])); return;
            case "GET teams/*/channels/*/filesFolder": channel(p[1], p[3]); json(ex, 200, item(channelFolders.get(p[3]))); return;
            case "POST teams/*/channels/*/messages":
            {
                channel(p[1], p[3]);
                JSONObject m = copy(body).put("id", newId()).put("channelIdentity", new JSONObject().put("teamId", p[1]).put("channelId", p[3]))
                    .put("createdDateTime", java.time.Instant.now().toString());
                messages.get(p[3]).add(m);
                json(ex, 201, m);
                return;
            }
            case "GET teams/*/channels/*/messages": channel(p[1], p[3]); page(ex, q, messages.get(p[3])); return;
            case "POST teams/*/channels/*/messages/*/replies":
            {
                channelMessage(p[1], p[3], p[5]);
                JSONObject r = copy(body).put("id", newId()).put("replyToId", p[5]).put("channelIdentity", new JSONObject().put("teamId", p[1]).put("channelId", p[3]))
                    .put("createdDateTime", java.time.Instant.now().toString());
                replies.computeIfAbsent(p[5], k -> new ArrayList<>()).add(r);
                json(ex, 201, r);
                return;
            }
            case "GET teams/*/channels/*/messages/*/replies": channelMessage(p[1], p[3], p[5]); page(ex, q, replies.getOrDefault(p[5], new ArrayList<>())); return;
            case "POST chats":
            {
                // Each POST makes a new chat, even a one-on-one chat between members who already
                // have one, which Graph would return instead. Neither chatType nor members is
                // checked.
                JSONObject c = copy(body).put("id", newId());
                chats.put(c.getString("id"), c);
                messages.put(c.getString("id"), new ArrayList<>());
                json(ex, 201, c);
                return;
            }
            case "GET chats": page(ex, q, new ArrayList<>(chats.values())); return;
            case "GET users/*/chats":
            {
                // the chats that have the user among their members (by userId or user@odata.bind)
                JSONObject u = user(p[1]);
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject c : chats.values())
                {
                    JSONArray members = c.optJSONArray("members");
                    for (int i = 0; members != null && i < members.length(); i++)
                    {
                        JSONObject m = members.getJSONObject(i);
                        String bind = m.optString("user@odata.bind");
                        if (u.getString("id").equals(m.optString("userId")) || bind.contains("'" + u.getString("id") + "'")
                            || bind.toLowerCase().contains("'" + u.getString("userPrincipalName").toLowerCase() + "'"))
                        {
                            list.add(c);
                            break;
                        }
                    }
                }
                page(ex, q, list);
                return;
            }
            case "GET chats/*": json(ex, 200, chat(p[1])); return;
            case "POST chats/*/messages":
            {
                chat(p[1]);
                JSONObject m = copy(body).put("id", newId()).put("chatId", p[1]).put("createdDateTime", java.time.Instant.now().toString());
                messages.get(p[1]).add(m);
                json(ex, 201, m);
                return;
            }
            case "GET chats/*/messages": chat(p[1]); page(ex, q, messages.get(p[1])); return;
            default: throw new NotFound("No such resource: " + method + " /v1.0/" + path);
        }
    }

    /** A refresh token of the user upn: the token endpoint answers it with an access token that signs the user in. */
    public synchronized String issueRefreshToken(String upn)
    {
        return issueRefreshToken(upn, newId());
    }

    /** The given refresh token, of the user upn. */
    synchronized String issueRefreshToken(String upn, String token)
    {
        refreshTokens.put(token, user(upn).getString("userPrincipalName"));
        return token;
    }

    /**
     * Start: java stubs.m365.M365Server PORT USERS. USERS is a text file, a user a line:
     * "&lt;user principal name&gt; &lt;password&gt; [&lt;refresh token&gt;]" (a # line is a comment). Each user is
     * made through the server's own POST /v1.0/users, with a mailbox (EWS) and a OneDrive; each gets the
     * refresh token given, or a new one, and "&lt;user&gt;TAB&lt;refresh token&gt;" is printed. The server then
     * serves until it is ended; its items are added through its endpoints (any non-empty bearer token
     * is taken).
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 2)
        {
            System.err.println("Usage: java stubs.m365.M365Server PORT USERS_FILE (a line a user: <upn> <password> [<refresh token>])");
            System.exit(1);
        }
        M365Server m365 = new M365Server(Integer.parseInt(args[0]));
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Path.of(args[1]), StandardCharsets.UTF_8))
        {
            String[] f = line.trim().split("\\s+");
            if (line.trim().isEmpty() || f[0].startsWith("#"))
                continue;
            JSONObject user = new JSONObject().put("userPrincipalName", f[0]).put("mail", f[0]).put("displayName", f[0].replaceFirst("@.*", ""))
                    .put("passwordProfile", new JSONObject().put("password", f.length > 1 ? f[1] : ""));
            java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL(m365.getEndpoint() + "/v1.0/users").openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Authorization", "Bearer admin");
            try (OutputStream out = con.getOutputStream())
            {
                out.write(user.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (con.getResponseCode() != 201)
                throw new IOException(f[0] + ": HTTP " + con.getResponseCode());
            System.out.println(f[0] + "\t" + (f.length > 2 ? m365.issueRefreshToken(f[0], f[2]) : m365.issueRefreshToken(f[0])));
        }
        System.out.println("Microsoft 365 stand-in on " + m365.getEndpoint());
    }

    /** POST .../oauth2/v2.0/token grant_type=refresh_token&refresh_token=R: an access token of R's user. */
    private void token(HttpExchange ex) throws IOException
    {
        Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String upn = refreshTokens.get(form.getOrDefault("refresh_token", ""));
        if (!"refresh_token".equals(form.get("grant_type")) || upn == null)
        {
            json(ex, 400, new JSONObject().put("error", "invalid_grant").put("error_description", "The refresh token is not valid."));
            return;
        }
        // The refresh token is handed back unchanged and no client id or scope is checked, while
        // the Microsoft identity platform requires a client id. The access token is a random UUID
        // rather than a JWT.
        json(ex, 200, new JSONObject().put("token_type", "Bearer").put("expires_in", 3600)
                .put("access_token", signIn(upn)).put("refresh_token", form.get("refresh_token")));
    }

    /** PATCH of a drive item: a new parent (parentReference.id) and/or a new name. */
    private JSONObject moveItem(JSONObject drive, JSONObject item, JSONObject patch)
    {
        JSONObject parent = patch.has("parentReference") ? item(patch.getJSONObject("parentReference").getString("id"))
                : item(item.getJSONObject("parentReference").getString("id"));
        String name = patch.optString("name", item.getString("name"));
        if (!parent.has("folder")) throw new IllegalArgumentException("Parent is not a folder: " + parent.getString("name"));
        for (JSONObject c : children(parent.getString("id")))
        {
            // A clashing name throws IllegalArgumentException, which the handler's
            // RuntimeException catch turns into 400 BadRequest, while Graph answers 409 Conflict
            // with nameAlreadyExists.
            if (c != item && c.getString("name").equalsIgnoreCase(name)) throw new IllegalArgumentException("nameAlreadyExists: " + name);
        }
        String oldParent = item.getJSONObject("parentReference").getString("id");
        item.put("name", name).put("lastModifiedDateTime", java.time.Instant.now().toString())
                .put("parentReference", new JSONObject().put("driveId", drive.getString("id")).put("id", parent.getString("id")));
        countChildren(oldParent);
        countChildren(parent.getString("id"));
        return item;
    }

    /** Signs the user in: the token answered makes /v1.0/me the user. */
    public synchronized String signIn(String upn)
    {
        String token = newId();
        signedIn.put(token, user(upn).getString("id"));
        return token;
    }

    /**
     * Azure AD Graph: the signed-in user (/me) and its tenant (/myorganization/tenantDetails), whose
     * verified domains are those of its users' names; a name.onmicrosoft.com domain is the initial one.
     */
    private void directory(HttpExchange ex, String path) throws IOException
    {
        String userId = signedIn.get(ex.getRequestHeaders().getFirst("Authorization").substring(7));
        if (userId == null)
        {
            error(ex, 401, "InvalidAuthenticationToken", "No user is signed in with this token.");
            return;
        }
        JSONObject user = users.get(userId);
        if (path.equals("/me"))
        {
            json(ex, 200, new JSONObject().put("objectId", userId).put("userPrincipalName", user.getString("userPrincipalName"))
                    .put("displayName", user.optString("displayName")));
            return;
        }
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject u : users.values()) names.add(u.getString("userPrincipalName").replaceFirst(".*@", ""));
        JSONArray domains = new JSONArray();
        for (String name : names) domains.put(new JSONObject().put("name", name).put("initial", name.endsWith(".onmicrosoft.com")));
        json(ex, 200, new JSONObject().put("value", new JSONArray().put(new JSONObject().put("objectId", "tenant").put("verifiedDomains", domains))));
    }

    /**
     * me/drive/... (the signed-in user's drive) and users/{u}/drive/... as drives/{d}/...; the
     * path form root:/{path}: as the item of that path (for a PUT of content, its parent with the
     * folders above made, in the items/{parent}:/{name}:/content form). Null: no user signed in.
     */
    private String drivePath(HttpExchange ex, String method, String path)
    {
        String rest;
        JSONObject user;
        if (path.startsWith("me/"))
        {
            String userId = signedIn.get(ex.getRequestHeaders().getFirst("Authorization").substring(7));
            if (userId == null) return null;
            user = users.get(userId);
            rest = path.substring(3);
        }
        else
        {
            String[] p = path.split("/", 3);
            user = user(decode(p[1]));
            rest = p[2];
        }
        if (!rest.startsWith("drive")) throw new NotFound("No such resource: /v1.0/" + path);
        String driveId = user.optString("driveId");
        rest = "drives/" + driveId + rest.substring(5);
        int at = rest.indexOf("/root:");
        if (at < 0) return rest;
        String after = rest.substring(at + 6);
        int end = after.indexOf(':', 1);
        String[] names = after.substring(1, end < 0 ? after.length() : end).split("/");
        String tail = end < 0 ? "" : after.substring(end + 1);
        String id = drive(driveId).getString("rootId");
        boolean upload = method.equals("PUT") && tail.equals("/content");
        for (int i = 0; i < names.length - (upload ? 1 : 0); i++)
        {
            String name = decode(names[i]);
            JSONObject next = null;
            for (JSONObject c : children(id)) if (c.getString("name").equalsIgnoreCase(name)) next = c;
            if (next == null && !upload) throw new NotFound("Item not found: " + after);
            if (next == null) next = addItem(drive(driveId), item(id), name, true);
            id = next.getString("id");
        }
        if (upload) return "drives/" + driveId + "/items/" + id + ":/" + names[names.length - 1] + ":/content";
        return "drives/" + driveId + "/items/" + id + tail;
    }

    private static final Set<String> WORDS = Set.of("users", "groups", "members", "$ref", "transitiveMembers", "calendar",
            "calendars", "events", "drive", "drives", "root", "items", "children", "content", "chats", "messages",
            "special", "approot", "teams", "channels", "filesFolder", "me", "organization", "replies", "team", "owners", "sites");

    /** The path with each id replaced by *, so that users/{id}/calendar matches one route. */
    private static String shape(String[] p)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < p.length; i++) sb.append(i == 0 ? "" : "/").append(WORDS.contains(p[i]) ? p[i] : "*");
        return sb.toString();
    }

    private JSONObject addItem(JSONObject drive, JSONObject parent, String name, boolean folder)
    {
        if (!parent.has("folder")) throw new IllegalArgumentException("Parent is not a folder: " + parent.getString("name"));
        for (JSONObject c : children(parent.getString("id")))
        {
            if (c.getString("name").equalsIgnoreCase(name))
            {
                // A folder whose name is taken in the parent answers 400 BadRequest through the
                // handler's catch, where Graph answers 409 Conflict with nameAlreadyExists.
                if (folder || c.has("folder")) throw new IllegalArgumentException("nameAlreadyExists: " + name);
                return c;
            }
        }
        JSONObject item = new JSONObject().put("id", newId()).put("name", name)
                .put("parentReference", new JSONObject().put("driveId", drive.getString("id")).put("id", parent.getString("id")))
                .put("lastModifiedDateTime", java.time.Instant.now().toString());
        if (drive.has("siteId")) item.getJSONObject("parentReference").put("siteId", drive.getString("siteId"));
        if (folder) checkQuota(drive, 0);
        if (folder) item.put("folder", new JSONObject().put("childCount", 0));
        else item.put("file", new JSONObject()).put("size", 0);
        items.put(item.getString("id"), item);
        countChildren(parent.getString("id"));
        return item;
    }

    private static String sha1(byte[] data)
    {
        try
        {
            return java.util.HexFormat.of().withUpperCase().formatHex(java.security.MessageDigest.getInstance("SHA-1").digest(data));
        }
        catch (java.security.NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private List<JSONObject> children(String parentId)
    {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject i : items.values())
        {
            JSONObject ref = i.optJSONObject("parentReference");
            if (ref != null && parentId.equals(ref.optString("id", null))) list.add(i);
        }
        return list;
    }

    private void delete(String id)
    {
        for (JSONObject c : children(id)) delete(c.getString("id"));
        JSONObject removed = items.remove(id);
        contents.remove(id);
        JSONObject ref = removed == null ? null : removed.optJSONObject("parentReference");
        if (ref != null && ref.has("id")) countChildren(ref.getString("id"));
    }

    /** The bytes the files of the user's drive may hold together: past them an upload, and a new folder
     * once they are used up, answer 507 "resource_quota_exceeded". */
    public synchronized void setDriveQuota(String upn, long bytes)
    {
        drive(user(upn).getString("driveId")).put("quota", new JSONObject().put("total", bytes));
    }

    private void checkQuota(JSONObject drive, long more)
    {
        JSONObject quota = drive.optJSONObject("quota");
        if (quota == null) return;
        long used = 0;
        for (JSONObject i : items.values())
        {
            JSONObject ref = i.optJSONObject("parentReference");
            if (ref != null && drive.getString("id").equals(ref.optString("driveId")) && contents.containsKey(i.getString("id"))) used += contents.get(i.getString("id")).length;
        }
        if (used + more > quota.getLong("total") || (more == 0 && used >= quota.getLong("total")))
        {
            throw new QuotaExceeded("Quota exceeded: " + used + " of " + quota.getLong("total") + " bytes used");
        }
    }

    private static class QuotaExceeded extends RuntimeException
    {
        QuotaExceeded(String message)
        {
            super(message);
        }
    }

    /** The app's own folder of a drive, Apps/app (made at its first use). */
    private JSONObject appRoot(JSONObject drive)
    {
        JSONObject folder = item(drive.getString("rootId"));
        for (String name : new String[] {"Apps", "app"})
        {
            JSONObject next = null;
            for (JSONObject c : children(folder.getString("id"))) if (c.getString("name").equalsIgnoreCase(name)) next = c;
            folder = next != null ? next : addItem(drive, folder, name, true);
        }
        return folder;
    }

    /** A drive folder's folder.childCount: the number of items in it now. */
    private void countChildren(String folderId)
    {
        JSONObject folder = items.get(folderId);
        if (folder != null && folder.has("folder")) folder.getJSONObject("folder").put("childCount", children(folderId).size());
    }

    private JSONObject addEvent(JSONObject calendar, JSONObject body)
    {
        // event ids are base64, as Graph's are: of "event-NNNNNN"
        String id = java.util.Base64.getEncoder().encodeToString(String.format("event-%06d", ++eventCount).getBytes(StandardCharsets.UTF_8));
        JSONObject e = copy(body).put("id", id).put("calendarId", calendar.getString("id")).put("lastModifiedDateTime", java.time.Instant.now().toString());
        events.computeIfAbsent(calendar.getString("id"), k -> new ArrayList<>()).add(e);
        return e;
    }

    private List<JSONObject> events(JSONObject calendar)
    {
        return events.getOrDefault(calendar.getString("id"), new ArrayList<>());
    }

    /** The users of a group and of the groups nested in it, each once. */
    private List<JSONObject> transitive(String groupId)
    {
        Set<String> seen = new LinkedHashSet<>();
        collect(groupId, seen, new LinkedHashSet<>());
        List<JSONObject> list = new ArrayList<>();
        for (String id : seen) list.add(directoryObject(id));
        return list;
    }

    private void collect(String groupId, Set<String> found, Set<String> visited)
    {
        if (!visited.add(groupId)) return;
        for (String id : members.getOrDefault(groupId, new ArrayList<>()))
        {
            found.add(id);
            if (groups.containsKey(id)) collect(id, found, visited);
        }
    }

    private JSONObject directoryObject(String id)
    {
        if (users.containsKey(id)) return view(users.get(id)).put("@odata.type", "#microsoft.graph.user");
        if (groups.containsKey(id)) return copy(groups.get(id)).put("@odata.type", "#microsoft.graph.group");
        throw new NotFound("No directory object " + id);
    }

    private JSONObject user(String idOrUpn)
    {
        if (users.containsKey(idOrUpn)) return users.get(idOrUpn);
        for (JSONObject u : users.values())
        {
            if (idOrUpn.equalsIgnoreCase(u.optString("userPrincipalName"))) return u;
        }
        throw new NotFound("User not found: " + idOrUpn);
    }

    /** The user of that id or principal name, null when there is none (for the EWS side). */
    JSONObject findUser(String idOrUpn)
    {
        try
        {
            return user(idOrUpn);
        }
        catch (NotFound e)
        {
            return null;
        }
    }

    /** The user, or the group, whose mailbox has the address (the EWS side acting for it), null when none has. */
    synchronized JSONObject findMailbox(String address)
    {
        JSONObject user = findUser(address);
        if (user != null) return user;
        for (JSONObject g : groups.values())
        {
            if (address.equalsIgnoreCase(g.optString("mail"))) return g;
        }
        return null;
    }

    List<JSONObject> allUsers()
    {
        return new ArrayList<>(users.values());
    }

    private JSONObject group(String id)
    {
        return found(groups.get(id), "Group", id);
    }

    private JSONObject calendar(String user, String id)
    {
        for (JSONObject c : calendars.get(user(user).getString("id"))) if (c.getString("id").equals(id)) return c;
        throw new NotFound("Calendar not found: " + id);
    }

    private JSONObject drive(String id)
    {
        return found(drives.get(id), "Drive", id);
    }

    private JSONObject item(String id)
    {
        return found(items.get(id), "Item", id);
    }

    private JSONObject chat(String id)
    {
        return found(chats.get(id), "Chat", id);
    }

    /**
     * A team (with the given id): its group's site ({endpoint}/sites/{display name without blanks}), whose drive holds a
     * folder of files for each standard channel.
     */
    private JSONObject newTeam(JSONObject t)
    {
        String name = t.optString("displayName", t.getString("id")).replaceAll("[^A-Za-z0-9]", "");
        teamDrives.put(t.getString("id"), newSiteDrive(t.getString("id"), getEndpoint() + "/sites/" + name));
        teams.put(t.getString("id"), t);
        channels.put(t.getString("id"), new ArrayList<>());
        return t;
    }

    /** A site with its document library (the drive's id), kept for GET sites/{id} and, by the group, groups/{g}/sites/root. */
    private String newSiteDrive(String group, String webUrl)
    {
        String driveId = newId();
        JSONObject site = new JSONObject().put("id", newId()).put("webUrl", webUrl).put("name", webUrl.substring(webUrl.lastIndexOf('/') + 1));
        sites.put(site.getString("id"), site);
        if (group != null) groupSites.put(group, site.getString("id"));
        JSONObject root = new JSONObject().put("id", newId()).put("name", "root").put("root", new JSONObject()).put("folder", new JSONObject());
        root.put("parentReference", new JSONObject().put("driveId", driveId).put("siteId", site.getString("id")));
        items.put(root.getString("id"), root);
        drives.put(driveId, new JSONObject().put("id", driveId).put("driveType", "documentLibrary").put("rootId", root.getString("id"))
                .put("siteId", site.getString("id")).put("webUrl", webUrl + "/Shared Documents"));
        return driveId;
    }

    private JSONObject team(String id)
    {
        return found(teams.get(id), "Team", id);
    }

    private JSONObject channelMessage(String team, String channel, String id)
    {
        channel(team, channel);
        for (JSONObject m : messages.get(channel))
            if (m.getString("id").equals(id)) return m;
        throw new NotFound("Message not found: " + id);
    }

    private JSONObject channel(String team, String id)
    {
        for (JSONObject c : channels.getOrDefault(team, List.of()))
            if (c.getString("id").equals(id)) return c;
        throw new NotFound("Channel not found: " + id);
    }

    private static JSONObject found(JSONObject o, String kind, String id)
    {
        if (o == null) throw new NotFound(kind + " not found: " + id);
        return o;
    }

    private static JSONObject view(JSONObject user)
    {
        JSONObject v = copy(user);
        v.remove("driveId");
        return v;
    }

    /** As Graph: a user's assignedLicenses only when $select names it. */
    private static List<JSONObject> unasked(List<JSONObject> users, Map<String, String> q)
    {
        if (!String.valueOf(q.get("$select")).contains("assignedLicenses"))
            for (JSONObject u : users) u.remove("assignedLicenses");
        return users;
    }

    private static List<JSONObject> views(Iterable<JSONObject> list)
    {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) out.add(view(o));
        return out;
    }

    private static JSONObject copy(JSONObject o)
    {
        return new JSONObject(o.toString());
    }

    private void page(HttpExchange ex, Map<String, String> q, List<JSONObject> all) throws IOException
    {
        // Both values are parsed as plain integers: $top has no upper bound, and $skiptoken is the
        // offset that the nextLink below writes, unlike Graph's opaque skip tokens.
        int top = q.containsKey("$top") ? Integer.parseInt(q.get("$top")) : pageSize;
        int skip = q.containsKey("$skiptoken") ? Integer.parseInt(q.get("$skiptoken")) : 0;
        JSONArray value = new JSONArray();
        for (int i = skip; i < Math.min(all.size(), skip + top); i++) value.put(all.get(i));
        JSONObject page = new JSONObject().put("value", value);
        if (skip + top < all.size())
        {
            StringBuilder next = new StringBuilder(getEndpoint() + ex.getRequestURI().getRawPath() + "?");
            for (Map.Entry<String, String> e : q.entrySet())
            {
                if (e.getKey().equals("$skiptoken") || e.getKey().equals("$top")) continue;
                next.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
            }
            page.put("@odata.nextLink", next.append("$top=").append(top).append("&$skiptoken=").append(skip + top).toString());
        }
        json(ex, 200, page);
    }

    private static Map<String, String> query(String raw)
    {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&"))
        {
            int i = kv.indexOf('=');
            if (i > 0) q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
        }
        return q;
    }

    private static String decode(String s)
    {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String newId()
    {
        return UUID.randomUUID().toString();
    }

    /** The answers the handlers share: JSON, a Graph error, and data of a type (none for a 204 or null data). */
    static void json(HttpExchange ex, int status, JSONObject o) throws IOException
    {
        send(ex, status, o.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    static void error(HttpExchange ex, int status, String code, String message) throws IOException
    {
        json(ex, status, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)));
    }

    static void notFound(HttpExchange ex, String id) throws IOException
    {
        error(ex, 404, "ErrorItemNotFound", "Not found: " + id);
    }

    static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException
    {
        boolean none = data == null || status == 204;
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, none ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody())
        {
            if (!none) out.write(data);
        }
    }

    private static class NotFound extends RuntimeException
    {
        NotFound(String message)
        {
            super(message);
        }
    }
}
