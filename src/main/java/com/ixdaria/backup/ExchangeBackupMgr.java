/*
 * Wraps an ExchangeMgr, built from the backup set's type and application version, to find the
 * Exchange databases a backup can use. Failures while creating that manager become
 * ExchangeInitException with a localized message. Listing asks ExchangeMgr for database nodes
 * under a path. It drops nodes whose matching mailbox or public folder database reports itself as
 * not accessible, and list() exposes the remaining paths to FileQuery callers.
 * disableCircularLogging walks that tree recursively, warns about and deselects selected stores
 * that have circular logging enabled, and skips this for type code 0. eventBroadcaster is passed
 * to every ExchangeMgr call that takes a notifier, and backupPath with timestamp drive
 * cleanDirectory.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.microsoft.BitnessMismatchException;
import com.ixdaria.afc.microsoft.ExchangeInitException;
import com.ixdaria.afc.microsoft.ExchangeMgr;
import com.ixdaria.afc.microsoft.ExchangeNotInstalledException;
import com.ixdaria.afc.microsoft.ExchangeQueryException;
import com.ixdaria.afc.microsoft.ExchangeStore;
import com.ixdaria.afc.microsoft.ExchangeVersionMismatchException;
import com.ixdaria.afc.microsoft.ExchangeVersionNotSupportedException;
import com.ixdaria.afc.microsoft.MailboxDatabase;
import com.ixdaria.afc.microsoft.PublicFolderDatabase;
import com.ixdaria.afc.util.FileDeleter;
import com.ixdaria.afc.util.FileUtil;
import com.ixdaria.afc.util.WindowsUtil;
import com.ixdaria.afc.vssdatabase.DatabaseNode;
import com.ixdaria.afc.vssdatabase.VSSDLLLoadException;
import com.ixdaria.afc.vssdatabase.EventNotifier;
import com.ixdaria.afc.vssdatabase.VssCallback;
import com.ixdaria.afc.vssdatabase.VssDatabaseException;
import com.ixdaria.afc.vssdatabase.VssDatabaseListener;
import com.ixdaria.afc.vssdatabase.WriterNotFoundException;
import com.ixdaria.ani.fsutil.ChildFile;
import com.ixdaria.ani.fsutil.DirIterator;
import com.ixdaria.cloudbacko.core.action.BackupSource;
import com.ixdaria.cloudbacko.core.profile.UserProfile;
import com.ixdaria.cloudbacko.core.profile.BackupSet;
import com.ixdaria.obx.core.backup.file.FileQuery;
import com.ixdaria.obx.core.backup.file.RemoteBDB;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Backup Manager class for MSExchange
 */
public class ExchangeBackupMgr implements BackupSource, FileQuery
{

	/**
	 * Two entries, keyed "DATABASE" and "LOG", each paired with a localized label. getBackupTypes
	 * returns this shared array itself, not a copy.
	 */
	private static DiskEntry backupTypes[] =
	{
		new DiskEntry("DATABASE", MessageBundle.INSTANCE.getMessage("BTYPE_MSEX_FULL")),
		new DiskEntry("LOG", MessageBundle.INSTANCE.getMessage("BTYPE_MSEX_INCREMENTAL"))
	};

	/**
	 * Orders the log file paths that getLocalFileList collects.
	 */
	private Comparator fileComparator = new LocalFileComparator(this);
	/**
	 * Passed to exchange.loadDatabases and exposed through getVssListener.
	 */
	private VssDatabaseListener dbListener = new ExchangeDatabaseListener(this);

	VssCallback vssCallback = new ExchangeDatabaseCallback(this);

	/**
	 * Receives the info and warn messages raised here and is handed to ExchangeMgr mount,
	 * dismount, load and list calls.
	 */
	private EventNotifier eventBroadcaster = new EventNotifier();
	private boolean listing = false;

	/**
	 * Used only by cleanDirectory.
	 */
	private FileDeleter fileOps = new FileDeleter();
	private int retryCount = 0;
	private String backupPath;
	private BackupSet backupSet = null;
	private UserProfile profile = null;
	private ServerInfo serverInfo = null;

	/**
	 * Set by the constructor and by setBackupPath, and passed to deleteDirectory together with
	 * backupPath.
	 */
	protected long timestamp;

	private ExchangeMgr exchange;

	/**
	 * Codes set by setDbType: 0 DATABASE, 1 COPY, 2 LOG, 3 DIFFERENTIAL. Code 0 makes
	 * disableCircularLogging return at once.
	 */
	private int dbType = 0; // DATABASE

