/*
 * Presents calendars as top-level directories and their events as files, and maps path operations
 * onto CalendarService calls. The constructor binds the path resolver, then builds the service and
 * a CloudCache of size 32. Listings and entry lookups come back through createList and
 * getFileAttributesFromCloud. Writes go through getOutputStream: it makes sure the calendar exists
 * via mkdirs, reads the calendar id from the cache, and outside direct mode resolves a mailbox
 * folder id before an OutputStreamUploader thread drains the returned pipe. Mailbox folder ids are
 * cached in defaultFolderId and mailboxFolders under this object's monitor, and mkdirs clears
 * mailboxFolders so that new calendars are picked up.
 */
package com.ixdaria.outlook;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

public class CalendarManager extends BaseTaskManager
{
	final CalendarService calendarService;	
	final CloudConfig storage;
	final OutlookManager session;
	
	// cache key
	private String defaultFolderId;
	
	// cache data
	private final Map mailboxFolders = new HashMap();

	/**
	 * Evaluated once when the class is initialised: true when any of the three flags is set. It is
	 * passed to CalendarService and returned by isCacheEnabled.
	 */
	private static final boolean cacheEnabled = AppFlags.forceCache || listCacheEnabled || fileCacheEnabled;
	
	/**
	 * Any failure after super() calls release() before it propagates. A CloudException is rethrown
	 * as is; anything else is wrapped in one that describes the cause.
	 */
	@SneakyThrows
	public CalendarManager( CloudConfig storage, AuthContext authContext, File f, com.ixdaria.afc.util.FileEventListener downloadSelectionFilter, Executor executor, com.ixdaria.afc.io.ProgressTracker cloudFile, boolean autoCreateRequired, String rootFolderPath, OutlookManager session )
	{
		super( f, downloadSelectionFilter, executor, cloudFile, new CalendarLogContext( CalendarManager.class.getSimpleName() ) );
		
		try
		{
			this.storage = storage;
			this.session = session;
			pathResolver.bind( this );
			// Automatic creation is requested only when the manager is writable and the caller
			// asked for it.
			this.calendarService = new CalendarService( authContext, storage, this, rootFolderPath, cacheEnabled, executor, !isReadOnly() && autoCreateRequired );
			this.cache = new CloudCache( this, this, OutlookItem2.class, 32 );
		}
		catch( CloudException ioe )
		{
			release();
			throw ioe;
		}
		catch( Throwable t )
		{
			release();
			throw new CloudException( "Failed to create CalendarManager. Error=" + LogUtil.describe( t, true ), t );
		}
	}

	protected CalendarService getCalendarService()
	{
		return calendarService;
	}
	
	/**
	 * The folder object is built from the id, path and marker. Any Throwable during construction
	 * becomes a CloudException that carries the path.
	 */
	@SneakyThrows
	protected OutlookFolder createList( String sPath, final boolean bListFolder, final boolean bListFile, final boolean bListRecursive, final boolean bIncludeSelection, final String oFileId, final boolean bFromCache, final String sMarker, final ListFilter oFilter )
	{
		String sMsg;
		
		if( debugEnabled )
		{
			System.out.println( LogUtil.format( sPath + " (" + oFileId + ")" ) );
		}
		
		long lStart = timingEnabled ? System.nanoTime() : 0;

		try
		{
			return new OutlookFolder( oFileId, sPath, sMarker, this );
		}
		catch( Throwable e )
		{
			sMsg = "Failed to list path: " + sPath + ". Error: " + e;
			throw new CloudException( LogUtil.format( sMsg ), e );
		}
		finally
		{
			if( timingEnabled )
			{
				System.out.println( "[" + LogUtil.getCaller() + "] takes " + ( ( System.nanoTime() - lStart ) / 1000000 ) + "ms to complete." );
			}
		}
	}
		
