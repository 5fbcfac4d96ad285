package com.ixdaria.cloud;

import org.apache.log4j.Logger;

/**
 * An Amazon Cloud Drive destination as the cloud services and listings of this package use it:
 * its settings and the client of its REST API.
 */
public class CloudDriveManager extends CloudManager
{
	private static final Logger LOGGER = Logger.getLogger(CloudDriveManager.class);

	private final CloudDriveConfig config;
	private final CloudDriveClient client;

	public CloudDriveManager(CloudDriveConfig config, CloudDriveClient client)
	{
		this.config = config;
		this.client = client;
	}

	public CloudDriveConfig getConfig()
	{
		return config;
	}

	public CloudDriveClient getClient()
	{
		return client;
	}

	/**
	 * The path of a child of a folder: the folder path and the name, joined by one "/".
	 */
	public String getFullPath(String sFolder, String sName)
	{
		// A null or empty folder gives the name alone. A folder that already ends in "/" gets no
		// second one: "a/" and "b" give "a/b".
		if (sFolder == null || sFolder.isEmpty()) return sName;
		return sFolder.endsWith("/") ? sFolder + sName : sFolder + "/" + sName;
	}

	/**
	 * The entry a stored file name encodes, in the form {name}.{hex size}.{hex last
	 * modified}.{extension}.
	 */
	@Override
	public FileAttribute parseZipName(String sName) throws CloudException
	{
		// Dots are found from the end, so the name part may hold dots itself: "x.y.1f.3e8.zip"
		// gives name "x.y", size 31 and time 1000.
		int dot1 = sName.lastIndexOf('.');
		int dot2 = dot1 > 0 ? sName.lastIndexOf('.', dot1 - 1) : -1;
		int dot3 = dot2 > 0 ? sName.lastIndexOf('.', dot2 - 1) : -1;
		// A dot at index 0 does not count, so at least one character of name must come before the
		// three dots.
		if (dot3 <= 0) throw new CloudException("[CloudDriveManager.parseZipName] '" + sName + "' is not in correct format.");
		try
		{
			long size = Long.parseLong(sName.substring(dot3 + 1, dot2), 16);
			long lastModified = Long.parseLong(sName.substring(dot2 + 1, dot1), 16);
			// A stored file is given CRC 0, gzipped true and encrypted false.
			return new FileAttribute(sName.substring(0, dot3), FsoType.FILE, lastModified, size, 0, true, false);
		}
		catch (NumberFormatException e)
		{
			throw new CloudException("[CloudDriveManager.parseZipName] '" + sName + "' is not in correct format. (" + e.getMessage() + ")", e);
		}
	}

	@Override
	public Logger getLogger()
	{
		return LOGGER;
	}
}
