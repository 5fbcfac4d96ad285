package com.ixdaria.backup;

/**
 * A source manager that reads a SharePoint Online site: a task reads each item's data through it,
 * raw and history files from the site's node store.
 */
public interface SharePointOnlineBackupMgr
{
}
