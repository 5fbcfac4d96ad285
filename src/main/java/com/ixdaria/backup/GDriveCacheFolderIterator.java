package com.ixdaria.backup;

/**
 * <p>
 * A CloudCacheFolderIterator whose next() returns GDriveFileAttribute entries. For gzipped
 * names the entry is rebuilt with the parsed original name, keeping the file id and
 * download link.
 * see: GDriveFileAttribute
 * </p>
 */
public class GDriveCacheFolderIterator extends CloudCacheFolderIterator
{     
  	/**
	 * Creates a new GDriveCacheFolderIterator.
	 * @param  udpGenerator  
	 *         The generator passed to the base cache folder iterator.
	 * @param  listFilename  
	 *         The folder path to iterate.
	 * @param  bGzipped  
	 *         Whether names are gzipped.
	 * @param  bEncrypted  
	 *         Whether names are encrypted.
 	 *  
	 * @throws CloudCacheException if not all parameters are properly initialized or invalid.
	 */
    public GDriveCacheFolderIterator( CloudUdpGenerator udpGenerator,
                                      String listFilename,
                                      boolean bGzipped,
                                      boolean bEncrypted) throws CloudCacheException
    {
        super( udpGenerator, listFilename, bGzipped, bEncrypted);
    }

	@Override
	public CloudEntry nextAttribute( )
	{
        try
        {
            CloudEntry driveEntry = super.nextAttribute( );
            // A null or non-Drive entry is only logged. The cast below then returns null or throws
            // ClassCastException, and that exception is thrown again after logging.
            if(  (driveEntry == null) || !(driveEntry instanceof GDriveFileAttribute))
            {
            	if( GDriveManager.debug) System.out.println( "[GDriveManager$GDriveCacheFolderIterator.next] possible problem with FileAttribute: " + driveEntry);
           	}
    
    		GDriveFileAttribute gkfa = (GDriveFileAttribute)driveEntry;
    		// Only file names are decoded when gzipped. If decoding fails, the entry is returned
    		// with its stored name.
    		if( isGzipped( ) && (gkfa.getType( ) == EntryType.FILE))
    		{
    			String gZipName = gkfa.getName( );
    			try
    			{
    				CloudEntry cacheFileAttribute = getManager( ).parseEntry( gZipName);
  					String cacheFullname = buildPath( getFolderPath( ), cacheFileAttribute.getName( ));
        			gkfa = new GDriveFileAttribute( gkfa.getParentId( ), gkfa.getFileId( ), gkfa.getDownloadUrl( ),
                                                    cacheFullname, cacheFileAttribute);
    			}
    			catch( CloudException ex)
    			{
            		if( GDriveManager.debug)
            		{
    					System.out.println( "[GDriveCacheFolderIterator.next] fail to run CloudManager.parseZipName() to file name: " + gZipName);
    					ex.printStackTrace( );
                	}
                }
    		} 
         
    		return( gkfa);
        }
        catch( RuntimeException e)
        {
            if( GDriveManager.debug) e.printStackTrace( );
            throw e;
        }
    }
    
    @Override
    public Object next( ) { return( nextAttribute( )); }
}
