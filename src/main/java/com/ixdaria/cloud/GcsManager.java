package com.ixdaria.cloud;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.ani.fsutil.FolderIterator;

/**
 * A Google Cloud Storage destination reached over its XML API (the S3-style bucket listing,
 * GET /{bucket}?prefix&delimiter=/&marker, and HEAD /{bucket}/{key}) with a bearer token.
 * With a cache directory, its folders are listed into a cache of the bucket's folder tree
 * (getCloudCache) and later listings are answered from there.
 */
public class GcsManager extends CloudManager implements DataCloudService
{
	/**
	 * Read once when the class loads. Any case of "true" turns it on; anything else, or an unset
	 * property, leaves it off.
	 */
	static final boolean VERBOSE = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.cloud.gcs.debug"));

	private static final Logger LOGGER = Logger.getLogger(GcsManager.class);

	private static final String MTIME_HEADER = "x-goog-meta-mtime";

	private final GcsConfig config;
	private final int pageSize;
	private final File cacheDir;
	private GcsCacheFolderIteratorFactory cloudCache;
	private boolean shutdown;

	public GcsManager(GcsConfig config, int pageSize)
	{
		this(config, pageSize, null);
	}

	public GcsManager(GcsConfig config, int pageSize, File cacheDir)
	{
		this.config = config;
		this.pageSize = pageSize;
		this.cacheDir = cacheDir;
	}

	/**
	 * The cache of the bucket's folder tree; it decodes the stored file names it lists.
	 */
	public synchronized CloudCache getCloudCache()
	{
		// Made once, on first use, under the same lock as shutdown, so all callers share one
		// cache.
		if (cloudCache == null)
		{
			cloudCache = new GcsCacheFolderIteratorFactory(this, this, GcsFileAttribute.class, cacheDir, true);
		}
		return cloudCache;
	}

	/**
	 * The folder's entries as they are stored, listed from the bucket page by page.
	 */
	public FolderIterator list(String sPath, boolean bReadOnly, boolean bForFileInfoOnly, boolean bCache)
	{
		return new GcsFolderIterator(this, cacheDir, config.getBucketName(), sPath, false, bCache);
	}

	public boolean isShutdown()
	{
		return shutdown;
	}

	/**
	 * Ends the use of the destination: its cache is closed and answers no more.
	 */
	public synchronized void shutdown()
	{
		shutdown = true;
		if (cloudCache != null)
		{
			cloudCache.purge();
		}
	}

	public CloudManager getCloudManager()
	{
		return this;
	}

	public GcsConfig getConfig()
	{
		return config;
	}

	/**
	 * The key of a child of a folder key: the folder and the name, joined by one "/".
	 */
	public String getFullPath(String sPath, String sName)
	{
		if (sPath == null || sPath.isEmpty()) return sName;
		// "docs" + "a.txt" and "docs/" + "a.txt" both give "docs/a.txt". A null or empty folder
		// gives the bare name.
		return sPath.endsWith("/") ? sPath + sName : sPath + "/" + sName;
	}

	/**
	 * One page of the objects and sub-folders directly under the folder key, from the marker on.
	 */
	public ListObjectsResult listObjects(String sBucketName, String sPath, String sMarker) throws GcsException
	{
		return listObjects(sBucketName, sPath, sMarker, true);
	}

