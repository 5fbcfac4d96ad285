package com.ixdaria.sharepoint;

/**
 * The item kinds as SharePoint numbers them (FileSystemObjectType).
 */
public class ItemKindUtil
{
    /**
     * 1 for a folder, 0 for a file or item.
     */
    public static int of( ItemKind kind )
    {
        // Anything but FOLDER, null included, gives 0.
        return kind == ItemKind.FOLDER ? 1 : 0;
    }
}
