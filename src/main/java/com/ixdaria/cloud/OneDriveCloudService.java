/*
 * OneDrive cloud service that fetches its root path from the manager's root endpoint on first use
 * and caches it. Both file-attribute lookups always throw a CloudException.
 */
package com.ixdaria.cloud;

public class OneDriveCloudService implements CloudService, CloudFileService
{
	private String rootPath;
	private OneDriveManager cloudManager;
	private CloudApi cloudApi;
	private String rootId;
	
	public OneDriveCloudService(CloudApi cloudApi, OneDriveManager cloudManager, String rootId)
	{
		this.cloudApi = cloudApi;
		this.cloudManager = cloudManager;
		this.rootId = rootId;
	}
	
	@Override
	public String getRootPath()
	{
		// Only a null cache triggers a fetch. If the endpoint path itself is null, the lookup
		// repeats on every call.
		if(this.rootPath == null)
		{
			this.rootPath = this.cloudManager.getRootEndpoint().getPath();
		}
		return rootPath;
	}
	
	@Override
	public FileAttribute getFileAttribute(String path) throws CloudException
	{
		throw new CloudException("[OneDriveCloudService.getFileAttribute] Not supported for OneDrive service!");
	}

	@Override
	public FileAttribute getFileAttribute(String folderPath, String name) throws CloudException
	{
		throw new CloudException("[OneDriveCloudService.getFileAttribute] Not supported for OneDrive service!");
	}
}
