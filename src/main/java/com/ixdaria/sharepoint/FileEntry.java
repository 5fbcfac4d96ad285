package com.ixdaria.sharepoint;

/**
 * One entry (list, item, file, metadata) of a SharePoint backup, as the restore walks them.
 */
public class FileEntry
{
}
