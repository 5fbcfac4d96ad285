package com.ixdaria.exchange;

/**
 * The stored path of an uploaded item (with the account before it in multi-account mode).
 */
public class PathRecord
{
    /**
     * Stored as given; it is not normalized here.
     */
    private final String path;

    public PathRecord(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }
}
