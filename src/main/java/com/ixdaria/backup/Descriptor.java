package com.ixdaria.backup;

/**
 * Names a component: its version, vendor and path.
 */
public interface Descriptor
{
    public String getName();

    public String getVersion();

    public String getVendor();

    public String getPath();

    public String getDescription();
}
