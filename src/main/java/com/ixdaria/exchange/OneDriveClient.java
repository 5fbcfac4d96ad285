/*
 * Wraps Microsoft Graph drive calls: each request gets a fresh Bearer token from the token
 * provider, goes through one shared HttpClient, and has its status checked before its JSON body is
 * parsed. Items are reached either by id under drive/items or by a slash path under the root,
 * which is the drive's root or the app folder depending on the app-root flag, the only state set
 * after construction. Listings come back as pages whose next-page link is passed back whole as the
 * token for the following page. Transport failures and interruptions also become
 * HttpStatusException.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;
import com.ixdaria.restore.CloudException2;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The OneDrive REST calls of a OneDrive destination (Microsoft Graph v1.0, the signed-in user's
 * drive, "me/drive"), sent with the token provider's access token. The service is
 * https://graph.microsoft.com unless -Dcom.ixdaria.office365.graph.endpoint names another.
 * An answer of 400 or more throws HttpStatusException with the status and the error code of
 * the answer's body.
 */
public class OneDriveClient
{
    private final TokenProvider tokens;
    private final CloudSession session;
    /**
     * Redirects are followed (NORMAL mode, never from https to http), so a redirecting answer such
     * as a content download is fetched through to its target.
     */
    private final HttpClient http = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
    protected static final boolean DEBUG = CloudFileSystem.debugLog;
    /**
     * False until setAppRootEnabled is called, so paths start at the drive's root by default.
     */
    private boolean appRootEnabled;

    public OneDriveClient(TokenProvider tokens, CloudSession session)
    {
        this.tokens = tokens;
        this.session = session;
    }

    /** A client of a service whose times are in dateFormat (ISO 8601 forms, which StorageObject reads). */
    public OneDriveClient(TokenProvider tokens, CloudSession session, String dateFormat)
    {
        this(tokens, session);
    }

    /** The service's host. */
    public String getRootUrl()
    {
        return System.getProperty("com.ixdaria.office365.graph.endpoint", "https://graph.microsoft.com");
    }

    /** The signed-in user's address at the service; the drive is under it. */
    public String getServiceUrl()
    {
        return getRootUrl() + "/v1.0/me";
    }

    private String driveUrl()
    {
        return getServiceUrl() + "/drive";
    }

    /** True when an access token can be had. */
    public boolean isAuthenticated()
    {
        try
        {
            // A provider that returns null counts as not signed in, and a failing token fetch
            // gives false instead of throwing.
            return tokens.getAccessToken() != null;
        }
        catch (HttpStatusException e)
        {
            return false;
        }
    }

    /** Sends a request to sUrl/segment/... and reads the JSON answer into an object of the type. */
    public Object sendRequest(HttpMethod method, Class type, String sUrl, String[] sSegments) throws HttpStatusException
    {
        // No body is sent and the segments are joined unescaped: sUrl "u" with segments {"a","b"}
        // requests "u/a/b", and an empty array requests "u/".
        String body = send(method.name(), sUrl + "/" + String.join("/", sSegments), null).toString();
        try
        {
            return new com.fasterxml.jackson.databind.ObjectMapper().readValue(body, type);
        }
        catch (java.io.IOException e)
        {
            throw new HttpStatusException("Unexpected answer from " + sUrl + ": " + e.getMessage());
        }
    }

    /** With the app root on, "" is the app's own folder (special/approot) instead of the drive's root. */
    public void setAppRootEnabled(boolean enabled)
    {
        this.appRootEnabled = enabled;
    }

    private String root()
    {
        return driveUrl() + (appRootEnabled ? "/special/approot" : "/root");
    }

    public UserInfo getUserInfo() throws HttpStatusException
    {
        JSONObject drive = send("GET", driveUrl(), null);
        JSONObject owner = drive.optJSONObject("owner");
        // A drive answer without owner or owner.user gives a null result rather than an exception.
        JSONObject user = owner == null ? null : owner.optJSONObject("user");
        if (user == null)
        {
            return null;
        }
        String id = user.optString("id", null);
        // A missing displayName falls back to the session's name; a missing id stays null.
        String name = user.optString("displayName", session.getName());
        return new UserInfo()
        {
            public String getUserId()
            {
                return id;
            }

            public String getName()
            {
                return name;
            }
        };
    }

