package com.ixdaria.afc.microsoft.exchange.mapi;

import com.ixdaria.ani.util.SelectionKey;

/**
 * STAND-IN for the MAPI library's public folder record: selected by its path, shown by its
 * display name.
 */
public class PublicFolderInfo extends SelectionKey
{
    private final String displayName;

    public PublicFolderInfo(String path, String displayName)
    {
        super(path);
        this.displayName = displayName;
    }

    public String getPath()
    {
        return getKey();
    }

    public String getDisplayName()
    {
        return displayName;
    }
}