	/**
	 * Refilled by each loadDatabases call and returned to the caller as the same list, so an
	 * earlier result changes when databases are loaded again.
	 */
	private ArrayList mailboxDatabases = new ArrayList();

	private ArrayList selectedDatabases = new ArrayList();

	private boolean ready = false;

	/**
	 * Declared volatile, so a listener set by setBackupListener on one thread is seen by reads on
	 * other threads.
	 */
	private volatile RemoteBDB backupListener = null;

	/**
	 * Read by getLocalFileName; a key with no entry yields "".
	 */
	private HashMap nameMap = new HashMap();

	/**
	 * Directories whose log files printAllLocalFileLists logs, one directory after another.
	 */
	private ArrayList localFileDirs = new ArrayList();

	public ExchangeBackupMgr(BackupSet pBackupSet)
			throws ExchangeInitException
	{
		// Uses an empty backup path and the current time as the timestamp.
		this(pBackupSet, "", System.currentTimeMillis()); // default backup path
	}

	public ExchangeBackupMgr(BackupSet pBackupSet, String sBackupPath, long lTimestamp)
			throws ExchangeInitException
	{
		// Checked before any field is assigned, so a null set fails fast with
		// IllegalArgumentException.
		if (pBackupSet == null) {
			throw new IllegalArgumentException("[MSExchangeBackupMgr.constructor] Backup set cannot be null.");
		}

		backupSet = pBackupSet;
		backupPath = sBackupPath;
		timestamp = lTimestamp;
		// Created last; if createExchangeMgr throws, construction fails with
		// ExchangeInitException.
		exchange = createExchangeMgr(pBackupSet.getType(), pBackupSet.getApplicationVersion());
	}

	public EventNotifier getEventBroadcaster()
	{
		return eventBroadcaster;
	}

	public void addEventListener(EventListener pListener)
	{
		eventBroadcaster.addListener(pListener);
	}

	public void removeEventListener(EventListener pListener)
	{
		eventBroadcaster.removeListener(pListener);
	}

	public void setBackupPath(String sBackupPath, long lTimestamp)
	{
		backupPath = sBackupPath;
		timestamp = lTimestamp;
	}

	/**
	 * Maps each known failure of ExchangeMgr.create to ExchangeInitException. "Not installed" and
	 * "writer not found" share one message. A DLL load failure uses the Messages bundle and
	 * carries the original exception's message, and an unsupported version also includes that
	 * message.
	 */
	public static ExchangeMgr createExchangeMgr(String sType, String sApplicationVersion)
			throws ExchangeInitException
	{
		try {
			return ExchangeMgr.create(sType, sApplicationVersion);
		}
		catch (BitnessMismatchException pEx) {
			throw new ExchangeInitException(MessageBundle.INSTANCE.getMessage("BS_FAIL_RUN_32_BIT", ExchangeMgr.getPlatformName(sApplicationVersion)));
		}
		catch (ExchangeNotInstalledException pEx) {
			throw new ExchangeInitException(MessageBundle.INSTANCE.getMessage("BS_MSEXCHANGE_NOT_INSTALLED"));
		}
		catch (WriterNotFoundException pEx) {
			throw new ExchangeInitException(MessageBundle.INSTANCE.getMessage("BS_MSEXCHANGE_NOT_INSTALLED"));
		}
		catch (ExchangeVersionMismatchException pEx) {
			throw new ExchangeInitException(MessageBundle.INSTANCE.getMessage("BS_EXCHANGE_VERSION_MISMATCH"));
		}
		catch (VSSDLLLoadException pEx) {
			throw new ExchangeInitException(Messages.INSTANCE.getMessage("UNABLE_LOAD_DLL", pEx.getMessage()));
		}
		catch (ExchangeVersionNotSupportedException pEx) {
			throw new ExchangeInitException(MessageBundle.INSTANCE.getMessage("BS_MSEXCHANGE_VERSION_NOT_SUPPORTED", pEx.getMessage()));
		}
	}

	public ExchangeMgr getExchangeMgr()
	{
		return exchange;
	}

	public void setExchangeMgr(ExchangeMgr pExchange)
	{
		exchange = pExchange;
	}

	public VssDatabaseListener getVssListener()
	{
		return dbListener;
	}

	public void cleanDirectory()
	{
		File fp = new File(backupPath);
		fileOps.deleteDirectory(fp, true, timestamp);
	}

	public int getDbType()
	{
		return dbType;
	}

