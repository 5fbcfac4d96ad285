/*
 * Exposes a drive client and manager through the cloud service interfaces, keeping the root path
 * given at construction. The service id comes from the manager's configuration, and both attribute
 * lookups reject every call with a CloudException.
 */
package com.ixdaria.cloud;

public class CloudDriveCloudService implements CloudService, CloudFileService
{
	private String serviceId;

	private CloudDriveManager manager;

	private CloudDriveClient client;

	private String rootPath;

	public CloudDriveCloudService(CloudDriveClient client, CloudDriveManager manager, String rootPath)
	{
		this.client = client;

		this.manager = manager;

		this.rootPath = rootPath;
	}

	@Override
	public String getId()
	{
		// resolved lazily from the manager's configuration
		if (this.serviceId == null)
		{
			// The first result is cached, so a later change to the configured id is not seen by
			// this instance.
			this.serviceId = this.manager.getConfig().getId();
		}

		return this.serviceId;
	}

	@Override
	public FileAttribute getFileAttribute(String objectId) throws CloudException
	{
		// Callers must be ready for this exception, since no object id ever yields an attribute
		// here.
		throw new CloudException("[CloudDriveCloudService.getFileAttribute] Not supported for CloudDrive service!");
	}

	@Override
	public FileAttribute getFileAttribute(String objectId, String revisionId) throws CloudException
	{
		throw new CloudException("[CloudDriveCloudService.getFileAttribute] Not supported for CloudDrive service!");
	}
}
