package com.ixdaria.exchange;

/**
 * The settings of a OneDrive destination.
 */
public class CloudConfig extends CloudSession
{
    /**
     * Passes all four settings on unchanged; the access token starts unset.
     */
    public CloudConfig(String name, String bucketName, String clientId, String refreshToken)
    {
        super(name, bucketName, clientId, refreshToken);
    }
}
