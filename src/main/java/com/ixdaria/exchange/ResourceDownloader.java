/*
 * Downloads one resource over HTTP or HTTPS, optionally through a SOCKS or HTTP(S) proxy, into a
 * local file. The host, port, protocol, proxy and user all come from DownloadSettings. Version and
 * product strings from the constructor are sent as request parameters. download validates its
 * arguments, then gets a stream from openInputStream, which picks a client class and retries the
 * GET. It copies the bytes to the destination file and deletes that file if the copy does not
 * finish.
 */
package com.ixdaria.exchange;

import com.ixdaria.aua.UpdateLogger;
import com.ixdaria.http.*;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class ResourceDownloader
{
	/**
	 * Used both as the stream buffer sizes and as the copy chunk size.
	 */
	private final int bufferSize = 8192;

	private boolean ignoreFailure = false;

	private String auaVersion = null;
	private String productVersion = null;
	private String productId = null;
	private String javaVersion = null;

	private DownloadSettings downloadConfig = null;

	/**
	 * Parameter names under which buildRequestParams sends the matching values with the GET.
	 */
	private String userKey = "u";
	private String auaVersionKey = "auaver";
	private String productVersionKey = "prodver";
	private String productIdKey = "prodid";
	private String javaVersionKey = "javaver";
	private String subAdminHostKey = "SubAdminHost";

	private UpdateLogger logger = null;

	public ResourceDownloader(DownloadSettings downloadConfig, String auaVersion, String productVersion, String productId, String javaVersion, UpdateLogger logger)
	{
		this.downloadConfig = downloadConfig;
		this.auaVersion = auaVersion;
		this.productVersion = productVersion;
		this.productId = productId;
		this.javaVersion = javaVersion;
		this.logger = logger;
	}

	public boolean download(String sResPath, File file) throws IOException
	{
		// No download configured
		if (downloadConfig == null)
		{
			// With no settings, nothing is fetched and the call still reports success.
			return true;
		}

		// An empty resource path or a null destination is rejected below in the same way.
		if ("".equals(downloadConfig.getHost()))
		{
			throw new IOException("host attribute is required");
		}

		if ("".equals(sResPath))
		{
			throw new IOException("path attribute is required");
		}

		if (file == null)
		{
			throw new IOException("dest attribute is required");
		}

		if (file.exists() && file.isDirectory())
		{
			throw new IOException("The specified dest is a directory");
		}

		// A writable existing file is overwritten; FileOutputStream truncates it.
		if (file.exists() && !file.canWrite())
		{
			throw new IOException("Can't write to " + file.getAbsolutePath());
		}

		logger.info("Download file from: " + downloadConfig.getUrl() + " to: " + file.getAbsolutePath());

		long totalLength = 0;

		InputStream in = openInputStream(sResPath);
		if (in == null)
		{
			logger.error("Unable to create input stream from " + downloadConfig.getUrl() + " to " + file);
			// With ignoreFailure set, a null stream is logged and reported as false instead of an
			// IOException.
			if (ignoreFailure)
				return false;
			throw new IOException("Unable to create input stream from " + downloadConfig.getUrl() + " to " + file);
		}
		// The stream is wrapped for buffering and CRC32 checksumming. The copy below reads through
		// this wrapper.
		CheckedInputStream cin = new CheckedInputStream(new BufferedInputStream(in, bufferSize), new CRC32());

		boolean success = false;
		int count = 0;

		// make sure the directory are created (if possible)
		File parent = file.getParentFile();
		// The mkdirs result is ignored. If the folders cannot be made, the FileOutputStream
		// constructor throws instead.
		if (parent != null && !parent.exists())
		{
			parent.mkdirs();
		}

		try
		{
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file), bufferSize);

			try
			{
				byte[] buffer = new byte[bufferSize];
				int n;
				// Copies in chunks of at most bufferSize bytes until read returns -1 at end of
				// stream.
				while ((n = cin.read(buffer)) != -1)
				{
					count += n;

					out.write(buffer, 0, n);
				}
				success = true;
			}
			finally
			{
				// The output is closed before deleting, so the partial file is no longer held open
				// when delete runs.
				out.close();

				// we only delete the file if it was an error
				if (!success)
				{
					file.delete();
				}
			}
		}
		finally
		{
			// The input is closed even when the output file could not be opened.
			cin.close();
		}

		if (!success)
		{
			throw new IOException("Incomplete download from " + downloadConfig.getUrl() + " to " + file);
		}

		return true;

	}

	private HashMap buildRequestParams()
	{
		HashMap params = new HashMap();
		String userValue = downloadConfig.getUser();
		// A value is sent only if it is non-null, non-blank after trimming and does not end with
		// "}". For example, " abc " is sent as "abc", while "" and "x}" are left out.
		if (userValue != null && !userValue.trim().equals("") && !userValue.trim().endsWith("}"))
		{
			params.put(userKey, userValue.trim());
		}
		if (auaVersion != null && !auaVersion.trim().equals("") && !auaVersion.trim().endsWith("}"))
		{
			params.put(auaVersionKey, auaVersion.trim());
		}
		if (productVersion != null && !productVersion.trim().equals("") && !productVersion.trim().endsWith("}"))
		{
			params.put(productVersionKey, productVersion.trim());
		}
		if (productId != null && !productId.trim().equals("") && !productId.trim().endsWith("}"))
		{
			params.put(productIdKey, productId.trim());
		}
		if (javaVersion != null && !javaVersion.trim().equals("") && !javaVersion.trim().endsWith("}"))
		{
			params.put(javaVersionKey, javaVersion.trim());
		}
		// The sub-admin host is read from the settings on each call, unlike the version fields
		// fixed at construction.
		String subAdminHost = downloadConfig.getSubAdminHost();
		if (subAdminHost != null && !subAdminHost.trim().equals("") && !subAdminHost.trim().endsWith("}"))
		{
			params.put(subAdminHostKey, subAdminHost.trim());
		}

		return params;
	}

	private InputStream openInputStream(String sPath) throws IOException
	{
		HttpClient client = null;
		String protocol = downloadConfig.getProtocol();
		String host = downloadConfig.getHost();
		String port = downloadConfig.getPort();
		// Only the exact protocol "https" selects the HTTPS clients; any other value, null
		// included, takes the plain HTTP branch.
		if ("https".equals(protocol))
		{
			if (downloadConfig.isProxyEnabled())
			{
				// The proxy type is matched case-sensitively. An unrecognised type, or "http"
				// under HTTPS, uses a direct client even though a proxy is enabled.
				if ("sock5".equals(downloadConfig.getProxyType()))
				{
					client = new HttpsSocks5Client(downloadConfig.getProxyHost(), downloadConfig.getProxyPort(), downloadConfig.getProxyUser(), downloadConfig.getProxyPassword());
				}
				else if ("sock4".equals(downloadConfig.getProxyType()))
				{
					client = new HttpsSocks4Client(downloadConfig.getProxyHost(), downloadConfig.getProxyPort());
				}
				else if ("https".equals(downloadConfig.getProxyType()))
				{
					// The proxy credentials are taken from the download settings.
					client = new HttpsProxyClient(downloadConfig.getProxyHost(), downloadConfig.getProxyPort(), downloadConfig.getProxyUser(), downloadConfig.getProxyPassword());
				}
				else
				{
					client = new HttpsClient();
				}
			}
			else
			{
				client = new HttpsClient();
			}
		}
		else
		{
			if (downloadConfig.isProxyEnabled())
			{
				if ("sock5".equals(downloadConfig.getProxyType()))
				{
					client = new HttpSocks5Client(downloadConfig.getProxyHost(), downloadConfig.getProxyPort(), downloadConfig.getProxyUser(), downloadConfig.getProxyPassword());
				}
				else if ("sock4".equals(downloadConfig.getProxyType()))
				{
					client = new HttpSocks4Client(downloadConfig.getProxyHost(), downloadConfig.getProxyPort());
				}
				else if ("http".equals(downloadConfig.getProxyType()))
				{
					// The HTTP branch accepts "http" as the proxy type where the HTTPS branch
					// expects "https".
					client = new HttpProxyClient(downloadConfig.getProxyHost(), downloadConfig.getProxyPort(), downloadConfig.getProxyUser(), downloadConfig.getProxyPassword());
				}
				else
				{
					client = new HttpClient();
				}
			}
			else
			{
				client = new HttpClient();
			}
		}

		logger.info("Create InputStream on : " + protocol + "://" + host + ":" + port + sPath);
		int retry = 0;
		Throwable t = null;
		HashMap params = buildRequestParams();
		// Only IOException is retried. retry goes 1, 2, 3 on the first three failures, and the
		// fourth failure makes it 4, so the exception is rethrown after at most four calls to
		// doGet. Other exceptions propagate at once.
		while (retry <= 3)
		{
			try
			{
				return client.doGet(host, port, sPath, params);
			}
			catch (IOException e)
			{
				if (++retry > 3)
				{
					throw e;
				}
			}
		}
		return null;
	}
}
