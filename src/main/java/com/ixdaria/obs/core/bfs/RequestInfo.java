package com.ixdaria.obs.core.bfs;

import jakarta.servlet.http.HttpServletRequest;

/**
 * The upload request a message came in, and its type: a new file (0) or an updated file (1).
 */
public class RequestInfo
{
    public static final int NEW_FILE = 0;

    public static final int UPDATED_FILE = 1;

    private final HttpServletRequest request;

    private final int type;

    public RequestInfo(HttpServletRequest request, int type)
    {
        this.request = request;
        this.type = type;
    }

    public HttpServletRequest getRequest()
    {
        return request;
    }

    public boolean isUpdatedFile()
    {
        // Any type other than UPDATED_FILE counts as not updated, NEW_FILE included, so an unknown
        // type is treated as a new file.
        return type == UPDATED_FILE;
    }
}
