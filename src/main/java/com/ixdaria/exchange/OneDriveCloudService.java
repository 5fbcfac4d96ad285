/*
 * Holds a OneDrive client, manager and root ID, and reports the root name from the manager's
 * config, caching it on the first request; both getFileAttribute overloads always throw
 * CloudException2 as unsupported.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

public class OneDriveCloudService implements CloudService, CloudFileSystem
{
    private OneDriveClient client;
    private OneDriveManager manager;
    private String rootId = null;
    private String cachedRootName = null;
    
    public OneDriveCloudService(OneDriveClient client, OneDriveManager manager, String rootId)
    {
        this.client = client;
        this.manager = manager;
        this.rootId = rootId;
    }
    
    public String getRootName() 
    {
        // The name is fetched once, but a null name from the config leaves the cache null, so the
        // config is asked again on the next call.
        if (cachedRootName == null) {
            cachedRootName = manager.getConfig().getName();
        }
        return cachedRootName;
    }
    
    public FileAttribute getFileAttribute(String path) throws CloudException2
    {
        throw new CloudException2("[OneDriveCloudService.getFileAttribute] Not supported for OneDrive service!");
    }

    public FileAttribute getFileAttribute(String rootId, String path) throws CloudException2
    {
        throw new CloudException2("[OneDriveCloudService.getFileAttribute] Not supported for OneDrive service!");
    }
}
