package com.ixdaria.exchange;

/**
 * The settings of a cloud destination a manager logs in with: its name, the folder ("bucket")
 * it keeps its files in ("$AppRoot" for the app's own folder), the app's client id and the
 * OAuth tokens.
 */
public class CloudSession
{
    /**
     * Only refreshToken and accessToken change after construction; the other fields stay as given.
     */
    private String name;
    private String bucketName;
    private String clientId;
    private String refreshToken;
    /**
     * Not a constructor argument: null until a sign-in stores one through setAccessToken.
     */
    private String accessToken;

    public CloudSession(String name, String bucketName, String clientId, String refreshToken)
    {
        this.name = name;
        this.bucketName = bucketName;
        this.clientId = clientId;
        this.refreshToken = refreshToken;
    }

    public String getName()
    {
        return name;
    }

    public String getBucketName()
    {
        return bucketName;
    }

    public String getClientId()
    {
        return clientId;
    }

    public String getRefreshToken()
    {
        return refreshToken;
    }

    /** The refresh token the token endpoint handed on with the last access token. */
    public void setRefreshToken(String refreshToken)
    {
        this.refreshToken = refreshToken;
    }

    public String getAccessToken()
    {
        return accessToken;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }
}
