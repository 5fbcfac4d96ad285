/*
 * Drive API bound to one user principal; its resource URL is the Graph users path for that
 * principal.
 */
package com.ixdaria.outlook;

public class UserDriveApi extends DriveApi
{
    private final String userPrincipal;

    public UserDriveApi(AuthContext authContext, RootApi rootApi, String userPrincipal)
    {
        super(authContext, rootApi, userPrincipal);
        this.userPrincipal = userPrincipal;
    }

    @Override
    public String getResourceUrl(String accessToken)
    {
        // The access token argument is ignored, so principal p yields getGraphUrl() +
        // "/v1.0/users/p".
        return getGraphUrl() + "/v1.0/users/" + userPrincipal;
    }

    @Override
    protected String getBaseUrl() throws CloudException
    {
        return super.getBaseUrl();
    }
}