	/**
	 * Directory ids are looked up as calendars and other ids as events. A missing calendar or
	 * event, or an event with no calendar, yields null instead of an exception. The third
	 * OutlookItem2 argument is true only outside direct mode. The id is cast to String, so it must
	 * be one.
	 */
	protected OutlookItem2 getFileAttributesFromCloud( Object oFileId, String sTargetPath, boolean bIsDirectory ) throws CloudApiException
	{
		String sMethodName = "CalendarManager._getFileAttributeDirectFromCloud";
		String sLogHeader = "[" + sMethodName + "] ";
		
		if( oFileId == null )
		{
			throw new IllegalArgumentException( sLogHeader + "oFileId is null. sPath=" + sTargetPath + ", bIsDir=" + bIsDirectory );
		}
		
		if( bIsDirectory )
		{
			ExchangeFolder oCal = calendarService.getCalendar( (String)oFileId );
			return oCal != null ? new OutlookItem2( oCal ) : null;
		}
		
		ExchangeItem oEntry = calendarService.getEvent( (String)oFileId );
		if( oEntry == null )
		{
			return null;
		}
		
		ExchangeFolder oCal = oEntry.getCalendar();
		return oCal != null ? new OutlookItem2( oCal.getId(),  oEntry, !storage.isDirectMode() ) : null;
	}
	
	public CloudConfig getStorage()
	{
		return storage;
	}

	@Override
	public boolean delete( final ItemHandle parentFolderHandle, final String sParent, final String sName, final EntryType type ) throws CloudException
	{	
		String sMethodName = "CalendarManager.delete";
		String sMsg;
		long lStart = timingEnabled ? System.nanoTime() : 0;
		
		// The name is joined onto the parent. A null or empty result is rejected before the try,
		// so the listener is not told and no timing is printed.
		String sTargetPath = pathResolver.join( sParent, sName );
		if( sTargetPath == null || sTargetPath.isEmpty() )
		{
			sMsg = "Invalid file name.";
			logWarning( sMethodName, sMsg );
			throw new CloudException( LogUtil.format( sMethodName, sMsg ) );
		}
		
		if( debugEnabled )
		{
			System.out.println( LogUtil.format( sMethodName, sTargetPath ) );
		}
		
		try
		{
			// A path that resolves to nothing returns false without any remote call.
			OutlookItem2 oAttrib = (OutlookItem2)getEntryByPath( sTargetPath );
			if( oAttrib == null )
			{
				return false;
			}
			
			boolean bIsDir = oAttrib.getType().isDirectory();

			// Removal goes through deleteEntry, which is expected to call deleteDirectFromCloud below.
			if( !deleteEntry( (Object)oAttrib.getId(), sTargetPath, bIsDir ) )
			{
				return false;
			}
			
			// A failed cache removal is only logged, so a completed remote delete still returns
			// true.
			try
			{
				cache.remove( sParent, sName );
			}
			catch( CloudException e )
			{
				logError( sMethodName, "Failed to remove from cache: " + sParent +sName, e );
			}

			return true;
		}		
		catch( Throwable t )
		{
			// On failure the listener is told of the path before the exception is
			// wrapped.
			listener.onFailure( sTargetPath );
			logError( sMethodName,"delete", t );
			throw new CloudException( LogUtil.format( sMethodName, t.getMessage() ),t );
		}
		finally
		{
			if( timingEnabled )
			{
				System.out.println( LogUtil.format( sMethodName, "Takes " + ( ( System.nanoTime() - lStart ) / 1000000 ) + "ms to complete." ) );
			}
		}
	}
	
	@Override
	protected boolean deleteDirectFromCloud( Object oFileId, String sTargetPath, boolean bIsDirectory ) throws CloudApiException
	{
		// Calendars and events have separate delete calls. Errors arrive as CloudApiException, so
		// returning normally always means true.
		if( bIsDirectory )
		{
			calendarService.deleteCalendar( (String)oFileId );
		}
		else
		{
			calendarService.deleteEvent( (String)oFileId );
		}		
		return true;
	}
	
	@Override
	protected boolean isCacheEnabled()
	{
		return cacheEnabled;
	}
	
	@Override
	public boolean isSymlinkSupported()
	{
		return false;
	}
	
