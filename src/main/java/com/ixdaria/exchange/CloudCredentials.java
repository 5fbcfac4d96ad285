package com.ixdaria.exchange;

/**
 * What a destination's requests are signed with: the access token of the sign-in and the URL of
 * the storage service it names.
 */
public interface CloudCredentials
{
    String getAccessToken();

    /**
     * The base URL the storage service's requests are sent to.
     */
    String getEndpointUrl();
}
