/*
 * Talks to an OpenStack Swift object store over java.net.http. Every call goes through send, which
 * gets a token from the credentials first and then builds the URL from their endpoint, the encoded
 * container and object name, and an optional query; callers pass the answer to check, which turns
 * error statuses into exceptions. Listing pages go through list, which turns the JSON answer into
 * StorageObjects: folders for subdir entries, and null placeholders for a folder's own marker
 * object. listObjects derives the next marker from each page, and getObject falls back to a
 * one-entry listing to recognise folders that have no object of their own.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;
import com.ixdaria.restore.CloudException2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The OpenStack Swift calls of an OpenStack destination: requests to the storage URL the
 * credentials' sign-in named, with their token. A folder is a name prefix, kept by an empty
 * "name/" object once it is made. Objects are named by their "/" paths in the container; the
 * StorageObjects answered carry the last name of the path. An answer of 400 or more throws
 * HttpStatusException with its status.
 */
public class CloudClient
{
    /**
     * The number of entries asked for per listing page; a page that comes back full is taken to
     * mean there may be more.
     */
    private static final int PAGE_SIZE = Integer.getInteger("com.ixdaria.exchange.openstack.pageSize", 1000).intValue();

    private final CloudCredentials credentials;
    /**
     * One HTTP client serves every request of this instance.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    public CloudClient(CloudCredentials credentials)
    {
        this.credentials = credentials;
    }

    private static String enc(String s)
    {
        // URLEncoder encodes for forms, so its "+" for a space becomes "%20", and encoded slashes
        // are put back to keep the path segments; "a b/c" becomes "a%20b/c". A literal "+" has
        // already become "%2B" and is left alone.
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
    }

    private <T> HttpResponse<T> send(String method, String container, String name, String query, String header, HttpRequest.BodyPublisher body,
        HttpResponse.BodyHandler<T> handler) throws HttpStatusException
    {
        // the token first: signing in is what names the storage URL
        String token = credentials.getAccessToken();
        // A null name addresses the container itself; the query is appended as given, so the
        // caller must already have encoded it.
        String url = credentials.getEndpointUrl() + "/" + enc(container) + (name == null ? "" : "/" + enc(name)) + (query == null ? "" : "?" + query);
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).header("X-Auth-Token", token).method(method, body);
        // A header is passed as "Name:value" and split at the first colon; "X-Copy-From:/c/a"
        // gives the name "X-Copy-From" and the value "/c/a".
        if (header != null)
        {
            b.header(header.substring(0, header.indexOf(':')), header.substring(header.indexOf(':') + 1));
        }
        try
        {
            return http.send(b.build(), handler);
        }
        catch (InterruptedException e)
        {
            // The interrupt flag is restored before the interruption is reported as
            // HttpStatusException.
            Thread.currentThread().interrupt();
            throw new HttpStatusException("Interrupted: " + e);
        }
        catch (IOException e)
        {
            throw new HttpStatusException("Failed to reach the object storage: " + e);
        }
    }

    private static <T> HttpResponse<T> check(HttpResponse<T> r, String what) throws HttpStatusException
    {
        // Only statuses of 400 and above fail; redirects and other 3xx answers pass through.
        if (r.statusCode() >= 400)
        {
            throw new HttpStatusException(r.statusCode(), null, "HTTP " + r.statusCode() + ": " + what, null);
        }
        return r;
    }

    private static String lastName(String path)
    {
        // One trailing slash is dropped first, so the folder id "a/b/" yields "b"; a name with no
        // slash is returned whole.
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private static StorageObject folder(String path)
    {
        // A folder record keeps the full path as its id and has an empty "folder" object, with no
        // size or time.
        return new StorageObject(new JSONObject().put("id", path).put("name", lastName(path)).put("folder", new JSONObject()));
    }

    /** Makes the container if it is not there. */
    public void createContainer(String container) throws HttpStatusException
    {
        // Only a 404 answer to the HEAD leads to the PUT, and the PUT's own status is checked.
        if (send("HEAD", container, null, null, null, HttpRequest.BodyPublishers.noBody(), HttpResponse.BodyHandlers.discarding()).statusCode() == 404)
        {
            check(send("PUT", container, null, null, null, HttpRequest.BodyPublishers.noBody(), HttpResponse.BodyHandlers.discarding()), container);
        }
    }