	/**
	 * One page of the objects under the folder key, from the marker on: those directly under it
	 * with their sub-folders (bOneLevel), or all of them at any depth.
	 */
	public ListObjectsResult listObjects(String sBucketName, String sPath, String sMarker, boolean bOneLevel) throws GcsException
	{
		// The prefix always ends in "/" unless it is empty, so "docs" lists "docs/x" but not
		// "docs2/x". An empty prefix lists the whole bucket.
		String prefix = sPath == null || sPath.isEmpty() ? "" : (sPath.endsWith("/") ? sPath : sPath + "/");
		// The "/" delimiter (%2F) folds deeper keys into CommonPrefixes. A null or empty marker is
		// left out, so listing starts at the first key.
		String url = config.getEndpoint() + "/" + encode(sBucketName) + "?" + (bOneLevel ? "delimiter=%2F&" : "") + "max-keys=" + pageSize + "&prefix=" + encode(prefix)
			+ (sMarker == null || sMarker.isEmpty() ? "" : "&marker=" + encode(sMarker));
		HttpURLConnection con = request("GET", url);
		Element root = xml(con, url).getDocumentElement();
		List<ObjectSummary> objects = new ArrayList<>();
		NodeList contents = root.getElementsByTagName("Contents");
		for (int i = 0; i < contents.getLength(); i++)
		{
			Element c = (Element) contents.item(i);
			objects.add(new ObjectSummary(text(c, "Key"), text(c, "LastModified"), text(c, "Size")));
		}
		List<CommonPrefix> prefixes = new ArrayList<>();
		NodeList common = root.getElementsByTagName("CommonPrefixes");
		for (int i = 0; i < common.getLength(); i++)
		{
			prefixes.add(new CommonPrefix(text((Element) common.item(i), "Prefix")));
		}
		// NextMarker is null when the answer has none. Only an IsTruncated of exactly "true" means
		// more pages follow.
		return new ListObjectsResult(prefix, objects, prefixes, text(root, "NextMarker"), "true".equals(text(root, "IsTruncated")));
	}

	/**
	 * The attribute of the object under the key; its time is the one set in its "mtime" metadata,
	 * else the time it was stored.
	 */
	public FileAttribute getObjectAttribute(String sBucketName, String sPath) throws GcsException
	{
		String url = objectUrl(sBucketName, sPath);
		HttpURLConnection con = request("HEAD", url);
		status(con, url);
		String mtime = con.getHeaderField(MTIME_HEADER);
		// The mtime metadata is read as decimal milliseconds; a value that is not a number throws
		// NumberFormatException, not GcsException.
		long lastModified = mtime != null ? Long.parseLong(mtime)
			: ZonedDateTime.parse(con.getHeaderField("Last-Modified"), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
		String name = PathUtil.getName(sPath);
		return new GcsFileAttribute(sPath, name, FsoType.FILE, lastModified, con.getContentLengthLong(), 0);
	}

	/**
	 * The data of the object under the key.
	 */
	public InputStream getObject(String sBucketName, String sPath) throws GcsException
	{
		String url = objectUrl(sBucketName, sPath);
		HttpURLConnection con = request("GET", url);
		// The status is checked first, so an error answer becomes a GcsException carrying its HTTP
		// status and code.
		status(con, url);
		try
		{
			return con.getInputStream();
		}
		catch (IOException e)
		{
			throw new GcsException("[GcsManager.getObject] Failed to read " + url, 0, null, e);
		}
	}

	/**
	 * Stores the file's data (none for null) as the object under the key.
	 */
	public void putObject(String sBucketName, String sPath, File data) throws GcsException
	{
		String url = objectUrl(sBucketName, sPath);
		HttpURLConnection con = request("PUT", url);
		con.setDoOutput(true);
		// The length is fixed before the body is sent, so the file must keep this size until the
		// copy ends. Null data stores an empty object.
		con.setFixedLengthStreamingMode(data == null ? 0 : data.length());
		try (OutputStream out = con.getOutputStream())
		{
			if (data != null)
			{
				Files.copy(data.toPath(), out);
			}
		}
		catch (IOException e)
		{
			throw new GcsException("[GcsManager.putObject] Failed to send " + url, 0, null, e);
		}
		status(con, url);
	}

	/**
	 * Copies an object to another key of the bucket; with a time, the copy's "mtime" metadata is
	 * that time, else the object's metadata is copied with it.
	 */
	public void copyObject(String sBucketName, String sFromPath, String sToPath, Long mtime) throws GcsException
	{
		String url = objectUrl(sBucketName, sToPath);
		HttpURLConnection con = request("PUT", url);
		con.setRequestProperty("x-goog-copy-source", "/" + encode(sBucketName) + "/" + encode(sFromPath).replace("%2F", "/"));
		if (mtime != null)
		{
			// With REPLACE, the copy's metadata comes from this request, which is how the given
			// mtime is set.
			con.setRequestProperty("x-goog-metadata-directive", "REPLACE");
			con.setRequestProperty(MTIME_HEADER, String.valueOf(mtime));
		}
		con.setDoOutput(true);
		con.setFixedLengthStreamingMode(0);
		status(con, url);
	}

	public void deleteObject(String sBucketName, String sPath) throws GcsException
	{
		String url = objectUrl(sBucketName, sPath);
		status(request("DELETE", url), url);
	}

	private String objectUrl(String sBucketName, String sPath)
	{
		// The "/" in the key is kept, so "a b/c" gives ".../a%20b/c".
		return config.getEndpoint() + "/" + encode(sBucketName) + "/" + encode(sPath).replace("%2F", "/");
	}

	/**
	 * The entry a stored file name encodes, in the form {name}.{hex size}.{hex last
	 * modified}.{extension}.
	 */
	@Override
	public FileAttribute parseZipName(String sName) throws CloudException
	{
		// For "a.b.10.ff.gz" this gives name "a.b", size 0x10 = 16 and last modified 0xff = 255.
		// The fields are found from the end, so dots in the name are kept.
		int dot1 = sName.lastIndexOf('.');
		int dot2 = dot1 > 0 ? sName.lastIndexOf('.', dot1 - 1) : -1;
		int dot3 = dot2 > 0 ? sName.lastIndexOf('.', dot2 - 1) : -1;
		// Fewer than three dots, or an empty name before the third dot from the end, is rejected.
		if (dot3 <= 0) throw new CloudException("[GcsManager.parseZipName] '" + sName + "' is not in correct format.");
		try
		{
			// An empty or non-hex field fails here and is thrown as a CloudException.
			long size = Long.parseLong(sName.substring(dot3 + 1, dot2), 16);
			long lastModified = Long.parseLong(sName.substring(dot2 + 1, dot1), 16);
			return new FileAttribute(sName.substring(0, dot3), FsoType.FILE, lastModified, size, 0, true, false);
		}
		catch (NumberFormatException e)
		{
			throw new CloudException("[GcsManager.parseZipName] '" + sName + "' is not in correct format. (" + e.getMessage() + ")", e);
		}
	}

	@Override
	public Logger getLogger()
	{
		return LOGGER;
	}

	private HttpURLConnection request(String method, String url) throws GcsException
	{
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod(method);
			// The token is read from the config on every request, so a replaced token is used by
			// the next call.
			con.setRequestProperty("Authorization", "Bearer " + config.getAccessToken());
			return con;
		}
		catch (IOException e)
		{
			throw new GcsException("[GcsManager.request] Failed to call " + url, 0, null, e);
		}
	}

