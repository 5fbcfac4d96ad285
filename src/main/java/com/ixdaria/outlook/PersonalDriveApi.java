/*
 * Graph API for a personal OneDrive whose resource URL always addresses the signed-in user on the
 * tenant endpoint's host, with the owning manager as its service manager.
 */
package com.ixdaria.outlook;

public class PersonalDriveApi extends GraphApi
{
    private final Office365PersonalDriveManager owner;
    private final GraphEndpoint tenant;

    public PersonalDriveApi(AuthContext authContext, OAuthCredentials config, Office365PersonalDriveManager owner, GraphEndpoint tenant)
    {
        super(authContext, config);
        this.owner = owner;
        this.tenant = tenant;
    }

    @Override
    public String getResourceUrl(String sitePathUri)
    {
        String p = "https://" + tenant.getHost() + "/v1.0/me/";
        return p;
    }

    /**
     * Retrieve the manager.
     */
    public Office365PersonalDriveManager getManager()
    {
        return owner;
    }

    /**
     * Retrieve the manager.
     */
    @Override
    public CloudServiceManager getServiceManager()
    {
        return getManager();
    }
}
