/*
 * Fetches the children of a drive folder from Microsoft Graph and turns each JSON page into a
 * DriveItemPage of DriveItems. listChildren builds the first page's URL and listNextChildren
 * requests the link the previous page gave; both go through list, which calls get. get sends the
 * bearer token and turns an error status into a OneDriveException. Only the four constructor
 * fields are shared.
 */
package com.ixdaria.onedrive;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The children listing of one drive over Microsoft Graph, a page at a time
 * (GET /v1.0/drives/{drive}/items/{folder}/children, then the @odata.nextLink of each page).
 */
public class DriveApi
{
    private final String endpoint;
    private final String driveId;
    private final String accessToken;
    private final int pageSize;

    public DriveApi(String endpoint, String driveId, String accessToken, int pageSize)
    {
        this.endpoint = endpoint;
        this.driveId = driveId;
        this.accessToken = accessToken;
        this.pageSize = pageSize;
    }

    public DriveItemPage listChildren(String folderId)
    {
        // driveId and folderId are percent-encoded as path segments; pageSize goes into $top
        // unchanged.
        return list(endpoint + "/v1.0/drives/" + encode(driveId) + "/items/" + encode(folderId) + "/children?$top=" + pageSize);
    }

    public DriveItemPage listNextChildren(String folderId, String nextToken)
    {
        // nextToken is the complete @odata.nextLink URL of the previous page, so it is requested
        // as it stands.
        return list(nextToken);
    }

    private DriveItemPage list(String url)
    {
        JSONObject page = get(url);
        List<DriveItem> items = new ArrayList<>();
        JSONArray value = page.optJSONArray("value");
        // A page without a "value" array gives an empty item list.
        for (int i = 0; value != null && i < value.length(); i++)
        {
            JSONObject o = value.getJSONObject(i);
            // Without lastModifiedDateTime the time is 0; otherwise the ISO-8601 instant becomes
            // epoch millis, e.g. "1970-01-01T00:00:01Z" gives 1000.
            String modified = o.optString("lastModifiedDateTime", null);
            items.add(new DriveItem(o.getString("id"), o.getString("name"), o.has("folder"), o.optLong("size"),
                    modified == null ? 0 : Instant.parse(modified).toEpochMilli()));
        }
        // A missing nextLink gives a null token, which marks the last page.
        return new DriveItemPage(items, page.optString("@odata.nextLink", null));
    }

    private JSONObject get(String url)
    {
        try
        {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("Authorization", "Bearer " + accessToken);
            int status = con.getResponseCode();
            // For a status of 400 or above the body comes from the error stream; read answers ""
            // when that stream is null.
            String body = read(status >= 400 ? con.getErrorStream() : con.getInputStream());
            if (status >= 400)
            {
                // Only a body starting with "{" is parsed for Graph's error object; otherwise the
                // code is empty and the raw body is the message.
                JSONObject error = body.startsWith("{") ? new JSONObject(body).optJSONObject("error") : null;
                throw new OneDriveException(status, error == null ? "" : error.optString("code"), error == null ? body : error.optString("message"));
            }
            return new JSONObject(body);
        }
        catch (IOException e)
        {
            // The wrapped exception is no OneDriveException, so ApiExecutor does not retry it.
            throw new UncheckedIOException("Failed to call " + url, e);
        }
    }

    private static String read(InputStream in) throws IOException
    {
        if (in == null) return "";
        try (InputStream i = in)
        {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String encode(String segment)
    {
        // URLEncoder form-encodes spaces as "+", which this turns into "%20", e.g. "My Files"
        // gives "My%20Files".
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
