package com.ixdaria.outlook;

/**
 * A filter a caller hands to a listing (the Outlook listings list every entry of a folder).
 */
public interface ListFilter
{
}
