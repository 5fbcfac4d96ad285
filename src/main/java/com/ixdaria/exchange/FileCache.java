package com.ixdaria.exchange;

/**
 * What a destination's service hands back to the manager it works for: the log its messages go
 * to.
 */
public abstract class FileCache
{
    protected final AbstractFileManager owner;

    protected FileCache(AbstractFileManager owner)
    {
        this.owner = owner;
    }

    private String username;
    private String password;
    private String accessToken;
    private String userId;
    private java.util.Date expiryDate;

    /** A service that signs in as username with password (fileFactoryKey names its cache; none when null). */
    protected FileCache(AbstractFileManager owner, String username, String password, String fileFactoryKey)
    {
        this(owner);
        this.username = username;
        this.password = password;
    }

    public AbstractFileManager getManager()
    {
        return owner;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    /** The access token of the sign-in: signed in again (refreshAccessToken) when there is none or it has expired. */
    public synchronized String getAccessToken()
    {
        // Refreshes when no token is held or its expiry has passed; with no expiry date, a held
        // token is kept until it is null.
        if (accessToken == null || (expiryDate != null && !expiryDate.after(new java.util.Date())))
        {
            accessToken = refreshAccessToken();
        }
        return accessToken;
    }

    /** Signs in again and answers the new token; a service without a sign-in of its own keeps the token it has. */
    protected String refreshAccessToken()
    {
        return accessToken;
    }

    protected void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public String getUserId()
    {
        return userId;
    }

    protected void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * Null means the token has no expiry time, so getAccessToken refreshes only when the token
     * itself is null.
     */
    protected void setExpiryDate(java.util.Date expiryDate)
    {
        this.expiryDate = expiryDate;
    }

    public void log(String sTag, String sMsg)
    {
        owner.logMessage(sTag, sMsg);
    }
}
