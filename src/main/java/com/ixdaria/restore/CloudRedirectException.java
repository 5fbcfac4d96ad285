/*
 * An error from the storage server that carries the bucket name and the endpoint to send its
 * requests to, both kept as given.
 */
package com.ixdaria.restore;

/**
 * A bucket's requests must go to another endpoint.
 */
public class CloudRedirectException extends CloudRemoteException
{
    private final String bucketName;

    private final String endPoint;

    /**
     * The message goes to the one-argument CloudRemoteException constructor, so no cause is kept.
     */
    public CloudRedirectException(String bucketName, String endPoint, String msg)
    {
        super(msg);
        this.bucketName = bucketName;
        this.endPoint = endPoint;
    }

    public String getBucketName()
    {
        return bucketName;
    }

    public String getEndPoint()
    {
        return endPoint;
    }
}
