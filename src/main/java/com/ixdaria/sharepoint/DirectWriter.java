package com.ixdaria.sharepoint;

/**
 * A writer whose task runs beside the writes (started when it is opened, not when the file is
 * written).
 */
public abstract class DirectWriter extends FileWriter2
{
    /**
     * Adds nothing but its kind to FileWriter2.
     */
    protected DirectWriter( RestoreFileSet fileSet, RestoreFileInfo info )
    {
        super( fileSet, info );
    }
}