	@Override
	public InputStream getInputStream( final String sParent, final String sName ) throws CloudException
	{
		// Missing entries and directories both raise NotFoundException, which is thrown before the
		// try and so is not rewrapped.
		OutlookItem2 oFile = (OutlookItem2)getEntry( sParent, sName );
		if( oFile == null || oFile.getType() != EntryType.FILE )
		{
			throw new NotFoundException( "Target is not a file, sParent=" + sParent + ", sName="  + sName );
		}
		
		try
		{			
			InputStream oIn = calendarService.openEvent( oFile.getId() );
			
			// When buffered, the raw stream is counted against usage, then reported to the
			// listener, then buffered in 256 KiB (262,144 bytes). Otherwise only the listener
			// wrapper is added.
			if( isBuffered() )
			{
				// wrap the stream
				com.ixdaria.afc.io.ProgressInputStream oBufIn = new com.ixdaria.afc.io.ProgressInputStream( oIn, usage );
				com.ixdaria.afc.io.ProgressInputStream oKeyIn = new com.ixdaria.afc.io.ProgressInputStream( oBufIn, listener );
				
				return new java.io.BufferedInputStream( oKeyIn, 256 * 1024 );
			}

			return new com.ixdaria.afc.io.ProgressInputStream( oIn, listener );
		}
		catch( Throwable t )
		{
			throw new CloudException( "Failed to getInputStream of file: " + getFullPath( sParent, sName ) + "; Error: " + t, t );
		}		
	}

	public InputStream getExportItemsStream( Map oItemAttributeMap ) throws CloudException
	{
		try
		{
			return calendarService.exportItems( oItemAttributeMap );
		}
		catch( CloudApiException e )
		{
			throw new CloudException( "[CalendarManager.getExportItemsStream] Failed. Reason=" + e, e );
		}
	}

	/**
	 * Maps a calendar to its mailbox folder id. The default calendar uses the default folder;
	 * other calendars are matched by name among that folder's children, first exactly and then
	 * ignoring case. This method and both helpers synchronize on this, so the two caches are read
	 * and filled under one monitor. Each failure ends in a CloudApiException naming the calendar
	 * id.
	 */
	private synchronized String getMailboxFolderId( ExchangeFolder oCal, String sCalId ) throws CloudApiException
	{
		String sLogHeader = "[" + "CalendarManager.getMailboxFolderId" + "] Failed. ";
		
		// 1. load calendar
		if( oCal == null )
		{
			oCal = calendarService.getCalendar( sCalId );
			if( oCal == null )
			{
				throw new CloudApiException( sLogHeader + "Calendar not found. sCalendarID: " + sCalId );
			}
		}
		
		// 2. get default folder id
		findDefaultFolder();
		if( defaultFolderId == null )
		{
			throw new CloudApiException( sLogHeader + "Default calendar mailbox folder not found. sCalendarID: " + sCalId );
		}
		
		// 3. check if default cal
		if( oCal.isDefault() )
		{
			return defaultFolderId;
		}
		
		// 4. find the mailbox folder id of non-default calendar
		loadMailboxFolders( defaultFolderId );
		String sCalName = oCal.getName();
		// Example: a calendar named Work with only a child folder named work misses the exact
		// lookup and is found by the scan. If several names differ only in case, the first one in
		// HashMap order wins.
		String sFolderId = sCalName != null ? (String)mailboxFolders.get( sCalName ) : null;
		if( sFolderId == null && sCalName != null )
		{
			Iterator iter = mailboxFolders.keySet().iterator();
			while( iter.hasNext() )
			{
				String sFolderName = (String)iter.next();

				if( sFolderName.equalsIgnoreCase( sCalName ) )
				{
					sFolderId = (String)mailboxFolders.get( sFolderName );
					break;
				}
			}
		}
		
		if( sFolderId == null )
		{
			throw new CloudApiException( sLogHeader + "Mailbox folder not found. calendar name: " + sCalName + ", sCalendarID: " + sCalId );
		}
		
		return sFolderId;
	}

	/**
	 * Caches the id of the first IPF.Appointment folder whose display name is calendar, ignoring
	 * case. Once set, it is never refreshed. When no folder matches, it stays null and the next
	 * call lists again. If listing throws, the field is left null.
	 */
	private synchronized void findDefaultFolder()
	{
		if( defaultFolderId != null )
		{
			return;
		}

		boolean finished = false;

		try
		{
			FolderIterator subs = calendarService.listFolders( "IPF.Appointment" );
			while( subs.hasNext() )
			{
				ExchangeFolder folder = (ExchangeFolder)subs.next();
				
				String displayName = folder.getDisplayName();
				if( displayName != null && "calendar".equalsIgnoreCase( displayName ) )
				{
					defaultFolderId = folder.getId();
					break;
				}
			}
			finished = true;
		}
		finally
		{
			if( !finished )
			{
				defaultFolderId = null;
			}
		}
	}