	/**
	 * A null or unrecognised type leaves dbType unchanged. For example, "LOG" sets 2, while
	 * "INCREMENTAL" keeps the previous code.
	 */
	public void setDbType(String sType)
	{
		if ("DATABASE".equals(sType)) {
			dbType = 0;
		}
		else if ("COPY".equals(sType)) {
			dbType = 1;
		}
		else if ("LOG".equals(sType)) {
			dbType = 2;
		}
		else if ("DIFFERENTIAL".equals(sType)) {
			dbType = 3;
		}
	}

	public static String getServerVersion()
			throws ExchangeNotInstalledException, ExchangeVersionNotSupportedException
	{
		return ExchangeMgr.getServerVersion();
	}

	public static String getServerName()
			throws ExchangeNotInstalledException, ExchangeVersionNotSupportedException
	{
		return ExchangeMgr.getServerName();
	}

	public String getFullName(String sDisplayName, boolean bIsStorageGroup)
	{
		return buildFullName(backupSet.getApplicationVersion(), sDisplayName, bIsStorageGroup);
	}

	public static String buildFullName(String sAppVer, String sDisplayName, boolean bIsStorageGroup)
	{
		return ExchangeMgr.buildFullName(sAppVer, sDisplayName, bIsStorageGroup);
	}

	public HashMap getStorageInfo()
	{
		return exchange.getStorageInfo();
	}

	public void mountDatabase(String sName)
	{
		exchange.mountDatabase(sName, eventBroadcaster);
	}

	public void dismountDatabase(String sName)
	{
		exchange.dismountDatabase(sName, eventBroadcaster);
	}

	/**
	 * Synchronized so that clearing and refilling the cached list cannot interleave. A null result
	 * from ExchangeMgr leaves the list empty.
	 */
	public synchronized Collection loadDatabases(String sBackupPath)
	{
		listing = false;
		mailboxDatabases.clear();
		exchange.loadDatabases(sBackupPath, dbListener, eventBroadcaster);
		ArrayList pLoaded = exchange.getMailboxDatabases();
		if (pLoaded != null) {
			mailboxDatabases.addAll(pLoaded);
		}
		return mailboxDatabases;
	}

	public ArrayList getMailboxDatabases()
	{
		return exchange.getMailboxDatabases();
	}

	public ArrayList getPublicFolderDatabases()
	{
		return exchange.getPublicFolderDatabases();
	}

	/**
	 * Keeps a node unless findDatabaseByPath finds a database for its path and that database
	 * reports it is not accessible. Nodes that match no database are therefore kept.
	 */
	public Collection listAccessibleDatabases(String sParent)
			throws VssDatabaseException
	{
		if (ExchangeMgr.debug) {
			System.out.println("[list] " + sParent);
		}

		WindowsUtil pWindowsUtil = Platform.getWindowsUtil();
		if (pWindowsUtil == null) {
			throw new VssDatabaseException("Failed to load WindowsUtil");
		}

		// Paired with CoUninitialize in the finally block, so every call that gets this far
		// balances the COM initialisation, even when exchange.list throws.
		pWindowsUtil.CoInitializeEx(0);
		try {
			ArrayList pAccessibleList = new ArrayList();
			Collection pMailboxDbs = exchange.list(sParent, eventBroadcaster);
			if (pMailboxDbs != null && !pMailboxDbs.isEmpty()) {
				Iterator pItb = pMailboxDbs.iterator();
				while (pItb.hasNext()) {
					DatabaseNode pDb = (DatabaseNode) pItb.next();
					boolean bDbAccessible = true;

					MailboxDatabase pDbInfo = findDatabaseByPath(pDb.getPath());
					if (pDbInfo != null && !pDbInfo.isAccessible()) {
						bDbAccessible = false;
					}

					if (bDbAccessible) {
						pAccessibleList.add(pDb);
					}
				}
			}
			return pAccessibleList;
		}
		finally {
			pWindowsUtil.CoUninitialize();
		}
	}

	public ArrayList getDatabasesOfType()
	{
		return exchange.getDatabases();
	}

	public ArrayList getDatabaseServers()
	{
		return exchange.getDatabaseServers();
	}

	public ArrayList getDatabaseGroups()
	{
		return exchange.getDatabaseGroups();
	}

	public ArrayList getSelectedDatabases()
	{
		return selectedDatabases;
	}

