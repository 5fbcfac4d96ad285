package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Which records of a folder a listing of the backup returns. Every folder and file by default;
 * the accepted ones are added to the list. "finalized" tells that the record's data are complete
 * in the backup (not a part still being written).
 */
public class ListingFilter
{
    /**
     * Subclasses override these hooks to drop records. The default always adds the record and
     * returns true, whatever context or finalized says.
     */
    protected boolean acceptDirectory( RestoreFileRecord record, ListingContext context, List accepted, boolean finalized )
    {
        accepted.add( record );
        return true;
    }

    protected boolean acceptFile( RestoreFileRecord record, ListingContext context, List accepted, boolean finalized )
    {
        accepted.add( record );
        return true;
    }
}
