package com.ixdaria.restore;

/**
 * The client's version and build ("" when the build carries none).
 */
public class VersionInfo
{
    private final String version;

    public VersionInfo(String version)
    {
        // Null is stored as "", so the getters never return null.
        this.version = version == null ? "" : version;
    }

    public String getVersion()
    {
        return version;
    }

    /** The build: the last number of the version. */
    public String getBuild()
    {
        return version.substring(version.lastIndexOf('.') + 1);
    }
}
