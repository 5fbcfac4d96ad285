package com.ixdaria.office365;

/**
 * OAuth client credentials of an account: the client id and secret, the refresh token, the access
 * token (an empty one counts as none), the authority host and the scope the token is for.
 */
public class OAuthCredentials extends Credentials
{
    private final String clientId;
    private final String clientSecret;
    private final String refreshToken;
    private final String authorityHost;
    private final String scope;

    public OAuthCredentials(String clientId, String clientSecret, String refreshToken, String accessToken,
                            String authorityHost, String scope)
    {
        // An empty access token is passed up as null, so an empty and a missing token reach
        // Credentials alike.
        super(accessToken == null || accessToken.isEmpty() ? null : accessToken);
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.refreshToken = refreshToken;
        this.authorityHost = authorityHost;
        this.scope = scope;
    }

    @Override
    public String toString()
    {
        // Leaves out the secret, refresh token and access token, so printing the credentials shows
        // none of them.
        return "OAuthCredentials[" + clientId + " @ " + authorityHost + ", " + scope + "]";
    }
}
