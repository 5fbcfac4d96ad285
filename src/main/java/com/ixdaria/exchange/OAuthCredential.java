package com.ixdaria.exchange;

/**
 * The OAuth 2 access token of a destination of a Microsoft 365 tenant: a token manager that signs
 * in at the tenant once its name is known.
 */
public class OAuthCredential extends TokenManager
{
    public OAuthCredential(AbstractFileManager manager, DestinationType type, CloudSession session, String clientId, String clientSecret, String tenantName)
    {
        super(manager, session);
        // Set right after construction, so the token manager signs in at this tenant.
        setTenantName(tenantName);
    }
}
