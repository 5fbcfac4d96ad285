package stubs.b2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for Backblaze B2's native API (v2; Backblaze's service can't be reached here): a local
 * HTTP server on 127.0.0.1 for one application key (its ID and the key), that keeps the buckets and
 * the files' versions it is sent and answers from them. Served:
 *   GET  /b2api/v2/b2_authorize_account (basic: key ID, key)   the token, and this server as the API
 *                                         and download URL
 *   POST /b2api/v2/b2_list_buckets, b2_create_bucket
 *   POST /b2api/v2/b2_get_upload_url      the upload URL, /upload/{bucketId}
 *   POST /upload/{bucketId}               stores a new version of X-Bz-File-Name (checked against
 *                                         X-Bz-Content-Sha1, or hex_digits_at_end: the SHA-1 after
 *                                         the data), with its X-Bz-Info-* information
 *   POST /b2api/v2/b2_start_large_file, b2_get_upload_part_url (/upload_part/{fileId}: a part,
 *                                         X-Bz-Part-Number), b2_finish_large_file   a file sent in parts
 *   POST /b2api/v2/b2_list_file_names     the newest version of each name (prefix, delimiter: folders
 *                                         as "folder" entries, startFileName, maxFileCount)
 *   POST /b2api/v2/b2_list_file_versions, b2_delete_file_version, b2_copy_file
 *   GET  /file/{bucketName}/{fileName}    the newest version's data
 * Every call but the authorization needs its token. A file name may not start or end with "/" nor
 * hold "//", as on B2.
 * Start: java stubs.b2.B2Server PORT KEY_ID KEY
 */
public class B2Server implements AutoCloseable
{
	private static final class Version
	{
		String fileId = "4_z" + UUID.randomUUID().toString().replace("-", "");
		String fileName;
		String bucketId;
		byte[] data;
		String contentType;
		String sha1;
		JSONObject info = new JSONObject();
		long uploaded = System.currentTimeMillis();
	}

	private final HttpServer server;
	private final String keyId;
	private final String key;
	private final String accountId = "a" + UUID.randomUUID().toString().replace("-", "").substring(0, 11);
	/**
	 * One token serves every call for the server's whole life; B2's account tokens expire after at
	 * most 24 hours.
	 */
	private final String token = UUID.randomUUID().toString();
	/** Buckets by ID: their names and the versions of each file name, newest first. */
	private final Map<String, String> bucketNames = new HashMap<>();
	private final Map<String, TreeMap<String, List<Version>>> buckets = new HashMap<>();
	/** The large files being sent, by file ID, and the parts each has got. */
	private final Map<String, Version> large = new HashMap<>();
	private final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();

