/*
 * Builds Graph request URLs scoped to one user id under /users/, on the endpoint inherited from
 * UserScopedRequest.
 */
package com.ixdaria.office365;

public class OneDriveRequest extends UserScopedRequest
{
    private final String userId;

    public OneDriveRequest(GraphContext context, Credentials heIn, String userId)
    {
        super(context, heIn);
        this.userId = userId;
    }

    @Override
    public String buildUrl(String path)
    {
        // For example, endpoint E and user id u7 give "E/v1.0/users/u7".
        return getEndpoint() + "/" + "v1.0" + "/users/" + userId;
    }

    @Override
    protected String getAccessToken()
            throws AuthException
    {
        return super.getAccessToken();
    }
}
