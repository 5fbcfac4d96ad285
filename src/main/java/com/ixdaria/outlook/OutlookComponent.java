package com.ixdaria.outlook;

/**
 * Marks the parts of the Outlook tree (the manager and its listings).
 */
public interface OutlookComponent
{
}
