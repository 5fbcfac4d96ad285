/*
 * Lets backup code treat a local or shared folder as a cloud store. Each call joins the folder
 * path and entry name into one absolute path with the inherited resolvePath or toAbsolutePath. It
 * then hands the work to FileUtil, java.io.File or the file openers. Streams are wrapped in
 * CloudInputStream or CloudOutputStream with the shared logger. Running out of space while opening
 * an output stream or creating folders raises CloudAbortException, and other I/O failures on open
 * raise CloudException. createFile and a forced deleteTree report the path to the logger before
 * they change the disk.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.FolderHelper;
import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * LocalDiskManager implemented cloudManager base on the local folder or the local share folder.
 */
public class LocalDiskManager extends CloudManager
{
    /**
     * Shared by every instance and set only by the static block, so it stays null in any other
     * mode and any use of it must allow for null.
     */
    private static  FolderHelper folderHelper = null;

    /**
     * The config given at construction; getCloudManager returns it, and getConfig returns it typed
     * as CloudConfig.
     */
    private LocalDiskConfig cloudManager;

    /**
     * This runs once per class load. The helper is created only in Java-only mode and only when
     * FolderHelper is supported.
     */
    static
    {
        if( EnvUtil.javaOnly)
        {
            // System.setProperty is JVM-wide, so every FolderIterator reader of this property sees
            // it, not just this class.
            System.setProperty( "com.ixdaria.ani.fsutil.FolderIterator.javaOnly", "true");
            if( FolderHelper.supported)
            {
                folderHelper = new FolderHelper( );
            }
        }
    }

    public LocalDiskManager( LocalDiskConfig mCloudManager,
                             File driveFile,
                             ConcurrencyManager progressCtrl,
                             BackupSettings bSettings)
    {
        // Same as the five-argument constructor, using CloudSettings.getDefault() for the
        // settings.
        this( mCloudManager, driveFile, progressCtrl, bSettings, CloudSettings.getDefault( ));
    }

    public LocalDiskManager( LocalDiskConfig mCloudManager,
                      File driveFile,
                      ConcurrencyManager progressCtrl,
                      BackupSettings bSettings,
                      CloudSettings cloudSettings) 
			{ 
				// The base class keeps the drive file, progress control and settings; only the
				// config is stored here.
				super( driveFile, progressCtrl, bSettings, cloudSettings); 
                cloudManager = mCloudManager;
			}
    

	@Override
	public InputStream getInputStream( String lpath, String name) throws CloudException
	{
		String fullname = resolvePath( lpath, name);
        try
        {
            return new CloudInputStream( FileOpener.open( fullname, true), logger);
        }
		catch( IOException e)
		{
			// The cause is kept and the message carries the resolved path, so callers see which
			// file failed.
			throw new CloudException( "[LocalDiskManager.getInputStream] Fail to open '" + fullname + "'. Error='" + e.getMessage( ) + "'", e);
		}
	}

	public InputStream getRangeInputStream( String lpath, String name, long bytesToSkip, long lengthToRead) throws CloudException
	{
		String fullname = resolvePath( lpath, name);   
		try
		{
                    // Opens a stream that skips bytesToSkip bytes and reads at most lengthToRead
                    // bytes.
                    return new CloudInputStream( new RangeFileInputStream( new File( fullname), bytesToSkip, lengthToRead), logger);
		}
		catch( IOException e)
		{
			throw new CloudException( "[LocalDiskManager.getInputStream] Fail to open '" + fullname + "'. Error='" + e.getMessage( ) + "'", e);
		}
	}

    @Override
    public OutputStream getOutputStream( String lpath, String name) throws CloudException
    {
        // An offset of 0 opens the file for writing from the start.
        return( openOutputStreamAt( lpath, name, 0));
    }

    public OutputStream openOutputStreamAt( String lpath, String name, long offset) throws CloudException
	{
		String fullname = resolvePath( lpath, name);   
		try
		{
            // The offset passes straight to the opener, so openOutputStreamAt can write from any
            // position, while getOutputStream always passes 0.
            OutputStream out =
                FileOutputOpener.openOutputStream( fullname,
                                                     167772160,
                                                     false,
						                             FileOutputOpener.DEFAULT_MODE, offset );
            return new CloudOutputStream( out, logger);
		}
        catch( OutOfSpaceException ex)
        {
            String msg = "[LocalDiskManager.getOutputStream] Fail to open '" + fullname + "'";
            throw new CloudAbortException( null, msg, ex);
        }
		catch( IOException e)
		{
			throw new CloudException( "[LocalDiskManager.getOutputStream] Fail to open '" + fullname + "'. Error='" + e.getMessage( ) + "'", e);
		}
	}

    @Override
    public boolean mkdirs( String lpath) throws CloudException
	{
		// Only lpath is resolved here, because a folder is made from one path and takes no entry
		// name.
		String fullname = toAbsolutePath( lpath);   
        // The initial true is never returned: either FileUtil.mkdirs sets rc or an exception
        // leaves the method.
        boolean rc = true;
        try
        {
            rc = FileUtil.mkdirs( new File( fullname));
        }
        catch( OutOfSpaceException ocsE)
        {
            throw new CloudAbortException( null, "[LocalDiskManager.mkdirs] No enough space to create '" + fullname + "'", ocsE);
        }
        return rc;
	}

    @Override
    public boolean deleteFile( String lpath, String name) throws ReplicationException
    {
		String fullname = resolvePath( lpath, name);   
        // No logger change is recorded here, unlike createFile.
        return FileUtil.deleteFile( new File( fullname));
    }

