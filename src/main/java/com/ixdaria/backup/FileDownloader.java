/*
 * Downloads one path from the server described by ConnectionSettings into a local file, using a
 * direct or proxied, plain or secure stream factory chosen from those settings. download validates
 * its inputs, then clears or prepares the destination. It then calls openStream, which picks the
 * factory, builds request headers with buildHeaders and retries stream creation. The bytes are
 * copied through buffers of bufferSize, and a partly written file is deleted if copying fails.
 * Each openStream call also refreshes proxyUser and proxyPassword from the settings.
 */
package com.ixdaria.backup;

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

public class FileDownloader
{
	private final int bufferSize = 8 * 1024;

	private ConnectionSettings settings;

	/**
	 * Starts false, so download throws when openStream yields no stream; when true, download logs
	 * and returns false instead.
	 */
	private boolean ignoreMissing = false;

	private String proxyUser = null;

	private String proxyPassword = null;

	private String auaVersion = null;

	private String prodVersion = null;

	private String prodId = null;

	private String javaVersion = null;

	private String userKey = "u";

	private String auaVersionKey = "auaver";

	private String prodVersionKey = "prodver";

	private String prodIdKey = "prodid";

	private String javaVersionKey = "javaver";

	private String subAdminHostKey = "SubAdminHost";

	private Logger2 logger;

	public FileDownloader(ConnectionSettings settings, String auaVersion, String prodVersion, String prodId, String javaVersion, Logger2 logger)
	{
		this.settings = settings;
		this.auaVersion = auaVersion;
		this.prodVersion = prodVersion;
		this.prodId = prodId;
		this.javaVersion = javaVersion;

		this.logger = logger;
	}

	/**
	 * Returns true after a completed copy, or when there are no settings, in which case nothing is
	 * fetched; returns false only for a missing stream with ignoreMissing set.
	 */
	public boolean download(String path, File dest) throws IOException
	{
		if(settings == null)
		{
			// no setting
			return true;
		}

		// Only an empty host is rejected here; a null host passes this check.
		if("".equals(settings.getHost()))
		{
			throw new IOException("host attribute is required");
		}

		if("".equals(path))
		{
			throw new IOException("path attribute is required");
		}

		if(dest == null)
		{
			throw new IOException("dest attribute is required");
		}

		// An existing file is removed first, so the copy starts from an empty destination; a
		// directory at dest is refused.
		if(dest.exists() == true)
		{
			if(dest.isDirectory() == true)
			{
				throw new IOException("The specified dest is a directory");
			}

			if((dest.delete() == false) || (dest.exists() == true))
			{
				throw new IOException("Can't delete " + dest.getAbsolutePath());
			}
		}
		else
		{
			// A missing parent is created along with all its ancestors; a dest with no parent part
			// skips this step.
			final File parentDir = dest.getParentFile();
			if((parentDir != null) //
				&& (parentDir.exists() == false))
			{
				if((parentDir.mkdirs() == false) || (parentDir.exists() == false))
				{
					throw new IOException("Can't create parent directory " + parentDir.getAbsolutePath());
				}
			}
		}

		String request = settings.getBaseUrl() + (path);
		logger.info("Download file from " + request + " to " + dest.getAbsolutePath());

		InputStream is = this.openStream(path);
		if(is == null)
		{
			if(this.ignoreMissing == false)
			{
				throw new IOException("Unable to create input stream from " + request + " to " + dest);
			}
			else
			{
				logger.info("Unable to create input stream from " + request + " to " + dest);
				return false;
			}
		}

		CheckedInputStream cis = new CheckedInputStream(new BufferedInputStream(is, this.bufferSize), new CRC32());

		boolean success = false;
		int readLen = 0;
		int size = 0;
		try
		{
			OutputStream os = new BufferedOutputStream(new FileOutputStream(dest), this.bufferSize);
			try
			{
				byte[] buf = new byte[this.bufferSize];
				while((readLen = cis.read(buf)) != -1)
				{
					size += readLen;
					os.write(buf, 0, readLen);
				}
				success = true;
			}
			finally
			{
				os.close();
				// Reached when the copy loop threw; the partial file is removed so that no
				// truncated download is left at dest.
				if(success == false)
				{
					dest.delete();
				}
			}
		}
		finally
		{
			cis.close();
		}

		if(success == false)
		{
			throw new IOException("Incomplete download from " + request + " to " + dest);
		}

		return true;
	}