	public B2Server(int port, String keyId, String key) throws IOException
	{
		this.keyId = keyId;
		this.key = key;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The account authorization URL (a B2 destination's "endpoint" setting). */
	public String getEndpoint()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		B2Server b2 = new B2Server(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("B2 stand-in at " + b2.getEndpoint());
	}

	private synchronized void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getRawPath();
			if (path.equals("/b2api/v2/b2_authorize_account"))
			{
				String basic = "Basic " + Base64.getEncoder().encodeToString((keyId + ":" + key).getBytes(StandardCharsets.UTF_8));
				if (!basic.equals(ex.getRequestHeaders().getFirst("Authorization")))
				{
					error(ex, 401, "unauthorized", "invalid key ID or key");
					return;
				}
				json(ex, new JSONObject().put("accountId", accountId).put("authorizationToken", token).put("apiUrl", getEndpoint())
						.put("downloadUrl", getEndpoint()).put("recommendedPartSize", 100_000_000L).put("absoluteMinimumPartSize", 5_000_000L)
						.put("allowed", new JSONObject().put("capabilities", new JSONArray(List.of("listBuckets", "writeBuckets", "listFiles",
								"readFiles", "shareFiles", "writeFiles", "deleteFiles")))));
				return;
			}
			if (!token.equals(ex.getRequestHeaders().getFirst("Authorization")))
			{
				error(ex, 401, "bad_auth_token", "invalid authorization token");
				return;
			}
			if (path.startsWith("/upload/"))
				upload(ex, path.substring("/upload/".length()));
			else if (path.startsWith("/upload_part/"))
				uploadPart(ex, path.substring("/upload_part/".length()));
			else if (path.startsWith("/file/"))
				download(ex, path.substring("/file/".length()));
			else if (path.startsWith("/b2api/v2/"))
				call(ex, path.substring("/b2api/v2/".length()), new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			else
				error(ex, 404, "not_found", path);
		}
		catch (RuntimeException e)
		{
			error(ex, 400, "bad_request", String.valueOf(e.getMessage()));
		}
	}

	private void call(HttpExchange ex, String op, JSONObject a) throws IOException
	{
		switch (op)
		{
			case "b2_list_buckets":
			{
				JSONArray out = new JSONArray();
				// B2 requires the accountId in this request; this stub ignores it and lists every
				// bucket here.
				for (String id : bucketNames.keySet())
					if (!a.has("bucketName") || a.getString("bucketName").equals(bucketNames.get(id)))
						out.put(bucket(id));
				json(ex, new JSONObject().put("buckets", out));
				return;
			}
			case "b2_create_bucket":
			{
				// B2 requires bucketType and checks a bucket name's length and characters; this
				// stub ignores bucketType, reports every bucket as allPrivate, and takes any name
				// that is not in use here.
				String name = a.getString("bucketName");
				if (bucketNames.containsValue(name))
				{
					error(ex, 400, "duplicate_bucket_name", "Bucket name is already in use.");
					return;
				}
				String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
				bucketNames.put(id, name);
				buckets.put(id, new TreeMap<>());
				json(ex, bucket(id));
				return;
			}
			case "b2_get_upload_url":
			{
				String id = a.getString("bucketId");
				if (!buckets.containsKey(id))
				{
					error(ex, 400, "bad_request", "Invalid bucketId: " + id);
					return;
				}
				// B2 hands out a separate authorization token with each upload URL; this stub
				// returns the account token itself.
				json(ex, new JSONObject().put("bucketId", id).put("uploadUrl", getEndpoint() + "/upload/" + id).put("authorizationToken", token));
				return;
			}
			case "b2_start_large_file":
			{
				if (!buckets.containsKey(a.getString("bucketId")))
				{
					error(ex, 400, "bad_request", "Invalid bucketId");
					return;
				}
				Version v = new Version();
				v.bucketId = a.getString("bucketId");
				v.fileName = checkedName(a.getString("fileName"));
				v.contentType = a.getString("contentType");
				v.info = a.optJSONObject("fileInfo", new JSONObject());
				v.data = new byte[0];
				v.sha1 = "none";
				// The file is kept apart until it is finished, so listings never show it with
				// action "start" as B2's version listing does.
				large.put(v.fileId, v);
				parts.put(v.fileId, new TreeMap<>());
				json(ex, version(v).put("action", "start"));
				return;
			}
			case "b2_get_upload_part_url":
			{
				String id = a.getString("fileId");
				if (!large.containsKey(id))
				{
					error(ex, 400, "bad_request", "No active upload for: " + id);
					return;
				}
				json(ex, new JSONObject().put("fileId", id).put("uploadUrl", getEndpoint() + "/upload_part/" + id).put("authorizationToken", token));
				return;
			}
			case "b2_finish_large_file":
			{
				String id = a.getString("fileId");
				Version v = large.get(id);
				TreeMap<Integer, byte[]> sent = parts.get(id);
				JSONArray sha1s = a.getJSONArray("partSha1Array");
				// B2 also needs at least two parts, and every part but the last at least
				// absoluteMinimumPartSize; this stub accepts a single part of any size.
				if (v == null || sent.size() != sha1s.length() || sent.firstKey() != 1 || sent.lastKey() != sent.size())
				{
					error(ex, 400, "bad_request", "Part numbers or count do not match: " + id);
					return;
				}
				java.io.ByteArrayOutputStream whole = new java.io.ByteArrayOutputStream();
				for (Map.Entry<Integer, byte[]> part : sent.entrySet())
				{
					if (!sha1(part.getValue()).equals(sha1s.getString(part.getKey() - 1)))
					{
						error(ex, 400, "bad_request", "Part " + part.getKey() + " does not match its SHA-1");
						return;
					}
					whole.write(part.getValue());
				}
				large.remove(id);
				parts.remove(id);
				v.data = whole.toByteArray();
				store(v);
				json(ex, version(v));
				return;
			}
			case "b2_list_file_names":
			case "b2_list_file_versions":
				list(ex, a, op.equals("b2_list_file_versions"));
				return;
			case "b2_delete_file_version":
			{
				Version v = find(a.getString("fileId"));
				if (v == null || !v.fileName.equals(a.getString("fileName")))
				{
					error(ex, 400, "file_not_present", "File not present: " + a.getString("fileName") + " " + a.getString("fileId"));
					return;
				}
				List<Version> versions = buckets.get(v.bucketId).get(v.fileName);
				versions.remove(v);
				if (versions.isEmpty())
					buckets.get(v.bucketId).remove(v.fileName);
				json(ex, new JSONObject().put("fileId", v.fileId).put("fileName", v.fileName));
				return;
			}
			case "b2_copy_file":
			{
				Version src = find(a.getString("sourceFileId"));
				if (src == null)
				{
					error(ex, 404, "not_found", "file not found: " + a.getString("sourceFileId"));
					return;
				}
				Version v = new Version();
				v.fileName = checkedName(a.getString("fileName"));
				v.bucketId = a.optString("destinationBucketId", src.bucketId);
				v.data = src.data;
				v.sha1 = src.sha1;
				// B2's optional range of the source is ignored; the whole source is always copied.
				boolean replace = "REPLACE".equals(a.optString("metadataDirective", "COPY"));
				v.contentType = replace ? a.getString("contentType") : src.contentType;
				v.info = replace ? a.optJSONObject("fileInfo", new JSONObject()) : new JSONObject(src.info.toMap());
				store(v);
				json(ex, version(v));
				return;
			}
			default:
				error(ex, 404, "not_found", op);
		}
	}

	private static String checkedName(String name)
	{
		// B2 also rejects names over 1024 UTF-8 bytes and control characters; this stub checks
		// only the slashes and emptiness.
		if (name.isEmpty() || name.startsWith("/") || name.endsWith("/") || name.contains("//"))
			throw new IllegalArgumentException("File names must not start or end with '/' nor contain '//': " + name);
		return name;
	}

	private void store(Version v)
	{
		buckets.get(v.bucketId).computeIfAbsent(v.fileName, n -> new ArrayList<>()).add(0, v);
	}

	private Version find(String fileId)
	{
		for (TreeMap<String, List<Version>> files : buckets.values())
			for (List<Version> versions : files.values())
				for (Version v : versions)
					if (v.fileId.equals(fileId))
						return v;
		return null;
	}

	private void upload(HttpExchange ex, String bucketId) throws IOException
	{
		if (!buckets.containsKey(bucketId))
		{
			error(ex, 400, "bad_request", "Invalid bucketId: " + bucketId);
			return;
		}
		Version v = new Version();
		v.bucketId = bucketId;
		v.fileName = checkedName(decode(ex.getRequestHeaders().getFirst("X-Bz-File-Name")));
		// A type of b2/x-auto is stored as sent, while B2 picks a type from the name's extension.
		v.contentType = ex.getRequestHeaders().getFirst("Content-Type");
		v.data = ex.getRequestBody().readAllBytes();
		String sent = ex.getRequestHeaders().getFirst("X-Bz-Content-Sha1");
		if ("hex_digits_at_end".equals(sent) && v.data.length >= 40)
		{
			// the SHA-1 follows the data, as 40 hex digits
			sent = new String(v.data, v.data.length - 40, 40, StandardCharsets.US_ASCII);
			v.data = java.util.Arrays.copyOf(v.data, v.data.length - 40);
		}
		v.sha1 = sha1(v.data);
		// B2 accepts "do_not_verify" here; this stub fails it as a checksum mismatch.
		if (!v.sha1.equals(sent))
		{
			error(ex, 400, "bad_request", "Checksum did not match data received");
			return;
		}
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
			if (h.getKey().toLowerCase().startsWith("x-bz-info-"))
				v.info.put(h.getKey().substring("x-bz-info-".length()).toLowerCase(), decode(h.getValue().get(0)));
		store(v);
		json(ex, version(v));
	}

	/** A part (X-Bz-Part-Number, from 1) of a large file being sent. */
	private void uploadPart(HttpExchange ex, String fileId) throws IOException
	{
		TreeMap<Integer, byte[]> sent = parts.get(fileId);
		if (sent == null)
		{
			error(ex, 400, "bad_request", "No active upload for: " + fileId);
			return;
		}
		byte[] data = ex.getRequestBody().readAllBytes();
		String sha1 = ex.getRequestHeaders().getFirst("X-Bz-Content-Sha1");
		if ("hex_digits_at_end".equals(sha1) && data.length >= 40)
		{
			sha1 = new String(data, data.length - 40, 40, StandardCharsets.US_ASCII);
			data = java.util.Arrays.copyOf(data, data.length - 40);
		}
		if (!sha1(data).equals(sha1))
		{
			error(ex, 400, "bad_request", "Checksum did not match data received");
			return;
		}
		// Any integer is taken as a part number, while B2 allows only 1 to 10000.
		int number = Integer.parseInt(ex.getRequestHeaders().getFirst("X-Bz-Part-Number"));
		sent.put(number, data);
		json(ex, new JSONObject().put("fileId", fileId).put("partNumber", number).put("contentLength", data.length).put("contentSha1", sha1)
				.put("uploadTimestamp", System.currentTimeMillis()));
	}

	private void download(HttpExchange ex, String rest) throws IOException
	{
		int slash = rest.indexOf('/');
		String bucketId = null;
		for (Map.Entry<String, String> b : bucketNames.entrySet())
			if (b.getValue().equals(decode(rest.substring(0, slash))))
				bucketId = b.getKey();
		List<Version> versions = bucketId == null ? null : buckets.get(bucketId).get(decode(rest.substring(slash + 1)));
		if (versions == null)
		{
			error(ex, 404, "not_found", "File with such name does not exist.");
			return;
		}
		// Any Range header is ignored; the whole data is always sent with status 200.
		Version v = versions.get(0);
		ex.getResponseHeaders().set("Content-Type", v.contentType);
		ex.getResponseHeaders().set("X-Bz-File-Id", v.fileId);
		ex.getResponseHeaders().set("X-Bz-File-Name", encode(v.fileName));
		ex.getResponseHeaders().set("X-Bz-Content-Sha1", v.sha1);
		ex.getResponseHeaders().set("X-Bz-Upload-Timestamp", String.valueOf(v.uploaded));
		for (String k : v.info.keySet())
			ex.getResponseHeaders().set("X-Bz-Info-" + k, encode(v.info.getString(k)));
		reply(ex, 200, v.data);
	}

	/**
	 * A page of names (the newest version of each) or of all versions, from startFileName (and
	 * startFileId) on, under the prefix; with a delimiter, what lies below the next delimiter is one
	 * "folder" entry.
	 */
	private void list(HttpExchange ex, JSONObject a, boolean allVersions) throws IOException
	{
		TreeMap<String, List<Version>> files = buckets.get(a.getString("bucketId"));
		if (files == null)
		{
			error(ex, 400, "bad_request", "Invalid bucketId");
			return;
		}
		String prefix = a.optString("prefix", "");
		String delimiter = a.optString("delimiter", "");
		String startName = a.optString("startFileName", "");
		String startId = a.optString("startFileId", null);
		// No upper limit is applied, while B2 caps maxFileCount at 10000.
		int max = a.optInt("maxFileCount", 100);
		JSONArray out = new JSONArray();
		String folder = null;
		for (Map.Entry<String, List<Version>> e : files.tailMap(startName, true).entrySet())
		{
			String name = e.getKey();
			if (!name.startsWith(prefix) || (folder != null && name.startsWith(folder)))
				continue;
			int d = delimiter.isEmpty() ? -1 : name.indexOf(delimiter, prefix.length());
			if (d >= 0)
			{
				folder = name.substring(0, d + delimiter.length());
				if (out.length() >= max)
				{
					json(ex, new JSONObject().put("files", out).put("nextFileName", folder));
					return;
				}
				out.put(new JSONObject().put("action", "folder").put("fileName", folder).put("contentLength", 0).put("uploadTimestamp", 0)
						.put("fileInfo", new JSONObject()));
				continue;
			}
			boolean skipping = startId != null && name.equals(startName);
			for (Version v : allVersions ? e.getValue() : e.getValue().subList(0, 1))
			{
				if (skipping && !v.fileId.equals(startId))
					continue;
				skipping = false;
				if (out.length() >= max)
				{
					json(ex, new JSONObject().put("files", out).put("nextFileName", v.fileName).put("nextFileId", allVersions ? v.fileId : null));
					return;
				}
				out.put(version(v));
			}
		}
		// At the end nextFileName and nextFileId are left out, while B2 returns them as null.
		json(ex, new JSONObject().put("files", out));
	}

	private JSONObject bucket(String id)
	{
		return new JSONObject().put("accountId", accountId).put("bucketId", id).put("bucketName", bucketNames.get(id)).put("bucketType", "allPrivate")
				.put("bucketInfo", new JSONObject()).put("corsRules", new JSONArray()).put("lifecycleRules", new JSONArray())
				.put("options", new JSONArray()).put("fileLockConfiguration", new JSONObject().put("isClientAuthorizedToRead", false))
				.put("defaultServerSideEncryption", new JSONObject().put("isClientAuthorizedToRead", false)).put("revision", 1);
	}

	private JSONObject version(Version v)
	{
		return new JSONObject().put("accountId", accountId).put("action", "upload").put("bucketId", v.bucketId).put("contentLength", v.data.length)
				.put("contentSha1", v.sha1).put("contentType", v.contentType).put("fileId", v.fileId).put("fileInfo", v.info)
				.put("fileName", v.fileName).put("uploadTimestamp", v.uploaded);
	}

	private static String sha1(byte[] data)
	{
		try
		{
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(data));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s)
	{
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String encode(String s)
	{
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
	}

	private static void error(HttpExchange ex, int status, String code, String message) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", "application/json");
		reply(ex, status, new JSONObject().put("status", status).put("code", code).put("message", message).toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void json(HttpExchange ex, JSONObject body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", "application/json");
		reply(ex, 200, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException
	{
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
		ex.close();
	}
}