	/**
	 * Fills mailboxFolders from the children of the given folder, but only while the map is empty.
	 * For duplicate names the first id is kept, and null names are dropped. A failed listing
	 * clears whatever was added, so a partial map is never taken as loaded. An empty result means
	 * the next call lists again.
	 */
	private synchronized void loadMailboxFolders( String defaultFolderId )
	{
		if( !mailboxFolders.isEmpty() )
		{
			return;
		}

		boolean finished = false;

		try
		{
			FolderIterator folders = calendarService.listChildFolders( defaultFolderId );
			while( folders.hasNext() )
			{
				ExchangeFolder folder = (ExchangeFolder)folders.next();
				
				String folderName = folder.getName();
				if( folderName != null && !mailboxFolders.containsKey( folderName ) )
				{
					mailboxFolders.put( folderName, folder.getId() );
				}
			}
			
			finished = true;
		}
		finally
		{
			if( !finished )
			{
				mailboxFolders.clear();
			}
		}
	}
	
	@Override
	public OutputStream getOutputStream( final String sParent, final String sName ) throws CloudException
	{
		final String sMethodName = "CalendarManager.getOutputStream";
		String sMsg;
		long lStart = timingEnabled ? System.nanoTime() : 0;
		
		// A null normalized parent becomes empty, which the checks below reject, because events
		// can only be created inside a calendar.
		String sParentVerified = pathResolver.normalize( sParent );
		if( sParentVerified == null ) sParentVerified = "";
		
		final String sTargetFilePath = pathResolver.join( sParentVerified, sName );
		if( sTargetFilePath == null )
		{
			sMsg = "Null target file name.";
			logWarning( sMethodName, sMsg );
			throw new CloudException( LogUtil.format( sMethodName, sMsg ) );
		}
		else if( "".equals( sTargetFilePath ) )
		{
			sMsg = "Empty target file name.";
			logWarning( sMethodName, sMsg );
			throw new CloudException( LogUtil.format( sMethodName, sMsg ) );
		}
		if( sParentVerified.isEmpty() )
		{
			sMsg = "Event must be created under a calendar. sName: " + sName;
			logWarning( sMethodName, sMsg );
			throw new CloudException( LogUtil.format( sMethodName, sMsg ) );
		}
		
		logDebug( sMethodName, sParent, sName );
		
		if( debugEnabled )
		{
			logWarning( sMethodName, sTargetFilePath );
		}
		
		try
		{
			// 1. make sure the parent directories are available
			mkdirs( sParentVerified );
			
			// 2. get target Calendar
			final OutlookItem2 oTargetDir = (OutlookItem2)cache.get( sParentVerified );
			// After mkdirs, the calendar must be cached as a directory. Its id is the target the
			// uploader writes into.
			if( oTargetDir == null || !oTargetDir.isDirectory() )
			{
				sMsg = "Failed to get arent attribute from cache, sTargetDir: " + sParentVerified;
				logWarning( sMethodName, sMsg );
				throw new CloudException( LogUtil.format( sMethodName, sMsg ) );
			}

			final String sCalId = oTargetDir.getId();
			final String sFolderId;
			
			// Direct mode uploads into the calendar itself and needs no mailbox folder id.
			if( storage.isDirectMode() )
			{				
				sFolderId = null;
			}
			else
			{
				try
				{
					sFolderId = getMailboxFolderId( oTargetDir.getFolderData(), sCalId );
				}
				catch( CloudApiException e )
				{
					throw new CloudException( LogUtil.format( sMethodName, e.getMessage() ), e );
				}				
			}
			
			// 3. create task entry
			com.ixdaria.afc.io.PipeOutputStream oOut = new com.ixdaria.afc.io.PipeOutputStream( true );
			// The caller writes to oOut while the new thread reads the other end of the pipe, so
			// this method returns before any data is sent. Upload failures reach the writer
			// through the pipe's error.
			OutputStreamUploader oRunnable = new OutputStreamUploader( this, oOut, sCalId, sFolderId, sParent, sTargetFilePath );
			new Thread( oRunnable, "CalendarManager.getOutputStream: " + sTargetFilePath ).start();

			return oOut;
		}
		finally
		{
			if( timingEnabled )
			{
				long lEnd = System.nanoTime();
				System.out.println( LogUtil.format( sMethodName, "Takes " + ( ( lEnd - lStart ) / 1000000 ) + "ms to complete." ) );
			}
		}
	}

