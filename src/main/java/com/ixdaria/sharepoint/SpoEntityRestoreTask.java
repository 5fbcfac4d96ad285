package com.ixdaria.sharepoint;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Restores entities of a SharePoint Online backup to the account's sites: the paths are mapped to
 * the target by the rewriter, and each entity goes through the restorer of its kind. Restored to a
 * local folder, a list's items are written there as a listing instead.
 */
public class SpoEntityRestoreTask extends AccessParams
{
    public SpoEntityRestoreTask( SharePointContext context, Locale locale, OwnerProfile owner, PrefixRewriter pathMapper )
    {
        super( context, locale, owner.createManager( context.getTempFile( "spo" ).getParentFile() ), pathMapper );
    }

    /**
     * Restores the list at the backed-up path (".../{S}site/{L}name") with its items, or the
     * workflow definition at ".../{W}name" (through SharePointWorkflowRestorer, into that site).
     */
    public void restore( String path, RestoreTarget policy )
    {
        // Only the marker of the last path segment decides; a workflow segment makes this a
        // workflow restore.
        boolean workflow = FileFilterConstants.parse( path.substring( path.lastIndexOf( '/' ) + 1 ) ) == FileFilterConstants.WORKFLOW;
        // a restore to a local folder takes the list's files (the command's walk) and its items as
        // a listing beside them, not the list (a workflow has no files)
        if ( logger instanceof ItemSessionContext && ( ( ItemSessionContext ) logger ).isRoot() )
        {
            if ( !workflow )
                writeListing( path );
            return;
        }
        String parent = path.substring( 0, path.lastIndexOf( '/' ) );
        // The list or workflow name comes from the last segment, and the site from the segment
        // before it.
        String name   = FileFilterConstants.decode( path.substring( path.lastIndexOf( '/' ) + 1 ) );
        String site   = FileFilterConstants.decode( parent.substring( parent.lastIndexOf( '/' ) + 1 ) );
        AbstractSharePointRestorer restorer = workflow ? new SharePointWorkflowRestorer() : new SharePointListRestorer();
        // the workflow restorer addresses the site it resolves for the path: the backed-up site
        PrefixRewriter siteMapper = new PrefixRewriter( parent, parent, parent, parent );
        if ( workflow )
            pathMappers.add( siteMapper );
        try
        {
            // Only workflows get their own visitor. Lists pass null and keep the default walk.
            restorer.restore( restorer.newRestoreContext( this, path, site, policy, workflow ? new RestoreWithSource( new WorkflowSource( restorer ) ) : null,
                    new ListInfo( path, name ) ) );
        }
        finally
        {
            pathMappers.remove( siteMapper );
        }
    }

    /**
     * The walk of a workflow definition: the part's decision table has no branch for workflows (its
     * fallback answers "NotSupport"); selected, a workflow is restored by the user's conflict mode
     * instead. The table's other answers (an invalid parent, not selected) stand.
     */
    private static class WorkflowSource extends DefaultRestoreVisitor
    {
        WorkflowSource( AbstractSharePointRestorer restorer )
        {
            super( restorer );
        }

        @Override
        protected RestoreDecision decideRestoreAction( SharePointRestoreContext context, ListPart targetType, ChangeFlags selection )
        {
            RestoreDecision table = context.decideRestoreAction( targetType, selection );
            // Only a selection to overwrite that the table answers with "NotSupport" is changed.
            // Every other answer is returned as the table gives it.
            return selection.overwrite && "NotSupport".equals( table.reason ) ? new RestoreDecision( selection, context.policy.getConflictMode(), "Selected" ) : table;
        }
    }

    /**
     * Writes the backed-up items of the list at the path as "&lt;list&gt;.csv" in its site's folder
     * (the command's zipFiles): a header of the items' field names, then a row of each item.
     */
    @SneakyThrows
    private void writeListing( String path )
    {
        List<JSONObject> items = new ArrayList<JSONObject>();
        Set<String> names = new TreeSet<String>();
        for ( Object o : logger.listItems( path, null ) )
        {
            RestoreFileRecord r = ( RestoreFileRecord ) o;
            // Only item folders are read; the list's own metadata and other entries are passed
            // over.
            if ( FileFilterConstants.parse( r.getName() ) != FileFilterConstants.LIST_ITEM )
                continue;
            String id = FileFilterConstants.decode( r.getName() );
            for ( Object m : logger.listItems( path + "/" + r.getName() + "/{MF}" + id, null ) )
            {
                RestoreFileRecord meta = ( RestoreFileRecord ) m;
                // Only the metadata file of each item is read, not its attachments or content.
                if ( RefType.parse( meta.getName() ) != RefType.METADATA )
                    continue;
                try ( InputStream in = logger.openStream( new FileEntry( meta ), null ) )
                {
                    // The whole metadata file is read into memory and parsed as UTF-8 JSON.
                    JSONObject item = new JSONObject( new String( in.readAllBytes(), StandardCharsets.UTF_8 ) );
                    items.add( item );
                    names.addAll( item.keySet() );
                }
            }
        }
        // Service annotations are dropped from the header. The TreeSet keeps the columns sorted by
        // name.
        names.removeIf( n -> n.startsWith( "odata." ) );
        List rows = new ArrayList();
        rows.add( new ArrayList<String>( names ) );
        for ( JSONObject item : items )
        {
            List<String> row = new ArrayList<String>();
            for ( String n : names )
                row.add( item.isNull( n ) ? "" : String.valueOf( item.get( n ) ) );
            rows.add( row );
        }
        String parent = path.substring( 0, path.lastIndexOf( '/' ) );
        // Written in the parent folder, named after the decoded list name, as in "Tasks.csv".
        logger.zipFiles( parent, FileFilterConstants.decode( path.substring( path.lastIndexOf( '/' ) + 1 ) ) + ".csv", rows );
    }
}
