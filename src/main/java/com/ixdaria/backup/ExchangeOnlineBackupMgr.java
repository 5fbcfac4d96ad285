package com.ixdaria.backup;

/**
 * A source manager that reads a Microsoft 365 mailbox: a task reads each item's data and attributes
 * through it (its stream reports its length) and keeps the item's creation time and size.
 */
public interface ExchangeOnlineBackupMgr
{
}
