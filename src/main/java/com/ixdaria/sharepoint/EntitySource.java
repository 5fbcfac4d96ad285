package com.ixdaria.sharepoint;

import java.util.List;

/**
 * Where a restore walk gets its entities from and what it does with each one read.
 */
public abstract class EntitySource
{
    protected abstract EntityFilter getFilter();

    /**
     * The filter on the listing of an entity's children; none by default.
     */
    protected ItemFilter getItemFilter()
    {
        // Null means the children are listed unfiltered.
        return null;
    }

    protected abstract Class resolveClass( ListPart targetType, String typeId );

    protected abstract boolean visit( AbstractSharePointRestorer restorer, RestoreSession2 session, ListPart targetType, String path,
            String parentPath, ObjectGroup group, ChangeFlags changeFlags );

    /**
     * Whether the source deals with a metadata read error itself (the entity is then skipped).
     */
    protected boolean onError( String name, Exception e )
    {
        // False means the error is not handled here and goes on to the caller.
        return false;
    }

    /**
     * A group made without the metadata when it cannot be read; none by default.
     */
    protected ObjectGroup createGroup( FileEntry target, ListPart targetType, List refs )
    {
        // Null means no group can be made, so the entity has nothing to restore from.
        return null;
    }

    protected RestoreDecision decideRestoreAction( SharePointRestoreContext context, ListPart targetType, ChangeFlags changeFlags )
    {
        // Subclasses may override this. By default the context decides from the type and the
        // change flags.
        return context.decideRestoreAction( targetType, changeFlags );
    }
}
