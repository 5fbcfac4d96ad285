package com.ixdaria.exchange;

/**
 * The HTTP methods a drive's typed requests (OneDriveClient.sendRequest) are sent with.
 */
public enum HttpMethod
{
    GET
}