    @Override
    public boolean deleteFolder( String lpath, String name) throws ReplicationException
    {
		String fullname = resolvePath( lpath, name);   
        return FileUtil.deleteFolder( new File( fullname));
    }

    @Override
    public boolean isFolderEmpty( String lpath, String name) throws ReplicationException
	{
		String fullname = resolvePath( lpath, name);   
		return FileUtil.isFolderEmpty( new File( fullname));
	}               

    @Override
    public boolean copyFile( String fromLpath, String fromName, String toLpath, String toName) throws CloudException      
	{
		String fromFullname = resolvePath( fromLpath, fromName);   
		String toFullname   = resolvePath( toLpath, toName);   
        return FileUtil.copyFile(new File( fromFullname), new File( toFullname));
    }
        
	@Override
	public boolean createFile( String lpath, String name) throws IOException
	{
		String fullname = resolvePath( lpath, name);
        // The change is recorded before the file is created and cancelled if creation fails, so
        // the log matches the disk.
        logger.beginChange( fullname);
		if( FileUtil.createFile( new File( fullname))) return true;
        logger.cancelChange( fullname);
        return false;
	}

    @Override
    public long deleteTree( String lpath, boolean forced) throws CloudException
	{
		// Only a forced delete skips the base implementation and deletes the tree directly.
		if( ! forced)     return super.deleteTree( lpath, forced);

		String fullname = toAbsolutePath( lpath);   
        // Unlike createFile, no cancelChange follows, and the long count from FileUtil.deleteTree
        // is returned unchanged.
        logger.beginChange( fullname);
		return FileUtil.deleteTree( fullname);
	}

	/**
	 * Get lastModified for the file/or folder.
	 * @throws ReplicationException 
	 */
	@Override
	public long getLastModified( String lpath, String name) throws ReplicationException
	{
		String fullname = resolvePath( lpath, name);
        return FileUtil.getLastModified( new File( fullname));
	}
	
	/**
	 * Set lastModified for the file/or folder.
	 * @throws ReplicationException 
	 */
    @Override
    public void setLastModified( String lpath, String name, long lastModified) throws ReplicationException
	{ 
		String fullname = resolvePath( lpath, name);
        FileUtil.setLastModified( new File( fullname), lastModified);
	}             
	
	@Override
	protected CloudEntry findEntry( String lpath, String name, EntryType entryType, boolean isZipped, boolean isEncrypted)
	{
        // For example, a call with type UNKNOWN, isZipped true and name "b.gz" skips parsing
        // because the type is not FILE, and the entry is read from disk.
        try
        {
            // A gzipped file entry is built only from the parsed name, without touching the disk.
            // If parsing fails, the entry is read from disk as plain.
            if( isZipped && entryType == EntryType.FILE) return parseEntry( name);
        }
        catch( CloudException ce)
        {
            logger.warn( "[LocalDiskManager.getFileAttribute] Failed to parseZipName, " + name + ", in " + lpath + ". Treating it file as not gzipped ...");
            isZipped = false;
            // The encrypted flag is cleared too, so the entry built below is neither zipped nor
            // encrypted.
            isEncrypted = false;
        }
        
		String   fullPath = toAbsolutePath( lpath);
		File         file = new File( fullPath, name);
		long lastModified = FileUtil.getLastModified( file);
		// File.length gives 0 for a missing path and an unspecified value for a directory.
		long     filesize = file.length( );
        // When the type is unknown, it is decided by whether the path is a directory. Version is
        // -1 for local entries.
        if( entryType == EntryType.UNKNOWN) entryType = (file.isDirectory( )) ? EntryType.DIRECTORY : EntryType.FILE;
		return new CloudEntry( name, entryType, lastModified, filesize, -1, isZipped, isEncrypted);
	}

    @Override
    protected FolderIterator listFolder( String lpath, boolean isZipped, boolean isEncrypted)
    {
        String fullPath = toAbsolutePath( lpath);
        // The iterator gets this manager and both flags along with the absolute path.
        return new LocalDiskFileAttribIterator( fullPath, this, isZipped, isEncrypted);
    }

    @Override
    public boolean entryExists( String lpath, String name)
    {
        // Each query builds a fresh File, so nothing is cached and the answer reflects the disk at
        // call time.
        return new File( resolvePath( lpath, name)).exists( );
    }

    @Override
    public boolean isDirectoryEntry( String lpath, String name)
    {
        return new File( resolvePath( lpath, name)).isDirectory( );
    }

    @Override
    public boolean isFileEntry( String lpath, String name)
    {
        return new File( resolvePath( lpath, name)).isFile( );
    }

    @Override
    public long sizeOf( String lpath, String name)
    {
        // Returns 0 when the entry does not exist, per File.length.
        return new File( resolvePath( lpath, name)).length( );
    }

    @Override
    public boolean moveEntry( String fromLpath, String fromName, String toLpath, String toName)
    {
        File to = new File( resolvePath( toLpath, toName));
        // The destination's parent folders are made first so the rename has somewhere to land.
        // Their result is ignored, and success is judged by renameTo alone.
        FileUtil.mkdirs( to.getAbsoluteFile( ).getParentFile( ));
        return new File( resolvePath( fromLpath, fromName)).renameTo( to);
    }

	public LocalDiskConfig getCloudManager( )
	{
		return( cloudManager);
	}
	
    @Override
    public void shutdown( )
    {
        // Nothing local is released; shutdown only delegates.
        super.shutdown( );
    }
    
    @Override
    protected boolean isDebug( ) { return( CloudFolderIterator.debug); }
        
    @Override
    public CloudConfig getConfig( ) {return( getCloudManager( )); }
}