	/**
	 * Adds a header only when its value is non-null, not blank after trimming and not ending in a
	 * closing brace; the trimmed value is what gets sent. For example, a prodVersion of " 7.1 "
	 * gives prodver=7.1, while a value such as "${prodver}" is left out.
	 */
	private HashMap buildHeaders()
	{
		HashMap headers = new HashMap();

		String val = settings.getUser();
		if((val != null) //
			&& (val.trim().equals("") == false) //
			&& (val.trim().endsWith("}") == false))
		{
			headers.put(userKey, val.trim());
		}

		val = auaVersion;
		if((val != null) //
			&& (val.trim().equals("") == false) //
			&& (val.trim().endsWith("}") == false))
		{
			headers.put(auaVersionKey, val.trim());
		}

		val = prodVersion;
		if((val != null) //
			&& (val.trim().equals("") == false) //
			&& (val.trim().endsWith("}") == false))
		{
			headers.put(prodVersionKey, val.trim());
		}

		val = prodId;
		if((val != null) //
			&& (val.trim().equals("") == false) //
			&& (val.trim().endsWith("}") == false))
		{
			headers.put(prodIdKey, val.trim());
		}

		val = javaVersion;
		if((val != null) //
			&& (val.trim().equals("") == false) //
			&& (val.trim().endsWith("}") == false))
		{
			headers.put(javaVersionKey, val.trim());
		}

		val = settings.getSubAdminHost();
		if((val != null) //
			&& (val.trim().equals("") == false) //
			&& (val.trim().endsWith("}") == false))
		{
			headers.put(subAdminHostKey, val.trim());
		}

		return headers;
	}

	private InputStream openStream(String path) throws IOException
	{
		PlainStreamFactory creator = null;

		// Protocol and proxy type are matched case-insensitively; any protocol other than https
		// uses the plain factories.
		String protocol = settings.getProtocol();
		String host = settings.getHost();
		String port = settings.getPort();
		this.proxyUser = settings.getProxyUsername();
		this.proxyPassword = settings.getProxyPassword();

		if("https".equalsIgnoreCase(protocol))
		{
			if(settings.isProxyEnabled())
			{
				// The proxy type picks the secure factory: sock5 passes credentials, sock4 does
				// not, and https or http both use the HTTPS proxy factory. An unknown type
				// connects directly.
				if("sock5".equalsIgnoreCase(settings.getProxyType()) == true)
				{
					// is sock5
					creator = new Sock5SecureStreamFactory(settings.getProxyHost(), settings.getProxyPort(), //
						settings.getProxyUsername(), settings.getProxyPassword());
				}
				else if("sock4".equalsIgnoreCase(settings.getProxyType()) == true)
				{
					// sock4 proxy
					creator = new Sock4SecureStreamFactory(settings.getProxyHost(), settings.getProxyPort());
				}
				else if("https".equalsIgnoreCase(settings.getProxyType()) == true || //
					"http".equalsIgnoreCase(settings.getProxyType()) == true)
				{
					// http proxy
					creator = new HttpsProxyStreamFactory(settings.getProxyHost(), settings.getProxyPort(), this.proxyUser, this.proxyPassword);
				}
				else
				{
					// no proxy
					creator = new DirectStreamFactory();
				}
			}
			else
			{
				creator = new DirectStreamFactory();
			}
		}
		else
		{
			if(settings.isProxyEnabled())
			{
				// Unlike the https branch, only http selects the HTTP proxy factory here; a proxy
				// type of https falls through to PlainStreamFactory.
				if("sock5".equalsIgnoreCase(settings.getProxyType()) == true)
				{
					// is sock5
					creator = new Sock5StreamFactory(settings.getProxyHost(), settings.getProxyPort(), //
						settings.getProxyUsername(), settings.getProxyPassword());
				}
				else if("sock4".equalsIgnoreCase(settings.getProxyType()) == true)
				{
					// sock4 proxy
					creator = new Sock4StreamFactory(settings.getProxyHost(), settings.getProxyPort());
				}
				else if("http".equalsIgnoreCase(settings.getProxyType()) == true)
				{
					// http proxy
					creator = new HttpProxyStreamFactory(settings.getProxyHost(), settings.getProxyPort(), this.proxyUser, this.proxyPassword);
				}
				else
				{
					// no proxy
					creator = new PlainStreamFactory();
				}
			}
			else
			{
				creator = new PlainStreamFactory();
			}
		}

		logger.debug("Create InputStream on : " + protocol + "://" + host + ":" + port + path);
		InputStream rtn = null;
		IOException exception = null;
		int retry = 0;
		final int MAX_TRY = 3;

		// Headers are built once and reused by every attempt.
		HashMap headers = this.buildHeaders();

		// Retries immediately, with no delay: the first attempt plus up to MAX_TRY retries, so
		// four tries in all. After the fourth failure retry is 4, which is above MAX_TRY, and the
		// last IOException is thrown.
		while(true)
		{
			try
			{
				rtn = creator.createInputStream(host, port, path, headers, true);
				exception = null;
				break;
			}
			catch(IOException e)
			{
				retry++;
				exception = e;

				if(retry > MAX_TRY)
				{
					break;
				}
			}
		}

		if(exception != null)
		{
			throw exception;
		}
		// If the factory returned null, null is passed back, and download handles that case
		// through ignoreMissing.
		return rtn;
	}

}
