package com.ixdaria.sharepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.cloudbacko.core.profile.BackupSet;

/** The walk of a SharePoint restore's job list over the backup. */
class RestoreJobListUtilTest
{
    @TempDir
    Path temp;

    /**
     * The walk yields each selected entry once (the newest selected first), and not the entries
     * under it that are not selected themselves: their restore is the selected entry's.
     */
    @Test
    void selectedEntriesComeOnceWithoutTheirContent() throws Exception
    {
        BackupListing backup = new BackupListing( temp.toFile() );
        backup.list( "/{S}team/{L}Notes", new JSONObject().put( "Title", "Notes" ) );
        backup.list( "/{S}team/{L}Tasks", new JSONObject().put( "Title", "Tasks" ) );
        backup.item( "/{S}team/{L}Tasks", 1, new JSONObject().put( "Title", "Plan" ) );
        ListingSource source = new ListingSource( backup );
        BackupSet set = new BackupSet();
        set.setID( "1" );
        // The walk starts from the site's two lists, which entries() sorts with Notes before
        // Tasks.
        RestoreSession session = new RestoreSession( set, "Current", SharePointScope.SITE_COLLECTIONS, source, source.entries( "/{S}team" ), new ArrayList<>(), temp.toFile() );

        RestoreJobListUtil walk = new RestoreJobListUtil( session, source, source, new TempTableFactory() );
        walk.start();
        List<String> paths = new ArrayList<>();
        while ( walk.hasNextItem() )
            paths.add( walk.nextItem().getPath() );
        walk.close();
        // Tasks comes first despite that sort. Its selected item is not yielded on its own,
        // because the list's restore includes it.
        assertEquals( List.of( "/{S}team/{L}Tasks", "/{S}team/{L}Notes" ), paths );
    }
}
