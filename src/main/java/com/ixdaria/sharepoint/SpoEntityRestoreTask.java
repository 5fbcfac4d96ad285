package com.ixdaria.sharepoint;

import java.util.Locale;

/**
 * Restores entities of a SharePoint Online backup to the account's sites: the paths are mapped to
 * the target by the rewriter, and each entity goes through the restorer of its kind.
 */
public class SpoEntityRestoreTask extends AccessParams
{
    public SpoEntityRestoreTask( SharePointContext context, Locale locale, OwnerProfile owner, PrefixRewriter pathMapper )
    {
        super( context, locale, owner.createManager( context.getTempFile( "spo" ).getParentFile() ), pathMapper );
    }

    /**
     * Restores the list at the backed-up path (".../{S}site/{L}name") with its items.
     */
    public void restore( String path, RestoreTarget policy )
    {
        // a restore to a local folder takes the list's files (the command's walk), not the list
        if ( logger instanceof ItemSessionContext && ( ( ItemSessionContext ) logger ).isRoot() )
            return;
        String parent = path.substring( 0, path.lastIndexOf( '/' ) );
        String name   = FileFilterConstants.decode( path.substring( path.lastIndexOf( '/' ) + 1 ) );
        String site   = FileFilterConstants.decode( parent.substring( parent.lastIndexOf( '/' ) + 1 ) );
        SharePointListRestorer restorer = new SharePointListRestorer();
        restorer.restore( restorer.newRestoreContext( this, path, site, policy, null, new ListInfo( path, name ) ) );
    }
}
