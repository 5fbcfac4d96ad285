package com.ixdaria.obx.cxp.cloud;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A destination on a storage service of the client's destination layer that the settings name by
 * its type (OneDrive, OneDrive4Biz, Azure, OpenStack, ReplicationServer, SFTP, S3, Swift, OSS, OBS: the backup server, GCS: Google Cloud Storage, CloudDrive: Amazon Cloud Drive): the top directory is a
 * folder there, reached with the service's own settings (address, account, container ...).
 */
public class StorageDestination extends AbstractDestination
{
	/** The types of storage this destination stands for. */
	public static final List TYPES = Arrays.asList("OneDrive", "OneDrive4Biz", "Azure", "OpenStack", "ReplicationServer", "SFTP", "S3", "Swift", "OSS", "OBS", "GCS", "CloudDrive", "Backblaze", "Dropbox", "Rackspace", "AWSCompatible", "Wasabi", "CTYun");

	private final String type;

	/**
	 * Starts empty, and callers fill it through getSettings since there is no setter.
	 */
	private final Properties settings = new Properties();

	/**
	 * The type is not checked against TYPES, so any string is kept.
	 */
	public StorageDestination(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	/** The service's settings, by key. */
	public Properties getSettings()
	{
		return settings;
	}
}