	/**
	 * Creates one calendar from a single-level path. A null path throws, an empty path means the
	 * root and returns true, and an existing calendar returns false. One trailing separator is
	 * dropped first, so Work/ becomes Work, whose parent must be null or empty. A path with any
	 * other parent is rejected before the try.
	 */
	@Override
	public boolean mkdirs( final String path ) throws CloudException
	{
		String sMethodName = "CalendarManager.mkdirs";
		String sLogHeader = "[" + sMethodName + "] ";
		String sMsg;

		if( debugEnabled )
		{
			System.out.println( sLogHeader + path );
		}
		
		long lStart = timingEnabled ? System.nanoTime() : 0;
		
		if( path == null )
		{
			sMsg = "Directory cannot be null.";
			logWarning( sMethodName, sMsg );
			throw new CloudException( sLogHeader + sMsg );
		}
		else if( "".equals( path ) )
		{
			return true;
		}
		
		boolean exists = false;
		boolean added = false;
		
		final String separator = getSeparator();
		String newPath = pathResolver.normalize( path );
		if( newPath == null ) newPath = "";
		
		if( newPath.endsWith( separator ) ) newPath = newPath.substring( 0,  newPath.length() - 1 );
		
		final String sTargetParent = PathResolver.parentOf( newPath );
		final String sName = PathResolver.nameOf( newPath );
		
		if( sTargetParent != null && !sTargetParent.isEmpty() )
		{
			sMsg = "Nested calendar is not expected: " + path;
			throw new CloudException( sLogHeader + sMsg );
		}
		
		try
		{			
			OutlookItem2 item = null;
			if( exists( sTargetParent, sName ) )
			{
				return false;
			}

			final String oFolderId = toCloudName( sName );
			
			// The listener hears of the creation before the remote call, so it is told even if
			// that call fails.
			if( listener != null )
			{
				listener.onCreate( newPath );
			}

			ExchangeFolder oFolder = calendarService.createCalendar( oFolderId );
			exists = true;
			// Clearing the name map makes the next getMailboxFolderId reload the children and see
			// the new calendar.
			synchronized( this ) { mailboxFolders.clear(); }
			
			item = new OutlookItem2( oFolder );
			added = cache.add( sTargetParent, item, true );
			
			return true;
		}
		catch( CloudApiException e )
		{
			// A remote folder-exists error counts as already existing. False is returned, and
			// because the cache was not updated, the finally block invalidates the parent.
			if( "ErrorFolderExists".equals( e.getErrorCode() ) )
			{
				exists = true;
				logError( sMethodName, "Folder exists :" + path, e );
				
				return false;
			}
			
			sMsg = "Failed to mkdirs: " + path + ". Reason= " + e;
			logError( sMethodName, sMsg, e );
			throw new CloudException( sLogHeader + sMsg, e );
		}
		catch( Throwable t )
		{
			sMsg = "Failed to mkdirs, path: " + path + ", (" + t.getClass().getSimpleName() + ": " + t + ")";
			logError( sMethodName, sMsg, t );
			throw new CloudException( sLogHeader + sMsg, t );
		}
		finally
		{
			// Whenever the calendar exists remotely but the cache add did not succeed, the parent
			// listing is invalidated so that the next read fetches it again.
			if( !added && exists )
			{
				cache.invalidate( sTargetParent );
			}
			if( timingEnabled )
			{
				long lEnd = System.nanoTime();
				System.out.println( sLogHeader + "takes " + ( ( lEnd - lStart ) / 1000000 ) + "ms to complete." );
			}
		}
	}

	@Override
	public boolean renameTo( final String sOldParent, final String sOldName, final String sNewParent, final String sNewName )
	{
		throw new UnsupportedOperationException( "[CalendarManager.renameTo] Not supported" );
	}

	@Override
	protected Entry getEntryDirect( Object oFileId, String sTargetPath, boolean bIsDirectory ) throws CloudApiException
	{
		return getFileAttributesFromCloud( oFileId, sTargetPath, bIsDirectory );
	}

	@Override
	protected ListResult listDirect( String sPath, boolean bListFolder, boolean bListFile, boolean bListRecursive, boolean bIncludeSelection, String oFileId, boolean bFromCache, String sMarker, ListFilter oFilter )
	{
		return createList( sPath, bListFolder, bListFile, bListRecursive, bIncludeSelection, oFileId, bFromCache, sMarker, oFilter );
	}

	@Override
	public CloudConfig getConfig()
	{
		return getStorage();
	}
}
