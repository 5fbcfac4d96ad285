/*
 * Lists one Google Drive folder lazily: hasNext executes the stored list request, keeps the
 * returned next-page token on that same request, and fetches another page only once the current
 * one is used up. nextAttribute turns each Drive File into a GDriveFileAttribute whose path joins
 * the folder path with the name, parsing encoded names when gzipped names are on. setCloudManager
 * must be called before hasNext, and hasNext before nextAttribute, since they rely on the manager
 * and the loaded page.
 */
package com.ixdaria.backup;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Iterates the entries of a Google Drive folder, loading the listing page by page.
 */
public class GDriveFolderIterator extends FolderIterator implements CloudFolderIterator
{
    private GDriveManager cloudManager = null;
    private boolean bGzippedName = false,
                    bEncryptedName = false;
    
    private String parentId = null;
    private String folderPath = null;
    
    /**
     * One request object is reused for every page; when it is null the folder reads as empty.
     */
    private Drive.Files.List listRequest = null;

    /**
     * Once true, hasNext returns false without issuing any further request.
     */
    private boolean reachedEnd = false;
    
    /**
     * Iterator over the current page's Drive Files; null until the first fetch.
     */
    private Iterator currentPage = null;
    
    protected GDriveFolderIterator( )
    {
    }

    protected GDriveFolderIterator( String parentId, String folderPath, boolean virtual)
    {
        this( parentId, folderPath, virtual, null );
    }

    protected GDriveFolderIterator( String parentId, String folderPath,
                                    boolean virtual, Drive.Files.List listRequest)
    {
        this( parentId, folderPath, virtual, false, false, listRequest);
    }
    
    protected GDriveFolderIterator( String parentId, String folderPath,
                                    boolean virtual,
                                    boolean bGzippedName, boolean bEncryptedName,
                                    Drive.Files.List listRequest)
    {
        this( );
        this.parentId = parentId;
        this.folderPath = folderPath;
        this.bGzippedName = bGzippedName;
        this.bEncryptedName = bEncryptedName;
        this.listRequest = listRequest;

        currentPage = null;
        reachedEnd = false;
    }
    
    public static GDriveFolderIterator create( String parentId, String folderPath)
    {
        return create( parentId, folderPath, false);
    }

    public static GDriveFolderIterator create( String parentId, String folderPath, boolean virtual)
    {
        return new GDriveFolderIterator( parentId, folderPath, virtual);
    }

    public void setCloudManager( CloudManager cloudManager) throws CloudException
    {
        // Only a GDriveManager is accepted, since execute, joinPath and parseEntry are called on
        // it.
        if( cloudManager instanceof GDriveManager) this.cloudManager = (GDriveManager)cloudManager;
        else throw new CloudException( "[GDriveFolderIterator.setCloudManager] GDriveManager is expected!");

        return;
    }
    
	@Override
	public boolean hasNext()
	{
        if( reachedEnd) return false;
        if( listRequest == null)
        {
            reachedEnd = true;
            currentPage = null;
            return false;
        }
            
        // The first fetch executes the request with whatever page token it already holds.
        if( currentPage == null) // first run
        {
            try
            {
                FileList fl = (FileList)cloudManager.execute( listRequest);
 
                // Storing the token on the request makes the next execute return the following
                // page; a null or empty token means this was the last page.
                listRequest.setPageToken( fl.getNextPageToken( ));
                            
                List fList = new ArrayList( );
                fList.addAll( fl.getFiles( ));
                currentPage = fList.iterator( );
            }
            catch (IOException ioe)
            {
                    // On failure the iteration is ended with an empty page before the error is
                    // rethrown unchecked, so later hasNext calls return false.
                    currentPage = (new ArrayList( )).iterator( );

                    reachedEnd = true;
                    throw new RuntimeException( ioe);
            }
        }
        else
        if( !currentPage.hasNext( ))
        {
            // Another page is fetched only while a non-empty token remains.
            if( listRequest.getPageToken( ) != null && listRequest.getPageToken( ).length( ) > 0)
            {
                try
                {
                    FileList fl = (FileList)cloudManager.execute( listRequest);
                    listRequest.setPageToken( fl.getNextPageToken( ));
                                
                    List fList = new ArrayList( );
                    fList.addAll( fl.getFiles( ));
                    currentPage = fList.iterator( );
                }
                catch (IOException ioe)
                {
                    currentPage = (new ArrayList( )).iterator( );
                    
                    reachedEnd = true;
                    throw new RuntimeException( ioe);
                }
            }
            else // no next page
            {
                reachedEnd = true;
                return false;
            }
        }
        
        // A page that comes back empty moves on to the next page while a further page token is set.
        if( !currentPage.hasNext( ) && listRequest.getPageToken( ) != null && listRequest.getPageToken( ).length( ) > 0) return hasNext( );
        return currentPage.hasNext( );
	}
	
	public CloudEntry nextAttribute( )
	{
		// Returns null if hasNext has never loaded a page.
		if( currentPage == null) return null;
        File kf = (File)currentPage.next( ); // file and folder
        String name = kf.getName( );

		String curPath = cloudManager.joinPath( folderPath, name);
        
        GDriveFileAttribute fileEntry = null;
        // Folder names are never parsed; for gzipped files the entry's name and path come from the
        // parsed name instead of the stored one.
        if( bGzippedName && !kf.getMimeType( ).equals( "application/vnd.google-apps.folder"))
        {
            try
            {
                CloudEntry czfa = cloudManager.parseEntry( name);
                String N = cloudManager.joinPath( folderPath, czfa.getName( ));
                fileEntry = new GDriveFileAttribute( parentId, kf, N, czfa);
            }
            catch( CloudException e)
            {
                e.printStackTrace( );
                // A name that cannot be parsed yields null for this entry; the page iterator has
                // already moved past it.
                return null;
            }
        }
        else fileEntry = new GDriveFileAttribute( parentId, kf, curPath, kf.getName( ), bGzippedName, bEncryptedName);

		return( fileEntry);
	}
        
    @Override
    public Object next()
    {
        return nextAttribute();
    }
}
