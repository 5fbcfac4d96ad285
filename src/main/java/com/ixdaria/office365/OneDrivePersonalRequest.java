/*
 * Builds Graph URLs that address the signed-in user through /me/ on the host of the given user
 * account, and reports its manager as the service manager.
 */
package com.ixdaria.office365;

public class OneDrivePersonalRequest extends GraphRequest
{

    private final Office365OneDrivePersonalManager manager;
    private final UserAccount user;

    public OneDrivePersonalRequest(GraphContext context, OAuthCredentials heIn, Office365OneDrivePersonalManager manager, UserAccount user)
    {
        super(context, heIn);

        this.manager = manager;
        this.user = user;
    }

    @Override
    public String buildUrl(String path)
    {
        return "https://" + user.getHost() + "/" + "v1.0" + "/me/";
    }

    public Office365OneDrivePersonalManager getManager()
    {
        return manager;
    }

    @Override
    public ServiceManager getServiceManager()
    {
        // Returns the manager given at construction, which may be null.
        return getManager();
    }
}
