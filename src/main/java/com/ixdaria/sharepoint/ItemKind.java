package com.ixdaria.sharepoint;

/**
 * Whether a list item is a folder or a file (or a plain item).
 */
public enum ItemKind
{
    /**
     * Plain list items count as FILE as well.
     */
    FILE,
    FOLDER
}