    /** The bytes left in the drive; -1 if the drive does not tell. */
    public long getStorageAvailable() throws HttpStatusException
    {
        JSONObject quota = send("GET", driveUrl(), null).optJSONObject("quota");
        // An absent quota object or remaining field both yield -1.
        return quota == null ? -1L : quota.optLong("remaining", -1L);
    }

    /** The first page of the root's entries (sPageToken null), or the page sPageToken names. */
    public StoragePage listPage(String sPath, String sPageToken) throws HttpStatusException
    {
        // A page token is the full nextLink URL and is used as is, ignoring sPath; otherwise ""
        // lists the root and "Docs/A B" becomes root:/Docs/A%20B:/children.
        String url = sPageToken != null ? sPageToken
            : "".equals(sPath) ? root() + "/children" : root() + ":/" + encPath(sPath) + ":/children";
        return page(send("GET", url, null));
    }

    public StoragePage listFolder(String folderId) throws CloudException2, HttpStatusException
    {
        return page(send("GET", driveUrl() + "/items/" + enc(folderId) + "/children", null));
    }

    public StoragePage listNextPage(String folderId, String pageToken) throws CloudException2, HttpStatusException
    {
        // The token is the previous page's full nextLink URL, so nothing is added to it.
        return page(send("GET", pageToken, null));
    }

    /** The folder of the id sIdOrName, else the folder of that name under the root ("" the root itself). */
    public StorageObject getFolder(String sIdOrName) throws HttpStatusException
    {
        if ("".equals(sIdOrName))
        {
            return new StorageObject(send("GET", root(), null));
        }
        try
        {
            // Tried first as an item id; only a 404 falls back to reading the name as a path under
            // the root, while other errors propagate.
            return new StorageObject(send("GET", driveUrl() + "/items/" + enc(sIdOrName), null));
        }
        catch (HttpStatusException e)
        {
            if (e.getStatusCode() != 404)
            {
                throw e;
            }
            return new StorageObject(send("GET", root() + ":/" + encPath(sIdOrName), null));
        }
    }

    /** Makes the folder sName in the folder sParentPath ("" the root). */
    public StorageObject createFolder(String sParentPath, String sName) throws HttpStatusException
    {
        // The parent is a path here, so "" targets the root's children and "A/B" targets
        // root:/A/B:/children.
        String url = "".equals(sParentPath) ? root() + "/children" : root() + ":/" + encPath(sParentPath) + ":/children";
        return new StorageObject(send("POST", url, newFolder(sName)));
    }

    public StorageObject createSubFolder(String sParentId, String sName) throws HttpStatusException
    {
        return new StorageObject(send("POST", driveUrl() + "/items/" + enc(sParentId) + "/children", newFolder(sName)));
    }

    public StorageObject move(String sId, String sToParentId) throws HttpStatusException
    {
        // A PATCH with only parentReference keeps the item's name; moveAndRename adds name to the
        // same body.
        return new StorageObject(send("PATCH", driveUrl() + "/items/" + enc(sId),
            new JSONObject().put("parentReference", new JSONObject().put("id", sToParentId))));
    }

    public StorageObject moveAndRename(String sId, String sToParentId, String sName) throws HttpStatusException
    {
        return new StorageObject(send("PATCH", driveUrl() + "/items/" + enc(sId),
            new JSONObject().put("parentReference", new JSONObject().put("id", sToParentId)).put("name", sName)));
    }

    public void deleteItem(String sId) throws HttpStatusException
    {
        send("DELETE", driveUrl() + "/items/" + enc(sId), null);
    }