	/**
	 * The type string chooses the list to search; any other type returns null. Names are compared
	 * case-insensitively, and the first match wins.
	 */
	private MailboxDatabase findDatabase(String sName, String sDbType)
			throws ExchangeQueryException
	{
		ArrayList pDbList = null;
		if ("MAILBOX_DATABASE_TYPE".equals(sDbType)) {
			pDbList = exchange.listMailboxDatabases();
		}
		else if ("PUBLIC_FOLDER_DATABASE_TYPE".equals(sDbType)) {
			pDbList = exchange.listPublicFolderDatabases();
		}
		if (pDbList != null) {
			Iterator pIto = pDbList.iterator();
			while (pIto.hasNext()) {
				MailboxDatabase pDb = (MailboxDatabase) pIto.next();
				if (pDb.getName().equalsIgnoreCase(sName)) {
					return pDb;
				}
			}
		}
		return null;
	}

	/**
	 * Searches mailbox databases before public folder databases. A database matches when sPath
	 * contains a backslash followed by its pathName anywhere, so "Srv\DB1\x" matches pathName
	 * "DB1". Any Throwable raised during the search is caught and gives null, and the stack trace
	 * is printed only in debug mode.
	 */
	public MailboxDatabase findDatabaseByPath(String sPath)
	{
		try {
			ArrayList pDbList = exchange.listMailboxDatabases();
			if (pDbList != null) {
				Iterator pIto = pDbList.iterator();
				while (pIto.hasNext()) {
					MailboxDatabase pDb = (MailboxDatabase) pIto.next();
					if (sPath.contains("\\" + pDb.getPathName())) {
						return pDb;
					}
				}
			}
			pDbList = exchange.listPublicFolderDatabases();
			if (pDbList != null) {
				Iterator pIto = pDbList.iterator();
				while (pIto.hasNext()) {
					PublicFolderDatabase pDb = (PublicFolderDatabase) pIto.next();
					if (sPath.contains("\\" + pDb.getPathName())) {
						return pDb;
					}
				}
			}
		}
		catch (Throwable pEx) {
			if (ExchangeMgr.debug) {
				pEx.printStackTrace();
			}
		}
		return null;
	}

	public static DiskEntry[] getBackupTypes()
	{
		return backupTypes;
	}

	/**
	 * Intentionally does nothing.
	 */
	@Override
	public void reset()
	{
	}

	/**
	 * Returns the paths of the accessible nodes under pRepPath. On any exception it prints a
	 * message and returns whatever was collected, which may be empty.
	 */
	@Override
	public List list(String pRepPath, String pRepUID)
	{
		ArrayList pList = new ArrayList();
		try {
			Collection pDbList = listAccessibleDatabases(pRepPath);
			Iterator pId = pDbList.iterator();
			while (pId.hasNext()) {
				pList.add(((DatabaseNode) pId.next()).getPath());
			}
		}
		catch (Exception pEx) {
			System.out.println("Fail to list Database");
		}
		return pList;
	}

	/**
	 * Get display name, if necessary.
	 * 
	 * @param sName
	 * @return Display name
	 */
	@Override
	public String getDisplayName(String sName)
	{
		// Looks up the display name only for application versions that need it; otherwise the name
		// is returned unchanged.
		return ExchangeMgr.needsDisplayNameLookup(backupSet.getApplicationVersion()) ? getExchangeMgr().getDisplayName(sName) : sName;
	}

	/**
	 * For non-zero type codes, this checks each database under the root that the backup set
	 * selects. If its store reports circular logging enabled, it warns and deselects that path.
	 * Nothing here changes the store's logging setting.
	 */
	public void disableCircularLogging()
			throws VssDatabaseException
	{
		// Code 0 (DATABASE) skips the check entirely.
		if (0 == getDbType()) {
			return;
		}

		ArrayList pDbList = getAllDatabases();
		// The list holds only DatabaseNode items that collectDatabases added, which makes this
		// cast hold.
		for (DatabaseNode pDb : (ArrayList<DatabaseNode>) pDbList) {
			if (backupSet.isSelected(pDb.getPath())) {
				ExchangeStore pDbInfo = findDatabaseByType(pDb.getName(), pDb.getType());
				if (pDbInfo != null) {
					if (pDbInfo.isCircularLoggingEnabled()) {
						eventBroadcaster.warn(MessageBundle.INSTANCE.getMessage("EXCHANGE_WARN_TO_DISABLE_CIRCULAR_LOGGING", pDbInfo.getName()));
						backupSet.deselectAll(pDb.getPath(), null);
					}
				}
			}
		}
	}

	/**
	 * Starts from the root, where the path is "".
	 */
	private ArrayList getAllDatabases()
			throws VssDatabaseException
	{
		ArrayList lAllDbList = new ArrayList();
		collectDatabases("", lAllDbList);
		return lAllDbList;
	}

