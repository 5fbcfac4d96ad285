package com.ixdaria.sharepoint;

/**
 * How a restored SharePoint object came to be on the target: made new, found there already, or
 * not usable.
 */
public enum RestoreStatus
{
    NewCreate,
    AlreadyExist,
    Invalid
}
