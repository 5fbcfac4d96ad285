package com.ixdaria.exchange;

/**
 * The HTTP methods a drive's typed requests (OneDriveClient.sendRequest) and the Graph service's
 * requests (sharepoint.GraphCloudService) are sent with.
 */
public enum HttpMethod
{
    /**
     * sendRequest sends name(), so each constant must spell the HTTP verb exactly.
     */
    GET,
    POST,
    PATCH
}