	/**
	 * Works depth-first. Mailbox, public folder and storage group nodes are collected as leaves,
	 * and any other node type is treated as a container to descend into. For example, root ""
	 * leads to "Srv", and then to "Srv\Grp".
	 */
	private void collectDatabases(String pRepPath, ArrayList lAllDbList)
			throws VssDatabaseException
	{
		Collection pDbList = listAccessibleDatabases(pRepPath);
		if (pDbList != null && !pDbList.isEmpty()) {
			Iterator pId = pDbList.iterator();
			while (pId.hasNext()) {
				DatabaseNode pDb = (DatabaseNode) pId.next();
				String sDbType = pDb.getType();
				if ("MAILBOX_DATABASE_TYPE".equals(sDbType) || // Mailbox DBs should be saved
						"PUBLIC_FOLDER_DATABASE_TYPE".equals(sDbType) || // Public DBs should also be saved
						"STORAGE_GROUP_TYPE".equals(sDbType)) {
					lAllDbList.add(pDb);
				}
				else {
					// Recurse
					String sPath = "".equals(pRepPath) ? pDb.getName() : pRepPath + "\\" + pDb.getName();
					collectDatabases(sPath, lAllDbList);
				}
			}
		}
	}

	/**
	 * Storage groups are looked up among storage groups; every other type goes to findDatabase.
	 */
	private ExchangeStore findDatabaseByType(String sName, String sDbType)
			throws ExchangeQueryException
	{
		if ("STORAGE_GROUP_TYPE".equals(sDbType)) {
			return findStorageGroup(sName);
		}
		return findDatabase(sName, sDbType);
	}

	/**
	 * Matches names case-insensitively and returns the first match, or null if none matches.
	 */
	private ExchangeStore findStorageGroup(String sName)
	{
		ExchangeStore pDbItem = null;
		ArrayList pDbList = exchange.listStorageGroups();

		for (Iterator iterator = pDbList.iterator(); iterator.hasNext();) {
			pDbItem = (ExchangeStore) iterator.next();
			if (pDbItem.getName().equalsIgnoreCase(sName)) {
				return pDbItem;
			}
		}
		return null;
	}

	public BackupSet getBackupSet()
	{
		return backupSet;
	}

	public void setBackupSet(BackupSet pSet)
	{
		backupSet = pSet;
	}

	public void setBackupListener(RemoteBDB pListener)
	{
		backupListener = pListener;
	}

	public String getLocalFileName(String sRemoteFile)
	{
		String sCol = (String) nameMap.get(sRemoteFile);
		return sCol != null ? sCol : "";
	}

	public void printAllLocalFileLists()
	{
		Iterator pItb = localFileDirs.iterator();
		while (pItb.hasNext()) {
			String sFnDir = (String) pItb.next();
			printLocalFileList(sFnDir);
		}
	}

	/**
	 * Any failure, such as a path that is not a directory, is logged as info instead of being
	 * thrown.
	 */
	public void printLocalFileList(String sFnDir)
	{
		final String METHOD_NAME = "[MSExchangeBackupMgr][printLocalFileList] ";
		try {
			eventBroadcaster.info(METHOD_NAME + sFnDir);
			Iterator pItc = getLocalFileList(sFnDir).iterator();
			while (pItc.hasNext()) {
				String sFn = (String) pItc.next();
				eventBroadcaster.info(METHOD_NAME + "Local File List: " + FileUtil.getName(sFn));
			}
		}
		catch (Exception pEx) {
			eventBroadcaster.info(METHOD_NAME + "Fail to get local log files");
		}
	}

	/**
	 * Returns the full paths of the entries whose names ExchangeMgr.isLogFile accepts, sorted by
	 * fileComparator.
	 */
	private ArrayList getLocalFileList(final String sFnDir)
			throws IOException
	{
		File pFnDir = new File(sFnDir);
		// A path beginning with "\\?\volume", compared case-insensitively, is accepted even when
		// the directory check fails.
		if (!FileUtil.isDirectory(pFnDir) && !sFnDir.toLowerCase().startsWith("\\\\?\\volume")) {
			throw new IOException(sFnDir + " is not directory");
		}

		ArrayList pResult = new ArrayList();
		DirIterator pSearch = DirIterator.open(sFnDir);
		try {
			String sName, sFn;
			while (pSearch.hasNext()) {
				sFn = ((ChildFile) pSearch.next()).getPath();
				sName = FileUtil.getName(sFn);
				if (ExchangeMgr.isLogFile(sName)) {
					pResult.add(sFn);
				}
			}
		}
		finally {
			// Closed in finally so the iterator is released even when reading an entry throws.
			pSearch.close();
		}

		Collections.sort(pResult, fileComparator);
		return pResult;
	}
}
