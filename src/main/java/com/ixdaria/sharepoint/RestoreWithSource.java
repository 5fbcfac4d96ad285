/*
 * Restore options that also carry an entity source.
 */
package com.ixdaria.sharepoint;

public class RestoreWithSource extends RestoreOptions
{
    protected EntitySource source;
    
    protected RestoreWithSource( EntitySource source )
    {
        this.source = source;
    }
}
