package com.ixdaria.backup;

/**
 * A restore policy that recurses a directory hierarchy and restores only the selected entries.
 * 
 * You may restrict this policy further by overriding {@link #isSelected} and
 * {@link #allowsMultiple}.
 * 
 */
public class SelectiveRestorePolicy extends RestorePolicy
{
    protected SelectiveRestorePolicy()
    {
    }
    
    /** Whether this policy recurses the hierarchy to look for subentries to restore */
    protected boolean isRecursive()
    {
        return true;
    }

    /** Whether the given entry is supposed to be restored */
    protected boolean isSelected(FileSelection fileSel)
    {
        // An unfiltered selection is always selected; a filtered one needs a direct or parent
        // selection.
        return (!fileSel.filtered || (fileSel.directSelected || fileSel.parentSelected));
    }
    
    /** 
     * Return <code>true</code> to leave the restore method once an entry has been restored; with
     * <code>false</code> the search goes on through the remaining entries.
     */
    protected boolean allowsMultiple()
    {
        // Despite the name, false makes the search continue after a restored entry and true stops
        // it.
        return false;
    }
}
