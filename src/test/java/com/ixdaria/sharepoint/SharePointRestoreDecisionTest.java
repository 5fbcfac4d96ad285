/*
 * Tests how SharePointRestoreContext.decideRestoreAction picks an action and a reason for each
 * ListPart. Each context is built over a backup listing in a temp folder, with a SharePointService
 * aimed at a fixed local address. The decide helper sets the overwrite, enabled and verbose flags
 * and joins the decision's action and reason. Contexts without parent options are top-level, and
 * contexts with a RestoreOptions are pulled in by another restore. A site registered with an
 * Invalid restore status makes every part below it skip.
 */
package com.ixdaria.sharepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.restore.ExistFileMode;

/** The restore decision of a SharePoint Online restore: what a selection of each part does. */
class SharePointRestoreDecisionTest
{
    @TempDir
    Path temp;

    /**
     * Every context restores this list, and the rewriter built in params maps its /{S}team prefix
     * to /sites/b.
     */
    static final String LIST = "/{S}team/{L}Tasks";

    private AccessParams params( BackupListing backup )
    {
        SharePointService service = new SharePointService( new SharePointRestClient( "token", temp.toFile() ), new ProxyConfig( 3, 10 ), "http://127.0.0.1:1" );
        return new AccessParams( backup, Locale.ROOT, new SpoManager( new PathMapper( service ), "token" ), new PrefixRewriter( "/{S}team", "/sites/b", "/", "/" ) );
    }

    /**
     * Returns action and reason joined by a space, for example "MERGE_IF_EXIST Partial", so a
     * single assertEquals checks both.
     */
    private static String decide( SharePointRestoreContext context, ListPart part, boolean overwrite, boolean enabled, boolean verbose )
    {
        ChangeFlags flags = new ChangeFlags();
        flags.setOverwrite( overwrite );
        flags.setEnabled( enabled );
        flags.setVerbose( verbose );
        RestoreDecision d = context.decideRestoreAction( part, flags );
        return d.action + " " + d.reason;
    }

    @Test
    void selectionDecidesByPart()
    {
        AccessParams params = params( new BackupListing( temp.toFile() ) );
        RestoreTarget target = new RestoreTarget( ExistFileMode.REPLACE_IF_EXIST, false, false );
        // The null parent-options argument makes this a top-level context, unlike the pulled and
        // lookup contexts below.
        SharePointRestoreContext top = new SharePointRestoreContext( params, LIST, "team", target, null, new ListInfo( LIST, "Tasks" ), null );
        // With enabled set, a site part is Partial, and overwrite alone chooses MERGE_IF_EXIST
        // over SKIP_IF_EXIST.
        assertEquals( "MERGE_IF_EXIST Partial", decide( top, ListPart.SITE, true, true, false ) );
        assertEquals( "SKIP_IF_EXIST Partial", decide( top, ListPart.SITE, false, true, false ) );
        // A list that is not enabled counts as Selected only when overwrite is set, and is
        // otherwise not restored at all.
        assertEquals( "MERGE_IF_EXIST Selected", decide( top, ListPart.LIST, true, false, false ) );
        assertEquals( "SKIP_RESTORE NotSelected", decide( top, ListPart.LIST, false, false, false ) );
        // A file item with overwrite takes the target's own ExistFileMode, REPLACE_IF_EXIST,
        // instead of a merge.
        assertEquals( "REPLACE_IF_EXIST Selected", decide( top, ListPart.LIST_FILE_ITEM, true, false, false ) );
        assertEquals( "SKIP_IF_EXIST Partial", decide( top, ListPart.LIST_FOLDER_ITEM, false, true, false ) );
        // Managed metadata terms and fields are skipped even with every flag on, each with its own
        // reason text.
        assertEquals( "SKIP_RESTORE Object not support", decide( top, ListPart.TERM_MANAGED_METADATA, true, true, false ) );
        assertEquals( "SKIP_RESTORE NotSupport", decide( top, ListPart.FIELD, true, true, false ) );

        // a list a restore pulls in (it has parent options) is taken when not selected
        SharePointRestoreContext pulled = new SharePointRestoreContext( params, LIST, "team", target, new RestoreOptions(), new ListInfo( LIST, "Tasks" ), null );
        // For a pulled-in list that is not selected, verbose off gives AutoSelected, while verbose
        // on gives NotSelected on the next line.
        assertEquals( "SKIP_IF_EXIST AutoSelected", decide( pulled, ListPart.LIST, false, false, false ) );
        assertEquals( "SKIP_RESTORE NotSelected", decide( pulled, ListPart.LIST, false, false, true ) );
        // The second RestoreTarget flag set to true turns the same unselected, verbose case into a
        // ResolveLookup restore.
        SharePointRestoreContext lookup = new SharePointRestoreContext( params, LIST, "team", new RestoreTarget( ExistFileMode.REPLACE_IF_EXIST, true, false ),
                new RestoreOptions(), new ListInfo( LIST, "Tasks" ), null );
        assertEquals( "SKIP_IF_EXIST ResolveLookup", decide( lookup, ListPart.LIST, false, false, true ) );
    }

    @Test
    void anInvalidParentSkipsEverythingBelowIt()
    {
        BackupListing backup = new BackupListing( temp.toFile() );
        AccessParams params = params( backup );
        ListInfo site = new ListInfo( "/{S}team", "team" );
        // The site's restore is recorded as Invalid with target /sites/b, which is the path the
        // skip reason quotes below.
        site.recordRestore( "/{S}team", "s-1", "/sites/b", null, RestoreStatus.Invalid, "team" );
        // Registered under the SITE name so that the list context finds it as its parent.
        params.registerObject( FileFilterConstants.SITE.name(), site );
        SharePointRestoreContext context = new SharePointRestoreContext( params, LIST, "team", new RestoreTarget( ExistFileMode.REPLACE_IF_EXIST, false, false ),
                null, new ListInfo( LIST, "Tasks" ), null );
        // The list and its file item are both skipped, whatever the flags, once their parent site
        // is invalid.
        assertEquals( "SKIP_RESTORE Invalid Parent - /sites/b", decide( context, ListPart.LIST, true, true, false ) );
        assertEquals( "SKIP_RESTORE Invalid Parent - /sites/b", decide( context, ListPart.LIST_FILE_ITEM, true, false, false ) );
    }
}
