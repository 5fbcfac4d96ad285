package com.ixdaria.cbs.obs.access.user;

/**
 * Enum class for the type of Report.
 * <BR>
 */
public enum DownloadReport$Type
{
    /**
     * The three report kinds a download can be requested for; no constant carries any data.
     */
    BACKUP,
    RESTORE,
    RESTORE_DRILL;
}
