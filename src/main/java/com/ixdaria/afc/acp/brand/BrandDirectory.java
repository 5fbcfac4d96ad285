package com.ixdaria.afc.acp.brand;

/**
 * The folders of a branding that hold one client application's own files.
 */
public enum BrandDirectory
{
    CUSTOM_OBM("custom_obm"),
    CUSTOM_ACB("custom_acb");

    private final String directory;

    BrandDirectory(String directory)
    {
        this.directory = directory;
    }

    /**
     * The folder name as written, e.g. "custom_obm" for CUSTOM_OBM.
     */
    public String getDirectory()
    {
        return directory;
    }
}