    public InputStream openDownload(String sId) throws HttpStatusException
    {
        // The answer is streamed rather than buffered, so on success the caller owns the returned
        // stream and must close it.
        HttpResponse<InputStream> r = exchange(request("GET", driveUrl() + "/items/" + enc(sId) + "/content", null), HttpResponse.BodyHandlers.ofInputStream());
        if (r.statusCode() >= 400)
        {
            try (InputStream in = r.body())
            {
                throw error(r.statusCode(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            catch (java.io.IOException e)
            {
                // The exception built by error() is itself an IOException and lands here, so it is
                // rethrown unchanged; only a failure reading the body is wrapped with the status.
                throw e instanceof HttpStatusException ? (HttpStatusException) e : new HttpStatusException(r.statusCode(), null, e.toString());
            }
        }
        return r.body();
    }

    /** Writes the content of in as the file sName in the folder sParentId (replacing a file of that name). */
    public StorageObject upload(String sParentId, String sName, InputStream in) throws HttpStatusException
    {
        // The name is encoded as one segment, so a "/" in it becomes %2F instead of a subfolder;
        // the supplier hands out the same stream each time, so the body can be read only once.
        HttpRequest.Builder b = request("PUT", driveUrl() + "/items/" + enc(sParentId) + ":/" + enc(sName) + ":/content",
            HttpRequest.BodyPublishers.ofInputStream(() -> in));
        return new StorageObject(body(exchange(b.header("Content-Type", "application/octet-stream"), HttpResponse.BodyHandlers.ofString())));
    }

    private StoragePage page(JSONObject json)
    {
        List<StorageObject> list = new ArrayList<>();
        JSONArray value = json.optJSONArray("value");
        // A missing value array gives an empty page instead of an error.
        for (int i = 0; value != null && i < value.length(); i++)
        {
            list.add(new StorageObject(value.getJSONObject(i)));
        }
        // The next link is null on the last page, which is how paging ends.
        return new StoragePage(list, json.optString("@odata.nextLink", null));
    }

    private static JSONObject newFolder(String sName)
    {
        // The conflictBehavior "fail" makes an existing name an error answer instead of a renamed
        // or merged folder.
        return new JSONObject().put("name", sName).put("folder", new JSONObject()).put("@microsoft.graph.conflictBehavior", "fail");
    }

    private JSONObject send(String method, String url, JSONObject json) throws HttpStatusException
    {
        HttpRequest.Builder b = request(method, url, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json.toString()));
        if (json != null)
        {
            b.header("Content-Type", "application/json");
        }
        return body(exchange(b, HttpResponse.BodyHandlers.ofString()));
    }

    private HttpRequest.Builder request(String method, String url, HttpRequest.BodyPublisher body) throws HttpStatusException
    {
        // The token is fetched for every request, so a renewed token is picked up without
        // rebuilding the client; a failed fetch throws before anything is sent.
        return HttpRequest.newBuilder(URI.create(url)).header("Authorization", "Bearer " + tokens.getAccessToken())
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : body);
    }

    private <T> HttpResponse<T> exchange(HttpRequest.Builder b, HttpResponse.BodyHandler<T> handler) throws HttpStatusException
    {
        try
        {
            return http.send(b.build(), handler);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag that catching cleared, so callers further up still see
            // it.
            Thread.currentThread().interrupt();
            throw new HttpStatusException("Interrupted: " + e);
        }
        catch (java.io.IOException e)
        {
            throw new HttpStatusException("Failed to reach OneDrive: " + e);
        }
    }

    private JSONObject body(HttpResponse<String> r) throws HttpStatusException
    {
        if (r.statusCode() >= 400)
        {
            throw error(r.statusCode(), r.body());
        }
        // An empty or absent body, as a 204 gives, becomes an empty object that callers can still
        // query.
        return r.body() == null || r.body().isEmpty() ? new JSONObject() : new JSONObject(r.body());
    }

    private static HttpStatusException error(int status, String body)
    {
        // Only a body starting with "{" is parsed: a 404 with
        // {"error":{"code":"itemNotFound","message":"x"}} gives code itemNotFound and text "HTTP
        // 404: x"; otherwise the raw body is the message and the code is null.
        JSONObject err = body != null && body.startsWith("{") ? new JSONObject(body).optJSONObject("error") : null;
        String code = err == null ? null : err.optString("code", null);
        String msg = err == null ? body : err.optString("message", body);
        return new HttpStatusException(status, code, "HTTP " + status + ": " + msg, code);
    }

    private static String enc(String s)
    {
        // URLEncoder does form encoding, turning spaces into "+" and "/" into %2F; since a literal
        // "+" was already encoded as %2B, swapping "+" for %20 only changes spaces, so "a b" gives
        // "a%20b".
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String encPath(String s)
    {
        StringBuilder sb = new StringBuilder();
        // Each segment is encoded on its own so the slashes survive: "My Docs/a+b" gives
        // "My%20Docs/a%2Bb", and leading and trailing slashes are dropped.
        for (String part : s.split("/"))
        {
            if (sb.length() > 0) sb.append('/');
            sb.append(enc(part));
        }
        return sb.toString();
    }
}
