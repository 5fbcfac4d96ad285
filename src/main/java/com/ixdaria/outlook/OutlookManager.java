/*
 * Top-level manager for an Outlook account. It splits each path with OutlookPathRouter and
 * forwards the operation to one of its sub-managers. When a path resolves to this manager itself,
 * meaning the root, it defers to the base class or returns false or null. The constructor builds
 * the export service, the tree factory and the sub-managers, and calls release if any step fails.
 * It also caches an access token from an import session.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.io.ProgressTracker;
import com.ixdaria.afc.util.FileEventListener;
import com.ixdaria.office365.GraphService;
import lombok.SneakyThrows;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OutlookManager extends BaseTaskManager implements OutlookComponent
{	
	/**
	 * Shared mapping from CloudConstants, used only by toOutlookFolder.
	 */
	private static final LinkedHashMap folderMap;
	static
	{
		folderMap = CloudConstants.OUTLOOK_FOLDER_MAP;
	}

	/**
	 * Computed once at class load. It is returned by isCacheEnabled and also passed to
	 * OutlookService.
	 */
	private static final boolean featureEnabled = AppFlags.forceCache || listCacheEnabled || fileCacheEnabled;

	protected CloudConfig session = null;
	private final OutlookService exporter;
	final MailManager contacts;
	final CalendarManager calendars;
	final ContactManager tasks;
	final TaskManager notes;
	private String cachedToken = null;
	private long tokenExpiry = 0;

	@SneakyThrows
	public OutlookManager( CloudConfig session, AuthContext authContext, File localTempDir, FileEventListener tpool, Executor exec,
	                      ProgressTracker usage, boolean enableMetaDataCache, String sLogPath )
	{
		// The stub context passed to the base constructor reports itself as disabled and returns
		// no owner name.
		super( localTempDir, tpool, exec, usage, new OutlookManagerStub( OutlookManager.class.getSimpleName() ) );
		try
		{
			this.session = session;
			
			ManagerRegistry.register(this);
			
			// The metadata cache is used only when enableMetaDataCache is set and the manager is
			// not read-only; every sub-manager gets the same value.
			this.exporter = new OutlookService(authContext, session, this, sLogPath, featureEnabled, exec, !isReadOnly() && enableMetaDataCache);

			this.cache = new OutlookTreeFactory(this);

			contacts = new MailManager(session, authContext, localTempDir, tpool, exec, usage, !isReadOnly() && enableMetaDataCache, sLogPath, this); 
			calendars = new CalendarManager(session, authContext, localTempDir, tpool, exec, usage, !isReadOnly() && enableMetaDataCache, sLogPath, this);
			tasks = new ContactManager(session, authContext, localTempDir, tpool, exec, usage, !isReadOnly() && enableMetaDataCache, sLogPath, this);
			// No TaskManager is built for the CHINA region, so notes stays null there and release
			// skips it.
			notes = session.getRegion() == CloudRegion.CHINA ? null :
				new TaskManager(session, authContext, localTempDir, tpool, exec, usage, !isReadOnly() && enableMetaDataCache, sLogPath, this);
		}
		catch( CloudException e )
		{
			// release null-checks each sub-manager, so it also covers a failure part way through
			// construction. A CloudException passes through unchanged, while any other failure is
			// wrapped in one.
			release();
			throw e;
		}
		catch( Throwable e )
		{
			release();
			throw new CloudException( "Failed to create OutlookManager. Error=" + LogUtil.describe( e, true ), e );
		}
	}

	public CloudConfig getSession()
	{
		return this.session;
	}
	
	@Override
	public GraphService getGraphService()
	{
		throw new UnsupportedOperationException( "[OutlookManager.getGraphService] Not supported" );
	}
	
	@Override
	public boolean delete( ItemHandle oItemHandle, String sBasePath, String sPath, EntryType eEntryType ) throws CloudException
	{
		OutlookPathRouter oOutlookPathRouter = new OutlookPathRouter( this, sBasePath, sPath);
		// A path that routes to this manager is the root or a path directly under it, and nothing
		// there can be deleted, so false is returned.
		if( oOutlookPathRouter.target == this )
		{
			return false;
		}

		boolean deleteRet = oOutlookPathRouter.target.deleteItem( oItemHandle, oOutlookPathRouter.routedPath, eEntryType );
		return deleteRet;
	}

	@Override
	protected boolean deleteDirectFromCloud( Object oItemHandle, String sPath, boolean eEntryType )
	{
		throw new UnsupportedOperationException( "[OutlookManager._deleteDirectFromCloud] Not supported" );
	}

	@Override
	protected boolean isCacheEnabled()
	{
		return featureEnabled;
	}
	
	@Override
	public boolean isSymlinkSupported()
	{
		return false;
	}

	public ItemInfo getFileAttributes( String sPath, boolean eFileType )
	{
		OutlookPathRouter oOutlookPathRouter = new OutlookPathRouter( this, sPath );
		// An empty routedPath names a sub-manager's own folder, so the entry comes from the base
		// class; deeper paths ask that sub-manager with the routed remainder.
		return oOutlookPathRouter.routedPath.isEmpty() ? (ItemInfo) super.getEntry( sPath, eFileType ) :  (ItemInfo) oOutlookPathRouter.target.getEntry( oOutlookPathRouter.routedPath, eFileType );
	}

	protected ItemInfo getFileAttributeDirect( Object oItemHandle, String sPath, boolean eFileType )
	{
		// Only the root is looked up here; it is returned as a directory entry with empty name and
		// path.
		if( !sPath.isEmpty() )
		{
			throw new IllegalArgumentException( "[OutlookManager._getFileAttributeDirectFromCloud] invalid path: " + sPath );
		}
		return new ItemInfo( "", EntryType.DIRECTORY, "", null );
	}

	@Override
	public InputStream getInputStream( String sBasePath, String sPath ) throws CloudException
	{
		OutlookPathRouter oOutlookPathRouter = new OutlookPathRouter( this, sBasePath, sPath );
		if( oOutlookPathRouter.target != this && !oOutlookPathRouter.routedPath.isEmpty() )
		{
			// Direct downloads from a sub-manager are allowed only when the session supports them;
			// otherwise the call throws instead of returning null.
			if( session.supportsDirectDownload() )	
				return oOutlookPathRouter.target.openInputStream( oOutlookPathRouter.routedPath );
			else
				throw new UnsupportedOperationException( "[OutlookManager.getInputStream] Not supported for business account, sParent=" + sBasePath + ", sName=" + sPath );
		}
		return null;
	}

	public InputStream exportItems( Collection items ) throws CloudException
	{
		try
		{
			return exporter.exportOutlookItems( items );
		}
		catch( CloudApiException e )
		{
			throw new CloudException( "[OutlookManager.exportOutlookItems] Failed. Reason=" + e, e );
		}
	}

	public BatchResponseReader getExportItems( String exportFileName, List items ) throws CloudException
	{
		if( ( items == null ) || items.isEmpty() )
			return null;

		Map<String, String> entryMap = new HashMap<String, String>();
		Map<String, String> keyMap = new HashMap<String, String>();
		try
		{
			// In personal mode the map keys are entry ids; otherwise they are list indexes. For
			// example, three items give keys "0", "1" and "2". In personal mode, items sharing an
			// entry id collapse into one map entry.
			boolean personal = !session.supportsDirectDownload();
			for( int nCounter = 0; nCounter < items.size(); nCounter++ )
			{
				OutlookItem oItem = (OutlookItem)items.get( nCounter );
				String key = personal ? oItem.getEntryId() : String.valueOf( nCounter );

				entryMap.put( key, oItem.getEntryId() );
				keyMap.put( key, oItem.getKey() );
			}

			return new OutlookExportSource( this, entryMap, personal, personal, exportFileName, keyMap );
		}
		catch( Throwable t )
		{
			// Any failure is wrapped in a CloudException, including a ClassCastException when the
			// list holds something other than an OutlookItem.
			throw new CloudException( "[OutlookManager.getExportItems] " + t.getMessage(), t );
		}
	}

	public synchronized String getAccessToken() throws CloudApiException
	{
		// Synchronized, so concurrent callers share one import session instead of each creating a
		// new one.
		if( System.currentTimeMillis() < tokenExpiry )
			return cachedToken;

		ImportSession session = exporter.createImportSession();
		// Renewal happens one hour (3600000 ms) before expiry. For example, a session valid until
		// 10:00 is reused only until 9:00. If a session lasts under an hour, the stored expiry is
		// already past, and every call creates a new session.
		tokenExpiry = session.getExpiry().getTime() - 3600000;// Renew an hour before it expires
		return cachedToken = session.getToken();
	}

	@Override
	public OutputStream getOutputStream( String sParent, String sName ) throws CloudException
	{
		OutlookPathRouter oOutlookPathRouter = new OutlookPathRouter( this, sParent, sName );
		if( oOutlookPathRouter.target != this && !oOutlookPathRouter.routedPath.isEmpty() )
		{
			return oOutlookPathRouter.target.openOutputStream( oOutlookPathRouter.routedPath );
		}
		return null;
	}

	@Override
	public synchronized ListRequest list(String sParentFullPath, boolean flag, boolean flag1, boolean flag2, boolean flag3, boolean flag4, String reset, boolean bool, String basePath, ListFilter listfilter)
	{
		OutlookPathRouter oOutlookPathRouter = new OutlookPathRouter( this, sParentFullPath );
		if( oOutlookPathRouter.target == this )
		{
			// Listing the root is done by the base class, which reaches listDirectFromCloud
			// through listDirect.
			return super.list( sParentFullPath, flag, flag1, flag2, flag3, flag4, reset, bool, basePath, listfilter );
		}
		return oOutlookPathRouter.target.list( oOutlookPathRouter.routedPath, flag, flag1, flag2, flag3, flag4, reset, bool, basePath, listfilter );
	}

	@Override
	public boolean mkdirs( String sPath ) throws CloudException
	{
		OutlookPathRouter oOutlookPathRouter = new OutlookPathRouter( this, sPath );
		if( oOutlookPathRouter.target != this && !oOutlookPathRouter.routedPath.isEmpty() )
		{
			return oOutlookPathRouter.target.mkdirs( oOutlookPathRouter.routedPath );
		}
		return false;
	}

	@Override
	public void renameTo( String sPath, String sName, String sName1 ) throws CloudException
	{
		OutlookPathRouter oOutlookPathRouter = new OutlookPathRouter( this, sPath, sName );
		if( oOutlookPathRouter.target != this && !oOutlookPathRouter.routedPath.isEmpty() )
		{
			// The routed path is split into parent and name because the sub-manager's renameTo
			// takes them separately; sName1 is passed through as the new name.
			oOutlookPathRouter.target.renameTo(parentOf(oOutlookPathRouter.routedPath), nameOf(oOutlookPathRouter.routedPath), sName1);
			return;
		}
	}

	protected  OutlookAttributeIterator listDirectFromCloud( String sParent, boolean bDisplayCloudPath, boolean bDisplayName, boolean bHideEmpty, boolean bRecursion, String sToken, boolean bUpdateStatus, String basePath, ListFilter oFilter )
	{
		if( sParent.isEmpty() )
			return new OutlookRootFolder(this);
		throw new IllegalArgumentException( "[OutlookManager.listDirectFromCloud] invalid path: " + sParent );
	}

	@Override
	public boolean renameTo( String sBasePath, String sPath, String sNewBasePath, String sNewPath ) throws CloudException
	{
		OutlookPathRouter oOutlookPathRouter = new OutlookPathRouter( this, sBasePath, sPath );
		OutlookPathRouter oOutlookPathRouter1 = new OutlookPathRouter( this, sNewBasePath, sNewPath );
		// A rename is forwarded only when both paths fall below the same sub-manager. A move
		// across sub-managers, or one involving the root or a sub-manager's own folder, returns
		// false.
		if( oOutlookPathRouter.target != this && oOutlookPathRouter1.target != this && !oOutlookPathRouter.routedPath.isEmpty() && !oOutlookPathRouter1.routedPath.isEmpty() && oOutlookPathRouter.target == oOutlookPathRouter1.target )
		{
			return oOutlookPathRouter1.target.rename( oOutlookPathRouter.routedPath, oOutlookPathRouter1.routedPath );
		}
		return false;
	}

	@Override
	public void setLastModified( String sPath, String sName, long lTimestamp ) throws CloudException
	{
		OutlookPathRouter oOutlookPathRouter = new OutlookPathRouter( this, sPath, sName );
		if( oOutlookPathRouter.target != this && !oOutlookPathRouter.routedPath.isEmpty() )
		{
			oOutlookPathRouter.target.updateLastModified( oOutlookPathRouter.routedPath, lTimestamp );
			return;
		}
	}

	@Override
	public synchronized void release()
	{
		// The sub-managers are released before the base class, and each is null-checked because
		// release can also run from a failed constructor.
		if( contacts != null )
			contacts.release();
		if( calendars != null )
			calendars.release();
		if( tasks != null )
			tasks.release();
		if( notes != null )
			notes.release();

		super.release();
	}
	
	public static String toOutlookFolder( String sSimpleFileName )
	{
		// Maps a simple name to an Outlook folder name through folderMap.
		return lookupName(folderMap, sSimpleFileName);
	}

	/****************************************
	 * overridden methods returning the base types
	 ****************************************/
	@Override
	protected Entry getEntryDirect( Object oItemHandle, String sFullPath, boolean bIsDir )
	{
		// These overrides only route the base-class entry points to the Outlook-specific methods
		// above.
		return getFileAttributeDirect( oItemHandle, sFullPath, bIsDir );
	}

	@Override
	public Entry getEntry( String sFileFullPath, boolean bIsDir )
	{
		return getFileAttributes( sFileFullPath, bIsDir );
	}
	
	@Override
	protected ListResult listDirect( String sParentFullPath, boolean bDisplayCloudPath, boolean bDisplayName, boolean bHideEmpty, boolean bRecursion, String sToken, boolean bUpdateStatus, String basePath, ListFilter oFilter )
	{
		return listDirectFromCloud(sParentFullPath, bDisplayCloudPath, bDisplayName, bHideEmpty, bRecursion, sToken, bUpdateStatus, basePath, oFilter);
	}
	
	@Override
	public CloudConfig getConfig()
	{
		return getSession();
	}
}
