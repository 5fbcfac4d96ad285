/*
 * Adapts a drive from com.ixdaria.onedrive to CloudManager. API access, path joining and zip-name
 * parsing are delegated to the drive, and its results and exceptions are turned into this
 * package's types.
 */
package com.ixdaria.cloud;

import java.net.URI;

import org.apache.log4j.Logger;

import com.ixdaria.onedrive.FileEntry;

/**
 * A OneDrive destination as the cloud services and listings of this package use it: the drive
 * (com.ixdaria.onedrive.OneDriveManager) and the address of the destination's root folder.
 */
public class OneDriveManager extends CloudManager
{
	private static final Logger LOGGER = Logger.getLogger(OneDriveManager.class);

	private final com.ixdaria.onedrive.OneDriveManager drive;
	private final URI rootEndpoint;

	public OneDriveManager(com.ixdaria.onedrive.OneDriveManager drive, URI rootEndpoint)
	{
		this.drive = drive;
		this.rootEndpoint = rootEndpoint;
	}

	public CloudApi getCloudApi()
	{
		// Each call builds a new CloudApi around the drive's API.
		return new CloudApi(drive.getDriveApi());
	}

	public URI getRootEndpoint()
	{
		return rootEndpoint;
	}

	public String joinPath(String sBasePath, String sName)
	{
		return drive.getChildPath(sBasePath, sName);
	}

	@Override
	public FileAttribute parseZipName(String sName) throws CloudException
	{
		try
		{
			FileEntry entry = drive.parseZipName(sName);
			// A parsed name always becomes a FILE entry with crc 0, while the gzip and encryption
			// flags come from the parsed entry.
			return new FileAttribute(entry.getName(), FsoType.FILE, entry.getLastModified(), entry.getSize(), 0, entry.isGzipped(), entry.isEncrypted());
		}
		catch (com.ixdaria.onedrive.CloudException e)
		{
			// The drive's exception is rethrown as this package's CloudException, with the same
			// message and the original as the cause.
			throw new CloudException(e.getMessage(), e);
		}
	}

	@Override
	public Logger getLogger()
	{
		return LOGGER;
	}
}
