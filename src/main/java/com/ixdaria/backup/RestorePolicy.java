package com.ixdaria.backup;

/**
 * Behavior filters that determine acceptance or rejection of entries during a restore process.<br>
 * <br>
 * The child classes fulfill the following purposes:
 * <ol>
 * <li> {@link SelectiveRestorePolicy} - recurses the tree hierarchy and restores selected
 * entries.</li>
 * <li> {@link DefaultRestorePolicy} - keeps the behavior of this class.</li>
 * <li> {@link DirectRestorePolicy} - lets the handler restore directly without metadata files.</li>
 * </ol>
 * Any of the above classes is used in conjunction with {@link RestoreHandler#restoreEntry}.
 */
public abstract class RestorePolicy 
{
    protected RestorePolicy()
    {
    }

    /** Whether this policy recurses the hierarchy to look for subentries to restore */
    protected boolean isRecursive()
    {
        // Non-recursive policies never look at subfolders for metadata files.
        return false;
    }
    
    /**
     * Return <code>true</code> for the types whose selection is taken from the path of their own
     * metadata file rather than from the requested path.
     */
    protected boolean acceptsType(ItemType type)
    {
        // The default accepts no type, so files keep the selection of the requested path.
        return false; 
    }
}
