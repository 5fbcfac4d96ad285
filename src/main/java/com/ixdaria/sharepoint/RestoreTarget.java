package com.ixdaria.sharepoint;

import com.ixdaria.restore.ExistFileMode;

/**
 * Where and how a SharePoint restore writes: what happens to a selected item that exists on the
 * target, whether lookup columns pull in the lists they point at, and whether the target is the
 * original location.
 */
public class RestoreTarget
{
    private final ExistFileMode conflictMode;

    private final boolean resolveLookup;

    private final boolean originalLocation;

    public RestoreTarget( ExistFileMode conflictMode, boolean resolveLookup, boolean originalLocation )
    {
        this.conflictMode     = conflictMode;
        this.resolveLookup    = resolveLookup;
        this.originalLocation = originalLocation;
    }

    public ExistFileMode getConflictMode()
    {
        return conflictMode;
    }

    public boolean isResolveLookup()
    {
        return resolveLookup;
    }

    public boolean isOriginalLocation()
    {
        return originalLocation;
    }
}
