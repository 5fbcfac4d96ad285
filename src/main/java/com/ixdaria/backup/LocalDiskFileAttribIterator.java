/*
 * Iterates a local folder through a FolderIterator of names and turns each name into a CloudEntry
 * by asking the LocalDiskManager to find it, using the gzipped and encrypted name flags given at
 * construction. remove and close go straight to the underlying iterator.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;

/* package private */
final class LocalDiskFileAttribIterator extends FolderIterator
{
    private LocalDiskManager manager = null;
    private FolderIterator delegate = null;
    
    private String  path = null;
    private boolean gzipped = false;
    private boolean encrypted = false;
    
    public LocalDiskFileAttribIterator( String fullPath, LocalDiskManager manager, boolean isZippedName, boolean isEncryptedName)
    {
        this.path = fullPath;
        this.manager = manager;
        this.gzipped = isZippedName;
        this.encrypted = isEncryptedName;
        this.delegate = FolderIterator.getInstance( fullPath);
    }

    @Override
    public boolean hasNext( )
    {
        return( delegate.hasNext( ));
    }
    
    public CloudEntry nextAttribute( )
    {
        String name = (String)delegate.next( );
        // A null name from the underlying iterator gives a null entry.
        if( name == null) return null;
        try
        {
        	// The type comes from the local file system at the time of the call.
        	EntryType t = (new File( path, name).isDirectory( )) ? EntryType.DIRECTORY : EntryType.FILE;
			
			// With a non-empty base path the lookup uses the folder path relative to that base.
			if(manager.getCloudManager( ).getBasePath( ) != null && manager.getCloudManager().getBasePath().length() != 0)
			{
                // make the path relative to the configured base path
                String subPath = path;
                String basePath = manager.getCloudManager( ).getBasePath( );
                // A trailing separator is dropped first, e.g. "/data/" becomes "/data", so a
                // folder path like "/data/photos" still starts with it.
                if( basePath.endsWith( manager.getPathSeparator( ))) basePath = basePath.substring( 0, basePath.length( ) - 1);
				if( path.startsWith( basePath)) subPath = StringUtil.removePrefix( StringUtil.removePrefix( path, basePath), manager.getPathSeparator( ));
		        return manager.findEntry( subPath, name, t, gzipped, encrypted);			
			}
			else return manager.findEntry( path, name, t, gzipped, encrypted);            
        }
        catch( RuntimeException ce)
        {
            String msg = "[LocalDiskManager.FileAttribIterator.next] Failed to obtain FileAttribute for '" +
                         name + "' in '" + path + "'";
            // Runtime failures are rethrown with a message naming the entry and its folder.
            throw new RuntimeException( msg);
        }
    }

    @Override
    public Object next( )
    {
        return( nextAttribute( ));
    }

    @Override
    public void remove( )
    {
        delegate.remove( );
    }

    @Override
    public void close( )
    {
        delegate.close( );
    }
}