    /** The object or folder name in the container; null if there is none. */
    public StorageObject getObject(String container, String name) throws HttpStatusException
    {
        HttpResponse<Void> r = send("HEAD", container, name, null, null, HttpRequest.BodyPublishers.noBody(), HttpResponse.BodyHandlers.discarding());
        if (r.statusCode() == 404)
        {
            // When no object has that name, one entry under "name/" is enough to report a folder;
            // the folder's own "name/" marker also counts, because list keeps it as a null
            // placeholder instead of dropping it.
            List<StorageObject> under = list(container, name + "/", "", 1);
            return under.isEmpty() ? null : folder(name);
        }
        check(r, name);
        String mtime = r.headers().firstValue("X-Object-Meta-Mtime").orElse(null);
        // The X-Object-Meta-Mtime header, read as milliseconds, wins over Last-Modified, which is
        // parsed as an RFC 1123 date; if neither header is present, orElseThrow throws
        // NoSuchElementException.
        long modified = mtime != null ? Long.parseLong(mtime)
            : ZonedDateTime.parse(r.headers().firstValue("Last-Modified").orElseThrow(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
        // A missing Content-Length gives size 0, and the time is stored as ISO-8601 instant text.
        return new StorageObject(new JSONObject().put("id", name).put("name", lastName(name)).put("size", r.headers().firstValueAsLong("Content-Length").orElse(0))
            .put("lastModifiedDateTime", java.time.Instant.ofEpochMilli(modified).toString()));
    }

    private List<StorageObject> list(String container, String prefix, String marker, int limit) throws HttpStatusException
    {
        // The "/" delimiter makes the server fold deeper names into subdir entries, so only the
        // folder's direct children come back.
        String query = "format=json&delimiter=/&prefix=" + enc(prefix) + "&marker=" + enc(marker) + "&limit=" + limit;
        JSONArray page = new JSONArray(check(send("GET", container, null, query, null, HttpRequest.BodyPublishers.noBody(), HttpResponse.BodyHandlers.ofString()), prefix).body());
        List<StorageObject> list = new ArrayList<>();
        for (int i = 0; i < page.length(); i++)
        {
            JSONObject o = page.getJSONObject(i);
            if (o.has("subdir"))
            {
                list.add(folder(o.getString("subdir")));
            }
            else if (!o.getString("name").equals(prefix))
            {
                // A time without a trailing "Z" gets one, so it is read as UTC; a missing time
                // stays null.
                String t = o.optString("last_modified", null);
                list.add(new StorageObject(new JSONObject().put("id", o.getString("name")).put("name", lastName(o.getString("name"))).put("size", o.optLong("bytes"))
                    .put("lastModifiedDateTime", t == null ? null : t.endsWith("Z") ? t : t + "Z")));
            }
            else
            {
                // The object named exactly like the prefix is the folder's own marker; it is kept
                // as null so the page size and the next marker still count it.
                list.add(null);
            }
        }
        return list;
    }

    /** The first page of the folder's entries ("" the container's top). */
    public StoragePage listObjects(String container, String folder) throws CloudException2, HttpStatusException
    {
        return listObjects(container, folder, "");
    }

    /** The page of the folder's entries after the marker. */
    public StoragePage listObjects(String container, String folder, String marker) throws CloudException2, HttpStatusException
    {
        String prefix = folder == null || folder.isEmpty() ? "" : folder + "/";
        List<StorageObject> page = list(container, prefix, marker, PAGE_SIZE);
        // A short page ends the listing with a null marker. A full page continues after its last
        // entry, or after the prefix when that last entry is the marker placeholder. With 1000 per
        // page, 1000 entries ending in "a/x" give the marker "a/x", while 400 entries give null.
        String next = page.size() < PAGE_SIZE ? null : page.get(page.size() - 1) == null ? prefix : page.get(page.size() - 1).getId();
        // The placeholders are removed only after the marker is taken, so callers never see the
        // marker object.
        page.removeIf(o -> o == null);
        return new StoragePage(page, next);
    }

    public InputStream download(String container, String name) throws HttpStatusException
    {
        HttpResponse<InputStream> r = send("GET", container, name, null, null, HttpRequest.BodyPublishers.noBody(), HttpResponse.BodyHandlers.ofInputStream());
        if (r.statusCode() >= 400)
        {
            try
            {
                // The unread error body is closed before throwing so that its connection is
                // released.
                r.body().close();
            }
            catch (IOException e)
            {
                // the status is the error
            }
            check(r, name);
        }
        // The open stream is handed to the caller, who must close it.
        return r.body();
    }

    public void upload(String container, String name, InputStream in) throws HttpStatusException
    {
        // The request body is read from the given stream while the request is sent.
        check(send("PUT", container, name, null, null, HttpRequest.BodyPublishers.ofInputStream(() -> in), HttpResponse.BodyHandlers.discarding()), name);
    }

    public void copy(String container, String from, String to) throws HttpStatusException
    {
        // The server copies the object itself from "/container/from", so no data passes through
        // this client; a failure is reported under the source name.
        check(send("PUT", container, to, null, "X-Copy-From:/" + enc(container) + "/" + enc(from), HttpRequest.BodyPublishers.noBody(),
            HttpResponse.BodyHandlers.discarding()), from);
    }

    public void delete(String container, String name) throws HttpStatusException
    {
        // A missing object answers 404 and so throws like any other error.
        check(send("DELETE", container, name, null, null, HttpRequest.BodyPublishers.noBody(), HttpResponse.BodyHandlers.discarding()), name);
    }
}