	private static void status(HttpURLConnection con, String url) throws GcsException
	{
		try
		{
			int status = con.getResponseCode();
			if (status >= 400)
			{
				String code = null;
				InputStream err = con.getErrorStream();
				if (err != null)
				{
					try (InputStream in = err)
					{
						byte[] body = in.readAllBytes();
						if (body.length > 0)
						{
							// The error body's Code element is added to the message. A body that
							// is not XML ends in the catch below, as a failure with status 0.
							code = text(DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse(new java.io.ByteArrayInputStream(body)).getDocumentElement(), "Code");
						}
					}
				}
				throw new GcsException("[GcsManager] HTTP " + status + (code == null ? "" : " " + code) + " from " + url, status, code, null);
			}
		}
		catch (GcsException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new GcsException("[GcsManager] Failed to call " + url, 0, null, e);
		}
	}

	private static Document xml(HttpURLConnection con, String url) throws GcsException
	{
		// An error answer is thrown here instead of being parsed as a listing.
		status(con, url);
		try (InputStream in = con.getInputStream())
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
		catch (Exception e)
		{
			throw new GcsException("[GcsManager] Failed to read the answer of " + url, 0, null, e);
		}
	}

	private static String text(Element e, String tag)
	{
		NodeList l = e.getElementsByTagName(tag);
		// The first element with the tag at any depth below e; null when there is none.
		return l.getLength() == 0 ? null : l.item(0).getTextContent();
	}

	private static String encode(String s)
	{
		// URLEncoder turns a space into "+", which a URL path keeps as a plus sign, so "%20" is
		// used instead. For example, "a b+c" gives "a%20b%2Bc", and "/" gives "%2F".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
