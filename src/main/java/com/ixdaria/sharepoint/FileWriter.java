package com.ixdaria.sharepoint;

/**
 * A writer that writes the restored file's target itself, with no temp file between.
 */
public abstract class FileWriter extends FileWriter2
{
    protected FileWriter( RestoreContext context, RestoreFileInfo info )
    {
        super( context, info );
    }

    /**
     * Writes straight to the target, so there is never a temp file to move.
     */
    public boolean isIndirect()
    {
        return false;
    }
}
