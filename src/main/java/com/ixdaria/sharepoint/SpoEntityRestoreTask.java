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
     * Restores the list at the backed-up path (".../{S}site/{L}name") with its items.
     */
    public void restore( String path, RestoreTarget policy )
    {
        // a restore to a local folder takes the list's files (the command's walk) and its items as
        // a listing beside them, not the list
        if ( logger instanceof ItemSessionContext && ( ( ItemSessionContext ) logger ).isRoot() )
        {
            writeListing( path );
            return;
        }
        String parent = path.substring( 0, path.lastIndexOf( '/' ) );
        String name   = FileFilterConstants.decode( path.substring( path.lastIndexOf( '/' ) + 1 ) );
        String site   = FileFilterConstants.decode( parent.substring( parent.lastIndexOf( '/' ) + 1 ) );
        SharePointListRestorer restorer = new SharePointListRestorer();
        restorer.restore( restorer.newRestoreContext( this, path, site, policy, null, new ListInfo( path, name ) ) );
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
            if ( FileFilterConstants.parse( r.getName() ) != FileFilterConstants.LIST_ITEM )
                continue;
            String id = FileFilterConstants.decode( r.getName() );
            for ( Object m : logger.listItems( path + "/" + r.getName() + "/{MF}" + id, null ) )
            {
                RestoreFileRecord meta = ( RestoreFileRecord ) m;
                if ( RefType.parse( meta.getName() ) != RefType.METADATA )
                    continue;
                try ( InputStream in = logger.openStream( new FileEntry( meta ), null ) )
                {
                    JSONObject item = new JSONObject( new String( in.readAllBytes(), StandardCharsets.UTF_8 ) );
                    items.add( item );
                    names.addAll( item.keySet() );
                }
            }
        }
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
        logger.zipFiles( parent, FileFilterConstants.decode( path.substring( path.lastIndexOf( '/' ) + 1 ) ) + ".csv", rows );
    }
}
