package com.ixdaria.afc;

/**
 * A software version: major and minor parts, and the full version (major + "." + minor).
 */
public interface VersionInfo
{
    /**
     * Major "8" and minor "3" give the full version "8.3".
     */
    String getFullVersion();

    String getMajorVersion();

    String getMinorVersion();
}
