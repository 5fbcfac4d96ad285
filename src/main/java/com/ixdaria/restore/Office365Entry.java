package com.ixdaria.restore;

/**
 * An entry of an Office 365 backup source (a user, a drive file, a mailbox item).
 */
public interface Office365Entry
{
}
