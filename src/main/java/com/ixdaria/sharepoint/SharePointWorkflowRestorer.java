/*
 * Restores SharePoint workflow definitions of two classes, WorkflowDef2013 and WorkflowDef2010.
 * createRestoreResult reads any existing target definition from the destination's metadata and
 * first restores the lists in the item's group through the handlers. It then either keeps the
 * existing definition or creates a new one under a free name, and records the outcome on the
 * context's object. restoreNext rewrites an existing definition in place when it differs from the
 * backup copy. Both methods report each step through a WorkflowRestoreProgress.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.ExistFileMode;

import java.util.List;

public class SharePointWorkflowRestorer extends AbstractSharePointRestorer
{
    @Override
    protected String getTag()
    {
        return "SharePointWorkflowRestorer";
    }

    @Override
    protected FileFilterConstants getTargetType()
    {
        return FileFilterConstants.WORKFLOW;
    }

    @Override
    protected Class getTargetClass( ListPart part )
    {
        if ( ListPart.WORKFLOW_V2010 == part ) return WorkflowDef2010.class;
        if ( ListPart.WORKFLOW_V2013 == part ) return WorkflowDef2013.class;

        return null;
    }

    @Override
    protected ResolvedEntity resolveTarget( SharePointRestoreContext context, RestoreResult source )
    {
        return EntityResolver.resolve( source.source.metadata, source.target.item );
    }

    @Override
    protected RestoreResult createRestoreResult(
        SharePointRestoreContext context, ListPart sourcePart, FileRef source, FileRef destination, ObjectGroup actual,
        RestoreDecision decision )
    {
        // deserialize WorkflowDef
        SpObject object = actual.getObject();

        // Only WorkflowDef objects are handled; anything else aborts this item with an unchecked
        // exception.
        if ( !( object instanceof WorkflowDef ) )
        {
            throw new RuntimeException( "[" + getTag() + ".doCreateEntity] Fail to deserialize WorkflowDefinition object" );
        }

        CallContext callContext = context.createTkContext();
        SharePointService service = context.getServiceContext();
        String webUrl = context.getResolvedPath();
        AccessParams params = context.getAccessParams();

        WorkflowDef source_def = ( WorkflowDef ) object;
        WorkflowDef target_def = null;

        RestoreStatus status = RestoreStatus.Invalid;
        int counter = 0;
        String name = source_def.getName();
        String fileName = source_def.getFileName();

        // When the destination carries session info, the existing target definition is read from
        // it. Otherwise target_def stays null and the item is treated as absent.
        if ( destination.metadata instanceof SessionInfoWrapper )
        {
            // find WorkflowDefinition
            SessionInfoWrapper wrapper = ( SessionInfoWrapper ) destination.metadata;
            WorkflowDefinitionReader reader = ( WorkflowDefinitionReader ) wrapper.getPayload();

            target_def = reader.read( destination.metadata );
        }

        WorkflowRestoreProgress progress = new WorkflowRestoreProgress( context.task, source_def );
        progress.reportName( name, source_def );

        // restore parent objects
        if ( decision.action != ExistFileMode.SKIP_RESTORE )
        {
            // restore WorkflowListObject(s)
            List<ObjectRef> lists = filterGroup( actual, FileFilterConstants.LIST, null, null );

            // Each list in the group is restored with fresh default options before the workflow is
            // created or updated, unless the decision is a skip.
            for ( ObjectRef list : lists )
            {
                applyHandlers( context, new RestoreOptions(), list.getPath() );
            }
        }

        // check conflict
        if ( ( target_def != null ) && ( decision.action != ExistFileMode.SKIP_RESTORE ) )
        {
            // found existing item
            progress.reportWithoutDetail( ItemStatus.AlreadyExist, !decision.selection.overwrite );

            // Create-new drops the existing definition and starts naming at index 1, so the
            // original name is never tried. Any other mode keeps the existing definition as
            // AlreadyExist and creates nothing.
            if ( decision.action == ExistFileMode.CREATE_NEW_IF_EXIST )
            {
                // set counter for new name
                counter = 1;
                target_def = null;
            }
            else
            {
                // keep existing definition
                status = RestoreStatus.AlreadyExist;
            }
        }

        // Reached when no definition exists or create-new cleared it. A skip decision here only
        // reports SkipCreate with the decision's reason.
        if ( target_def == null )
        {
            if ( decision.action == ExistFileMode.SKIP_RESTORE )
            {
                progress.reportWithDetail( ItemStatus.SkipCreate, decision.reason );
            }
            else
            {
                try
                {
                    List<WorkflowDef> definitions = null;
                    String newName;
                    String newFileName;

                    // Tries candidate names until neither the name nor the file name matches any
                    // definition on the site. Counter 0 uses the originals, while a create-new
                    // decision starts at index 1, then tries 2, and so on. The site's definition
                    // list is fetched on the first pass and reused for every later candidate.
                    do
                    {
                        newName = counter == 0 ? name : appendRestoredIndex( name, counter );
                        newFileName = counter == 0 ? fileName : appendRestoredIndex( fileName, counter );
                        counter++;

                        if ( definitions == null ) definitions = service.getWorkflowDefinitions( webUrl, callContext );
                    }
                    while ( findExistingDefinition( newName, newFileName, definitions ) != null );

                    // Progress shows the chosen file name, not the display name.
                    progress.reportName( newFileName, source_def );

                    if ( source_def instanceof WorkflowDef2013 )
                    {
                        progress.reportStatus( ItemStatus.Creating );

                        // restore workflow 2013
                        WorkflowDef2013 workflow = ( WorkflowDef2013 ) source_def;

                        // Each lookup takes a list title from the definition and finds the
                        // matching list entry in the group, then resolves it on the target. A
                        // title with no entry gives null.
                        Node parent = findWorkflowObject( params, actual, workflow.getParentListTitle() );
                        Node task = findWorkflowObject( params, actual, workflow.getTargetListTitle() );
                        Node history = findWorkflowObject( params, actual, workflow.getListTitle() );
                        // The type is null for a new 2013 item; the parent, task and history lists
                        // are passed in their own slots.
                        String workflowId = ItemWriter.saveItem(service, webUrl, workflow, newFileName, null, parent, task, history, callContext );

                        progress.reportStatus( ItemStatus.Created );

                        // Publishing follows the save and happens only when the backup copy was
                        // published.
                        if ( workflow.isPublished() )
                        {
                            progress.reportStatus( ItemStatus.Publishing );
                            ItemWriter.publish( service, webUrl, workflowId, callContext );
                            progress.reportStatus( ItemStatus.Published );
                        }

                        // lookup WorkflowDefinition
                        target_def = ItemWriter.getItem( service, webUrl, workflowId, callContext );
                        status = RestoreStatus.NewCreate;
                    }
                    else if ( source_def instanceof WorkflowDef2010 )
                    {
                        progress.reportStatus( ItemStatus.Creating );
                        // restore workflow 2010
                        WorkflowDef2010 workflow = ( WorkflowDef2010 ) source_def;

                        restoreWorkflow2010( context, actual, workflow, newName, newFileName );
                        progress.reportStatus( ItemStatus.Created );

                        // find new workflow definition
                        target_def = findDefinitionInSite( service , webUrl, newName, newFileName, callContext );
                        status = RestoreStatus.NewCreate;
                    }
                    else
                    {
                        throw new Exception( "Un-defined type" );
                    }

                }
                catch( Throwable error )
                {
                    // Any failure in naming, saving, publishing or re-reading is reported as
                    // FailCreate and leaves target_def null, so the method returns null below.
                    progress.reportError( ItemStatus.FailCreate, error );
                }
            }
        }

        // Null here means skipped or failed. An existing definition kept under a skip decision is
        // still recorded, with its status left as Invalid.
        if ( target_def == null ) return null;

        // prepare restore result
        String path = source.path;
        // The target path is the source path with a trailing slash, followed by the encoded
        // session identity of the target definition; for example, source path a/b gives a/b/ plus
        // that identity.
        if ( !path.endsWith( "/" ) ) path += "/";

        String sessionId = SessionInfoWrapper.encode( SessionInfoWrapper.identify( target_def ) );

        String targetPath = path + sessionId;
        context.getObject().recordRestore( context.path, source_def.getType(), targetPath, target_def.getType(), status, target_def.getName() );

        // Only a newly created definition marks the result as new; AlreadyExist and Invalid
        // outcomes pass false.
        return new RestoreResult( source, new EntityValue( targetPath, target_def ), RestoreStatus.NewCreate == status );
    }

    /**
     * Updates an existing target definition from the backup copy. A skip decision, or
     * skip-if-exist without the destination's force flag, only reports SkipUpdate and returns
     * null. A definition is rewritten only when both sides are the same class and differ by
     * equals; mismatched classes fall through untouched. The returned wrapper carries the re-read
     * definition only when isModified is set, and null otherwise.
     */
    @Override
    protected ListItemWrapper restoreNext(
        SharePointRestoreContext context, ListPart sourcePart, ListItemWrapper destination, ObjectGroup actual,
        RestoreDecision decision )
    {
        // deserialize source object
        SpObject object = actual.getObject();

        if ( !( object instanceof WorkflowDef ) )
        {
            throw new RuntimeException( "[" + getTag() + ".doUpdateEntity] Fail to deserialize WorkflowDefinition object" );
        }

        // The destination must already hold a resolved definition, because this path never creates
        // one.
        if ( !( destination.target.item instanceof WorkflowDef ) )
        {
            throw new RuntimeException( "[" + getTag() + ".doUpdateEntity] Fail to find object" );
        }

        WorkflowDef source_def = ( WorkflowDef ) object;
        WorkflowDef target_def = ( WorkflowDef ) destination.target.item;

        // indicator
        WorkflowRestoreProgress progress = new WorkflowRestoreProgress( context.task, target_def );
        progress.reportDefinition( target_def );

        // check conflict
        if ( decision.action == ExistFileMode.SKIP_RESTORE || ( !destination.force && ( decision.action == ExistFileMode.SKIP_IF_EXIST ) ) )
        {
            progress.reportWithDetail( ItemStatus.SkipUpdate, decision.reason );
            return null;
        }

        CallContext callContext = context.createTkContext();
        SharePointService service = context.getServiceContext();
        String webUrl = context.getResolvedPath();
        AccessParams params = context.getAccessParams();

        boolean isModified = false;

        if ( ( target_def instanceof WorkflowDef2013 ) && ( source_def instanceof WorkflowDef2013 ) )
        {
            WorkflowDef2013 overwritten_def = ( WorkflowDef2013 ) target_def;
            WorkflowDef2013 newer_def = ( WorkflowDef2013 ) source_def;

            // check for diff
            if ( !overwritten_def.equals( newer_def ) )
            {
                progress.reportStatus( ItemStatus.Updating );

                try
                {
                    Node parent = findWorkflowObject( params, actual, newer_def.getParentListTitle() );
                    Node task = findWorkflowObject( params, actual, newer_def.getTargetListTitle() );
                    Node history = findWorkflowObject( params, actual, newer_def.getListTitle() );

                    // Unlike the create path, which passes a null type, the update passes the
                    // existing definition's file name and type.
                    String workflowId = ItemWriter.saveItem(
                        service, webUrl, newer_def, overwritten_def.getFileName(), overwritten_def.getType(), parent,
                        task, history, callContext
                    );

                    progress.reportStatus( ItemStatus.Updated );

                    if ( newer_def.isPublished() )
                    {
                        progress.reportStatus( ItemStatus.Publishing );

                        ItemWriter.publish( service, webUrl, workflowId, callContext );

                        progress.reportStatus( ItemStatus.Published );
                    }

                    // Set once the save and any publish have succeeded.
                    isModified = true;
                    target_def = ItemWriter.getItem( service, webUrl, workflowId, callContext );
                }
                catch( Throwable error )
                {
                    progress.reportError( ItemStatus.FailUpdate, error );
                }
            }
        }
        else if ( ( target_def instanceof WorkflowDef2010 ) && ( source_def instanceof WorkflowDef2010 ) )
        {
            WorkflowDef2010 overwritten_def = ( WorkflowDef2010 ) target_def;
            WorkflowDef2010 newer_def = ( WorkflowDef2010 ) source_def;

            // check for diff
            if ( !overwritten_def.equals( newer_def ) )
            {
                progress.reportStatus( ItemStatus.Updating );

                try
                {
                    restoreWorkflow2010( context, actual, newer_def, overwritten_def.getName(), overwritten_def.getFileName() );
                    progress.reportStatus( ItemStatus.Updated );

                    isModified = true;
                    target_def = findDefinitionInSite( service, webUrl, overwritten_def.getName(), overwritten_def.getFileName(), callContext );
                }
                catch( Throwable error )
                {
                    progress.reportError( ItemStatus.FailUpdate, error );
                }
            }
        }

        // return result
        return new ListItemWrapper( destination, ( isModified ? target_def : null ), -1 );
    }

    protected boolean isUpdatable( ResolvedEntity target, ObjectGroup group )
    {
        return false;
    }

    /**
     * A workflow is always restored through its site, never on its own.
     */
    @Override
    protected boolean restoreDirect( DirectItem item, ObjectGroup group )
    {
        return false;
    }

    /**
     * Returns the first definition whose file name or display name matches, checking the file name
     * first on each entry; used to detect name collisions for candidate names.
     */
    private WorkflowDef findExistingDefinition( String name, String fileName, List<WorkflowDef> definitions )
    {
        for ( WorkflowDef definition : definitions )
        {
            if ( ValueUtil.isSameValue( fileName, definition.getFileName() ) )
            {
                return definition;
            }
            if ( ValueUtil.isSameValue( name, definition.getName() ) )
            {
                return definition;
            }
        }

        return null;
    }

    /**
     * Uses the same matching as findExistingDefinition but on a fresh listing fetched from the
     * site, so it can re-read a definition after it is written.
     */
    private WorkflowDef findDefinitionInSite( SharePointService service, String webUrl, String name, String fileName, CallContext callContext ) throws IOFailure
    {
        List<WorkflowDef> definitions = service.getWorkflowDefinitions( webUrl, callContext );

        for ( WorkflowDef definition : definitions )
        {
            if ( ValueUtil.isSameValue( fileName, definition.getFileName() ) )
            {
                return definition;
            }
            if ( ValueUtil.isSameValue( name, definition.getName() ) )
            {
                return definition;
            }
        }

        return null;
    }

    private void restoreWorkflow2010( SharePointRestoreContext context, ObjectGroup actual, WorkflowDef2010 source_def, String name, String fileName )
    {
        throw new RuntimeException( "Restore for Workflow 2010 is not supported" );
    }

    /**
     * Looks up the list entry with the given key in the group and resolves it to a target node;
     * returns null when the group has no such list.
     */
    private static Node findWorkflowObject( AccessParams params, ObjectGroup group, String key )
    {
        ObjectRef ref = findGroupItem( group, FileFilterConstants.LIST, null, key );

        if ( ref != null )
        {
            return SharePointListRestorer.resolveList( params, ref.getPath() );
        }

        return null;
    }

    /**
     * Finds the registered workflow target for the key and reads its definition through the reader
     * carried in its session info. Returns null when there is no target or its session info is not
     * a SessionInfoWrapper.
     */
    public static WorkflowDef getWorkflowDefinition( AccessParams params, String key )
    {
        // retrieve WorkflowDefinition
        ResolvedEntity entity = findTarget( params, FileFilterConstants.WORKFLOW.name(), key );
        SessionInfo session = ( entity != null ? entity.getSessionInfo() : null );

        WorkflowDef object = null;

        if ( session instanceof SessionInfoWrapper )
        {
            // read WorkflowDefinition
            SessionInfoWrapper wrapper = ( SessionInfoWrapper ) session;
            WorkflowDefinitionReader reader = ( WorkflowDefinitionReader ) wrapper.getPayload();

            object = reader.read( session );
        }

        return object;
    }
}
