package com.ixdaria.sharepoint;

/**
 * The backup set details of a backed-up SharePoint file, as the restore reads them.
 */
public class FileDetail
{
}
