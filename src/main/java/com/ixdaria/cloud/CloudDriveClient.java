/*
 * Each request opens a fresh HttpURLConnection against the endpoint with the bearer token. call,
 * putContent and getContent share open for that setup and check for turning an error status into
 * an ApiException. Listing pages use limit=pageSize and pass the previous page's nextToken as
 * startToken. Every node JSON, whether listed or returned by createNode, becomes a StorageObject
 * through toObject. setModifiedTime writes the time as a decimal string under the backup owner, so
 * toObject reads it back in preference to the server's modifiedDate.
 */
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
 * (GET {endpoint}/drive/v1/nodes/{folder}/children, then the nextToken of each page), and the
 * node calls a destination makes: the root folder, new nodes, their content, their properties
 * and moving them to the trash. A node's time is its "mtime" property where one is set.
 */
public class CloudDriveClient
{
	/** The owner under which the client keeps its node properties. */
	private static final String PROPERTY_OWNER = "backup";
	/**
	 * Property key under the owner, used both by setModifiedTime when writing and by toObject when
	 * reading.
	 */
	private static final String MTIME = "mtime";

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
		// The folder ID and the token are percent-encoded; with a page size of 200 and a token,
		// the query is "?limit=200&startToken=" followed by the encoded token.
		String url = endpoint + "/drive/v1/nodes/" + encode(folderId) + "/children?limit=" + pageSize
			+ (nextToken == null ? "" : "&startToken=" + encode(nextToken));
		JSONObject page;
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestProperty("Authorization", "Bearer " + accessToken);
			int status = con.getResponseCode();
			// An error status returns its body through the error stream, which may be null, so the
			// body falls back to an empty string and the status is still reported.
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
			// Connection and read failures become unchecked CloudExceptions, while HTTP error
			// statuses stay ApiExceptions.
			throw new CloudException("[CloudDriveClient.list] Failed to call " + url, e);
		}
		List<StorageObject> objects = new ArrayList<>();
		// A page with no "data" array yields an empty listing, and a missing nextToken gives null,
		// which marks the last page.
		JSONArray data = page.optJSONArray("data");
		for (int i = 0; data != null && i < data.length(); i++)
		{
			objects.add(toObject(data.getJSONObject(i)));
		}
		return new ObjectListing(objects, page.optString("nextToken", null));
	}

	private static StorageObject toObject(JSONObject n)
	{
		JSONObject content = n.optJSONObject("contentProperties");
		String modified = n.optString("modifiedDate", null);
		JSONObject properties = n.optJSONObject("properties");
		// The time comes from properties.backup.mtime as milliseconds, so "1500" gives Date(1500);
		// without it the ISO-8601 modifiedDate is parsed, and without either the time is 0. A
		// non-numeric mtime fails with NumberFormatException.
		String mtime = properties == null || properties.optJSONObject(PROPERTY_OWNER) == null ? null : properties.getJSONObject(PROPERTY_OWNER).optString(MTIME, null);
		// Only kind "FOLDER" counts as a folder, and a node without contentProperties gets size 0.
		return new StorageObject(n.getString("id"), n.optString("name"), "FOLDER".equals(n.optString("kind")),
			content == null ? 0L : content.optLong("size"), new Date(mtime != null ? Long.parseLong(mtime) : modified == null ? 0L : Instant.parse(modified).toEpochMilli()));
	}

	/**
	 * The ID of the drive's root folder.
	 */
	public String getRootId() throws ApiException
	{
		// The filter value "isRoot:true" is encoded as one query parameter, and the first node
		// matched is taken as the root.
		JSONArray data = new JSONObject(new String(call("GET", "/drive/v1/nodes?filters=" + encode("isRoot:true"), null, null), StandardCharsets.UTF_8)).getJSONArray("data");
		if (data.length() == 0) throw new ApiException("[CloudDriveClient.getRootId] The drive has no root folder", null);
		return data.getJSONObject(0).getString("id");
	}

	/**
	 * A new folder or (empty) file node in the folder.
	 */
	public StorageObject createNode(String parentId, String name, boolean folder) throws ApiException
	{
		JSONObject node = new JSONObject().put("name", name).put("kind", folder ? "FOLDER" : "FILE").put("parents", new JSONArray().put(parentId));
		return toObject(new JSONObject(new String(call("POST", "/drive/v1/nodes", node.toString().getBytes(StandardCharsets.UTF_8), "application/json"), StandardCharsets.UTF_8)));
	}

	/**
	 * Replaces the file node's content with the file's data (none for null).
	 */
	public void putContent(String id, java.io.File data) throws ApiException
	{
		String path = "/drive/v1/nodes/" + encode(id) + "/content";
		try
		{
			HttpURLConnection con = open("PUT", path);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			// The fixed length must equal what is written: the file's length, or 0 when no file is
			// given, in which case the stream is opened and closed empty.
			con.setFixedLengthStreamingMode(data == null ? 0 : data.length());
			try (java.io.OutputStream out = con.getOutputStream())
			{
				if (data != null)
				{
					java.nio.file.Files.copy(data.toPath(), out);
				}
			}
			// The request completes when the response is asked for; check raises an error status,
			// and the success stream is closed unread.
			check(con, "PUT", path).close();
		}
		catch (IOException e)
		{
			throw new ApiException("[CloudDriveClient] Failed to call PUT " + path, e);
		}
	}

	public InputStream getContent(String id) throws ApiException
	{
		String path = "/drive/v1/nodes/" + encode(id) + "/content";
		try
		{
			// The caller gets the open response stream and must close it; an error status throws
			// before any stream is returned.
			return check(open("GET", path), "GET", path);
		}
		catch (IOException e)
		{
			throw new ApiException("[CloudDriveClient] Failed to call GET " + path, e);
		}
	}

	/**
	 * Sets the node's time (its "mtime" property).
	 */
	public void setModifiedTime(String id, long time) throws ApiException
	{
		call("PUT", "/drive/v1/nodes/" + encode(id) + "/properties/" + PROPERTY_OWNER + "/" + MTIME,
			new JSONObject().put("value", String.valueOf(time)).toString().getBytes(StandardCharsets.UTF_8), "application/json");
	}

	/**
	 * Moves the node, with all under it, to the trash.
	 */
	public void trash(String id) throws ApiException
	{
		// An empty body makes the PUT go out with a zero Content-Length instead of no body at all.
		call("PUT", "/drive/v1/trash/" + encode(id), new byte[0], "application/json");
	}

	private byte[] call(String method, String path, byte[] body, String type) throws ApiException
	{
		try
		{
			HttpURLConnection con = open(method, path);
			// Only a non-null body turns on output, and then the content type is required; the
			// body is fully written before the response is read.
			if (body != null)
			{
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", type);
				con.setFixedLengthStreamingMode(body.length);
				try (java.io.OutputStream out = con.getOutputStream())
				{
					out.write(body);
				}
			}
			try (InputStream in = check(con, method, path))
			{
				// The whole response is read into memory, which suits the JSON answers of these
				// calls; file content goes through getContent instead.
				return in == null ? new byte[0] : in.readAllBytes();
			}
		}
		catch (IOException e)
		{
			throw new ApiException("[CloudDriveClient] Failed to call " + method + " " + path, e);
		}
	}

	private HttpURLConnection open(String method, String path) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection) new URL(endpoint + path).openConnection();
		con.setRequestMethod(method);
		con.setRequestProperty("Authorization", "Bearer " + accessToken);
		return con;
	}

	/** The answer's data; an error status fails with the answer's text. */
	private static InputStream check(HttpURLConnection con, String method, String path) throws IOException, ApiException
	{
		int status = con.getResponseCode();
		if (status >= 400)
		{
			// The error stream may be null, and then the message ends with an empty answer.
			InputStream err = con.getErrorStream();
			String answer = err == null ? "" : new String(err.readAllBytes(), StandardCharsets.UTF_8);
			throw new ApiException("[CloudDriveClient] HTTP " + status + " from " + method + " " + path + ": " + answer, null);
		}
		return con.getInputStream();
	}

	private static String encode(String s)
	{
		// URLEncoder uses form encoding, where a space becomes "+", and swapping it for "%20"
		// makes it valid in a path. So "a b" becomes "a%20b", while a literal "+" is already "%2B"
		// and is left untouched.
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
