package com.ixdaria.exchange;

/**
 * Gives the access token a destination's requests are sent with.
 */
public interface TokenProvider
{
    /**
     * A call may refresh the token first, and throws HttpStatusException when that fails.
     */
    String getAccessToken() throws com.ixdaria.backup.HttpStatusException;

    /** The tenant the tokens are got at, once the sign-in has resolved it. */
    void setTenantName(String tenantName);
}
