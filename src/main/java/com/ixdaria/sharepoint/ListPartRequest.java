package com.ixdaria.sharepoint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The entity source of a walk over the parts of one restored list (its folders and items): each
 * part found is read into the entity class (or, for packed parts, the packer class registered
 * for it) and handed to restoreItem, with the list restored on the target and the list's state.
 */
public abstract class ListPartRequest extends EntitySource
{
    protected final ListPart part;

    protected final Class entityClass;

    protected final RestoreFilter filter;

    protected final RestoreSession2 session;

    /** The list on the target, as restored. */
    protected final ObjectGroup target;

    /** The list's restore result and the stage of its restore. */
    protected final ListItemWrapper wrapper;

    /**
     * Refers to the same object as wrapper, since both are set from one constructor argument.
     */
    protected final ListItemWrapper listItem;

    /**
     * Maps a ListPart to its packer class and is consulted before the entity class. The map is
     * raw, so only ListPart keys are ever matched.
     */
    protected final Map packers = new HashMap();

    protected ListPartRequest( ListPart part, Class entityClass, RestoreFilter filter, RestoreSession2 session, ObjectGroup target, ListItemWrapper wrapper )
    {
        this.part        = part;
        this.entityClass = entityClass;
        this.filter      = filter;
        this.session     = session;
        this.target      = target;
        this.wrapper     = wrapper;
        this.listItem    = wrapper;
    }

    @Override
    protected EntityFilter getFilter()
    {
        return filter;
    }

    /**
     * A packed part reads into its packer; a folder or file item into the entity class; other
     * parts (the list itself, its fields ...) are not this source's.
     */
    @Override
    protected Class resolveClass( ListPart targetType, String typeId )
    {
        // A registered packer takes precedence even for folder and file items.
        if ( packers.containsKey( targetType ) )
            return ( Class ) packers.get( targetType );
        // Only the part kind decides the class; typeId plays no role here. Null means this source
        // reads no class for the part.
        return targetType == ListPart.LIST_FOLDER_ITEM || targetType == ListPart.LIST_FILE_ITEM ? entityClass : null;
    }

    /**
     * An item whose metadata cannot be read is made from its backed-up record.
     */
    @Override
    protected ObjectGroup createGroup( FileEntry target, ListPart targetType, List refs )
    {
        // The backed-up record is the only source here. The part kind and refs are handed on for
        // the subclass to apply.
        return createInfoFromBf( target.getRecord(), targetType, refs );
    }

    /**
     * Restores the part; a failure is passed on unless the stage may be skipped.
     */
    @Override
    protected boolean visit( AbstractSharePointRestorer restorer, RestoreSession2 session, ListPart targetType, String path, String parentPath,
            ObjectGroup group, ChangeFlags changeFlags )
    {
        // A part the filter rejects returns false before restoreItem runs, so nothing of it
        // reaches the target.
        if ( !filter.acceptsListPart( targetType ) )
            return false;
        try
        {
            return restoreItem( restorer, session, targetType, path, parentPath, group, changeFlags );
        }
        catch ( Exception e )
        {
            // The subclass judges from the path and the error. True swallows the failure and
            // reports the part as not restored; otherwise the same exception is rethrown
            // unchanged.
            if ( shouldSkipStage( path, e ) )
                return false;
            throw e;
        }
    }

    protected RestoreDecision decideRestore( SharePointRestoreContext context, ListPart part, ChangeFlags changeFlags )
    {
        // Delegates to the inherited decision so that a subclass can override it per part.
        return decideRestoreAction( context, part, changeFlags );
    }

    /**
     * Returns whether the part was restored. A thrown exception passes through shouldSkipStage in
     * visit.
     */
    protected abstract boolean restoreItem( AbstractSharePointRestorer restorer, RestoreSession2 session, ListPart part, String vPath, String relativePath,
            ObjectGroup metadata, ChangeFlags changeFlags );

    protected abstract boolean shouldSkipStage( String vPath, Exception nagging );

    protected abstract ObjectGroup createInfoFromBf( RestoreFileRecord record, ListPart part, List fields );
}
