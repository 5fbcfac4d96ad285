package com.ixdaria.sharepoint;

/**
 * A filter on the items that a listing of the backed-up SharePoint content returns.
 */
public interface ItemFilter
{
}
