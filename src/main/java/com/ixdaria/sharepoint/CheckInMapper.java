package com.ixdaria.sharepoint;

/**
 * The kind of a check-in (the check-in type SharePoint numbers 0, 1, 2).
 */
public enum CheckInMapper
{
    /**
     * The order of the constants matches SharePoint's numbers 0, 1, 2. Reordering them changes the
     * type sent.
     */
    MinorCheckIn,
    MajorCheckIn,
    OverwriteCheckIn
}
