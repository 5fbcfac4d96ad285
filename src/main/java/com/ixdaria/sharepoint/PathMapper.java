package com.ixdaria.sharepoint;

/**
 * The SharePoint service a restore's paths are resolved against.
 */
public class PathMapper
{
    private final SharePointService service;

    /**
     * This only holds the service, for getService.
     */
    public PathMapper( SharePointService service )
    {
        this.service = service;
    }

    public SharePointService getService()
    {
        return service;
    }
}
