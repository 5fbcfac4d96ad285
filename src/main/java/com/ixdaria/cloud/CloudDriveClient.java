package com.ixdaria.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The node listing of an Amazon Cloud Drive over its REST API, a page at a time
 * (GET {endpoint}/drive/v1/nodes/{folder}/children, then the nextToken of each page).
 */
public class CloudDriveClient
{
	private final String endpoint;
	private final String accessToken;
	private final int pageSize;

	public CloudDriveClient(String endpoint, String accessToken, int pageSize)
	{
		this.endpoint = endpoint;
		this.accessToken = accessToken;
		this.pageSize = pageSize;
	}

	public ObjectListing listObjects(String folderId) throws CloudException, ApiException
	{
		return list(folderId, null);
	}

	public ObjectListing listNextPage(String folderId, String nextToken) throws CloudException, ApiException
	{
		return list(folderId, nextToken);
	}

	private ObjectListing list(String folderId, String nextToken) throws ApiException
	{
		String url = endpoint + "/drive/v1/nodes/" + encode(folderId) + "/children?limit=" + pageSize
			+ (nextToken == null ? "" : "&startToken=" + encode(nextToken));
		JSONObject page;
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestProperty("Authorization", "Bearer " + accessToken);
			int status = con.getResponseCode();
			try (InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream())
			{
				String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
				if (status >= 400)
				{
					throw new ApiException("[CloudDriveClient.list] HTTP " + status + " listing " + folderId + ": " + body, null);
				}
				page = new JSONObject(body);
			}
		}
		catch (IOException e)
		{
			throw new CloudException("[CloudDriveClient.list] Failed to call " + url, e);
		}
		List<StorageObject> objects = new ArrayList<>();
		JSONArray data = page.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++)
		{
			JSONObject n = data.getJSONObject(i);
			JSONObject content = n.optJSONObject("contentProperties");
			String modified = n.optString("modifiedDate", null);
			objects.add(new StorageObject(n.getString("id"), n.getString("name"), "FOLDER".equals(n.optString("kind")),
				content == null ? 0L : content.optLong("size"), new Date(modified == null ? 0L : Instant.parse(modified).toEpochMilli())));
		}
		return new ObjectListing(objects, page.optString("nextToken", null));
	}

	private static String encode(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
