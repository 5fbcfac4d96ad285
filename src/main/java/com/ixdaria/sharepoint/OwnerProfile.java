package com.ixdaria.sharepoint;

import java.io.File;

/**
 * The Microsoft 365 account a SharePoint backup set belongs to: the tenant's SharePoint root URL
 * (the Graph endpoint setting, com.ixdaria.office365.graph.endpoint, when none is given) and the
 * access token its calls are made with.
 */
public class OwnerProfile
{
    private final String rootUrl;

    private final String accessToken;

    public OwnerProfile( String rootUrl, String accessToken )
    {
        // Only a null URL falls back to the endpoint setting, which itself defaults to the public
        // Graph host; an empty URL is kept as given.
        this.rootUrl     = rootUrl != null ? rootUrl : System.getProperty( "com.ixdaria.office365.graph.endpoint", "https://graph.microsoft.com" );
        this.accessToken = accessToken;
    }

    public String getRootUrl()
    {
        return rootUrl;
    }

    /**
     * The manager a restore reaches the account's sites through; files the calls download are
     * kept in the temp folder.
     */
    public SpoManager createManager( File tempFolder )
    {
        // Each call builds a new service and client; the proxy makes up to 3 tries, waiting 10 ms
        // between them when the service names no wait.
        SharePointService service = new SharePointService( new SharePointRestClient( accessToken, tempFolder ), new ProxyConfig( 3, 10 ), rootUrl );
        return new SpoManager( new PathMapper( service ), accessToken );
    }
}
