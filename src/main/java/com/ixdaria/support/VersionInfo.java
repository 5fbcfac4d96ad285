/*
 * Wraps a version string unchanged, and every accessor and toString return that same string.
 */
package com.ixdaria.support;

/**
 * A version number as the agent reports it ("10.3.6.14").
 */
public class VersionInfo
{
    private final String version;

    public VersionInfo(String version)
    {
        this.version = version;
    }

    public String getVersion()
    {
        return version;
    }

    /**
     * Same value as getVersion.
     */
    public String getVersionNo()
    {
        return version;
    }

    public String toString()
    {
        return version;
    }
}
