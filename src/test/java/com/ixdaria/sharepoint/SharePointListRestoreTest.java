/*
 * Builds a backup from a list in the M365Server by feeding the list's and each item's properties
 * into BackupListing. SharePointListRestorer then runs twice through the restore helper. The first
 * run goes into a site without the list, the second back into the source site after both items
 * changed. PrefixRewriter moves the backed-up /{S}team paths to the target site, and
 * REPLACE_IF_EXIST lets selected items overwrite existing ones. Results are read with the items
 * helper, which renders each item as Title:Score, and from the messages collected in the listing's
 * log.
 */
package com.ixdaria.sharepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.restore.ExistFileMode;

import stubs.m365.M365Server;

/** Restoring a backed-up SharePoint list with its items into a site of the stand-in. */
class SharePointListRestoreTest
{
    @TempDir
    Path temp;

    /**
     * The list's backup path; its items sit below it as {LI}id.
     */
    static final String LIST = "/{S}team/{L}Tasks";

    /**
     * Into a new site, the backed-up list is made with its items; into its own site, the list is
     * found and the selected item is written over its changed copy, while the item not selected
     * keeps its change.
     */
    @Test
    void listAndItemsRestoreIntoTheTargetSite() throws Exception
    {
        try ( M365Server server = new M365Server() )
        {
            SharePointService service = new SharePointService( new SharePointRestClient( "token", temp.toFile() ), new ProxyConfig( 3, 10 ), server.getEndpoint() );
            String team = server.getEndpoint() + "/sites/team";
            Node list = service.createList( team, Map.of( "Title", "Tasks", "BaseTemplate", 100, "Description", "Team tasks" ), null );
            int plan = service.createListItem( team, list, null, Map.of( "Title", "Plan", "Score", 7 ), null, null ).getInt( "Id" );
            int review = service.createListItem( team, list, null, Map.of( "Title", "Review", "Score", 3 ), null, null ).getInt( "Id" );
            BackupListing backup = new BackupListing( temp.toFile() );
            // The backup holds what the site returns, so restored values can be compared with the
            // originals.
            backup.list( LIST, list.getProperties() );
            backup.item( LIST, plan, service.getListItem( team, "Tasks", plan, null, null ).getProperties() );
            backup.item( LIST, review, service.getListItem( team, "Tasks", review, null, null ).getProperties() );

            // /sites/target has no Tasks list, so the restore must create it, carrying the
            // backed-up description.
            restore( service, backup, "/sites/target" );
            String target = server.getEndpoint() + "/sites/target";
            assertEquals( "Team tasks", service.getListByTitle( target, "Tasks", null, null ).getString( "Description" ) );
            // Both items are selected, so both are written.
            assertEquals( List.of( "Plan:7", "Review:3" ), items( service, target ) );
            assertTrue( backup.log.contains( "List 'Tasks' created at /sites/target/Lists/Tasks (Selected)" ), backup.log.toString() );

            // After the backup, Plan's title and Review's score change in the source site.
            service.setListItemFieldValues( team, list, plan, Map.of( "Title", "Changed" ), null );
            service.setListItemFieldValues( team, list, review, Map.of( "Score", 4 ), null );
            // Deselecting Review's metadata file leaves only Plan's item selected for writing
            // back.
            backup.selected.remove( LIST + "/{LI}" + review + "/{MF}" + review + "/{M}" + review );
            restore( service, backup, "/sites/team" );
            // Plan gets its backed-up title back while Review keeps its changed score 4.
            assertEquals( List.of( "Plan:7", "Review:4" ), items( service, team ) );
            assertTrue( backup.log.contains( "List 'Tasks' found at /sites/team/Lists/Tasks (Selected)" ), backup.log.toString() );
        }
    }

    private static List<String> items( SharePointService service, String site )
    {
        List<String> items = new ArrayList<>();
        // Each item is rendered as Title:Score, for example Plan:7, in the order getListItems
        // returns them.
        for ( Object o : service.getListItems( site, "Tasks", null, null ) )
            items.add( ( ( EntryReference ) o ).getString( "Title" ) + ":" + ( ( EntryReference ) o ).getInt( "Score" ) );
        return items;
    }

    private static void restore( SharePointService service, BackupListing backup, String site )
    {
        SpoManager manager = new SpoManager( new PathMapper( service ), "token" );
        // The rewriter is given /{S}team and the target site, so the same backup can be restored
        // into either site.
        AccessParams params = new AccessParams( backup, Locale.ROOT, manager, new PrefixRewriter( "/{S}team", site, "/", "/" ) );
        SharePointListRestorer restorer = new SharePointListRestorer();
        // The list is addressed by its backup path and the title Tasks; REPLACE_IF_EXIST lets an
        // existing selected item be overwritten.
        restorer.restore( restorer.newRestoreContext( params, LIST, "team", new RestoreTarget( ExistFileMode.REPLACE_IF_EXIST, false, false ), null,
                new ListInfo( LIST, "Tasks" ) ) );
    }
}
