package com.ixdaria.outlook;

import com.ixdaria.afc.io.FileFactory;
import com.ixdaria.afc.util.AbortException;
import com.ixdaria.afc.util.OutputLog;
import com.ixdaria.afc.util.PathUtil;
import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.cloud.ServiceSession;
import com.ixdaria.exchange.DeleteMode;
import com.ixdaria.exchange.ExchangeVersion;
import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.ItemId;
import com.ixdaria.restore.ListAllUsersStatus;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;

public class ExchangeOnlineManager extends BaseManager implements ManagerApi
{
	public static final boolean debugEnabled = AppFlags.DEBUG_BUILD || BaseManager.DEBUG_ENABLED;

	/**
	 * Manager to handle Exchange/Mailbox operations.
	 */
	protected MailboxManager defaultMailboxMgr;

	/**
	 * Exchange server version to be used.
	 */
	private final ExchangeVersion exchangeVersion;

	/**
	 * The configuration of this manager.
	 */
	protected final CloudConfig appSettings;

	protected final boolean readOnly;

	protected MailboxManager publicFolderMgr = null;

	/**
	 * The manager map(MailboxManagerMap) associated with different mailbox keys. In groups mailboxes, mailbox key is group ID, otherwise user name.
	 */
	private Map mailboxMgrMap = new MailboxManagerMap(this);

	/**
	 * Graph API service used by this manager.
	 */
	private GraphService graphService = null;

	private GraphService userGraphService = null;

	/**
	 * The service session of the Graph API service.
	 */
	private ServiceSession sessionToken = null;

	/**
	 * The hash map (MailboxKeyMap) to hold all users. User principal name as the key.
	 */
	private HashMap userMap = null;

	/**
	 * The hash map (MailboxKeyMap) to hold all groups. Group Id as the key.
	 */
	private HashMap groupMap = null;

	/**
	 * The hash map (MailboxKeyMap) to hold all private channel sites.
	 * Group Id as the 1st level key, channel id as the 2nd level key, private channel folder id as the stored value.
	 */
	private final Map privateChannelCache = createMap();

	private HashMap groupSiteUrlMap = null;

	/**
	 * Host address list.
	 */
	private List hostList;

	/**
	 * The working folder.
	 */
	private File workDir;

	/**
	 * The object to keep track of the login status.
	 */
	private LoginStatus loginStatus;

	protected String loginUsername;

	private String loginUserEmail;

	private boolean cacheMailboxMgrs = true;

	private Boolean canListAllUsers = null;

	private boolean ignoreErrors = false;

	private TeamsManager teamsMgr;

	/**
	 * Accessor for delegated EWS access.
	 */
	private DelegateAccessor impersonationMgr = null;

	/**
	 * Accessor for app based EWS access.
	 */
	private ImpersonationAccessor adminMgr = null;

	/**
	 * Constructor for General purpose.
	 *
	 * @param appSettings The configuration for the manager.
	 */
	public ExchangeOnlineManager(CloudConfig appSettings)
	{
		exchangeVersion = ExchangeVersion.EXCHANGE_2013;
		this.appSettings = appSettings;
		defaultMailboxMgr = null;

		if (isDebug()) executor = new Executor();

		readOnly = !isWritable();
	}

	public ExchangeOnlineManager(CloudConfig appSettings, File workDir, OutputLog log, Executor executor, FileFactory fileFactory, boolean bQuickCount)
	{
		this(new HostListBuilder(appSettings), ExchangeVersion.EXCHANGE_2013, appSettings, workDir, log, executor, fileFactory, bQuickCount);
	}

	/**
	 * Constructor for the ExchangeOnlineManager.
	 *
	 * @param hostList List of EWS host addresses
	 * @param exchangeVersion Exchange version to be used.
	 * @param appSettings The configuration for the manager.
	 * @param workDir The working folder.
	 * @param log The IO object for the outputs (error, warning, process, etc.) from this Manager.
	 * @param executor The object to handle thread terminate signals and to hold the task information.
	 * @param fileFactory The factory to generate File.
	 * @throws CloudException Error creating the ExchangeOnlineManager
	 */
	@SneakyThrows
	protected ExchangeOnlineManager(List hostList, ExchangeVersion exchangeVersion, CloudConfig appSettings, File workDir, OutputLog log, Executor executor, FileFactory fileFactory, boolean bQuickCount)
	{
		super(workDir, log, executor, fileFactory, new ManagerLogger(ExchangeOnlineManager.class.getSimpleName()));

		try
		{
			// Read-only holds whenever the store is not writable, as in the general constructor.
			readOnly = !appSettings.isWritable();

			/*
			 * Register to the ManagerRegistry.
			 */
			ManagerRegistry.register(this);

			/*
			 * Verify the host address list.
			 */
			if (hostList == null || hostList.isEmpty())
			{
				throw new CloudException("[ExchangeOnlineManager.<init>] Empty hostList is not allowed.");
			}

			/*
			 * Throws exception if no object type is selected.
			 */
			if (appSettings.getObjectTypes() == null || appSettings.getObjectTypes().isEmpty())
			{
				throw new InvalidObjectTypeException(appSettings, "[ExchangeOnlineManager.<init>] No Exchange object type is selected.");
			}

			/*
			 * Set the required arguments.
			 */
			this.exchangeVersion = exchangeVersion;
			this.appSettings = appSettings;
			this.hostList = hostList;
			this.workDir = workDir;

			this.attributeCache = new FileAttributeCache(this, this, FileAttribute.class, ROOT_PATH);
			this.loginStatus = new LoginStatus(this);
			// The graph service must exist before login(), which dereferences it with no null
			// check.
			this.graphService = createGraphService(appSettings);

			/*
			 * Initials that could throw CloudException.
			 */
			login();

			if (! appSettings.isPersonal())
			{
				String loginUser = appSettings.getUsername();

				// When the graph login failed with AADSTS50076, which signals multi-factor
				// authentication, the session token is neither fetched nor stored in the settings.
				if (shouldLogin())
				{
					this.sessionToken = fetchSessionToken(graphService);
					appSettings.setServiceSession(this.sessionToken);

					try
					{
						// Update the tenant ID of the configuration
						if (graphService != null)
							appSettings.setTenantId(graphService.getTenantId());
					}
					catch (CloudApiException e)
					{
						// A failure to read the tenant ID is only printed; construction still goes
						// on.
						e.printStackTrace();
					}
				}

				// The default manager is cached under the configured username, and
				// removeMailboxManager refuses to remove that key.
				if (defaultMailboxMgr != null)
					mailboxMgrMap.put(loginUser, defaultMailboxMgr);
			}
		}
		catch (CloudException x)
		{
			// Resources built so far are released before the failure is rethrown. Any other
			// Throwable is wrapped in a CloudException that names the user when there is one.
			shutdown();
			throw x;
		}
		catch (Throwable x)
		{
			shutdown();
			String loginUser = appSettings.getUsername();
			throw new CloudException("Failed to create ExchangeOnlineManager"
					+ (loginUser != null ? " for user \"" + loginUser + "\"" : "") + ". Error=" + logger.describe(x, true), x);
		}
	}

	/**
	 * Function for GraphService to login via graph API.
	 */
	@SneakyThrows
	protected void login()
	{
		/*
		 * Log into the Graph API service.
		 */
		try
		{
			graphService.login();
			loginStatus.setGraphLoggedIn(true);
		}
		catch (LoginRequiredException x)
		{
			// A graph login failure is only recorded here. The getLoginUser call below can still
			// raise LoginRequiredException.
			loginStatus.setGraphLoginResult(false, x);
		}

		GraphUser user = null;
		try
		{
			user = graphService.getLoginUser();
		}
		catch (CloudApiException e)
		{
			throw new LoginRequiredException("Failed to get login user from GraphService. Reason=" + e, e);
		}

		/*
		 * Validate the username (or email) for login.
		 */
		String sInputUsername = appSettings.getUsername();
		String sLoginUsername = user != null ? user.getUserPrincipalName() : null;

		if (sInputUsername == null && user == null)
			throw new LoginRequiredException("Failed to login user, incorrect input user.");

		if (loginStatus.isGraphLoggedIn())
		{
			// The name check runs only after a successful graph login. An empty input name is
			// accepted, and the comparison ignores case.
			if (sInputUsername != null && !"".equals(sInputUsername) && !sInputUsername.equalsIgnoreCase(sLoginUsername))
				throw new AccountMismatchException("Input user \"" + sInputUsername + "\" and login user \"" + sLoginUsername + "\" mismatch.");

		}

		// The Graph UPN is preferred; the configured name is used only when no Graph user is
		// available.
		loginUsername = sLoginUsername != null ? sLoginUsername : sInputUsername;
		loginUserEmail = user != null ? user.getMail() : null;

		// EWS connectivity
		if (isEwsLoginRequired())
		{
			try
			{
				loginEws();
				loginStatus.setEwsLoggedIn(true);
			}
			catch (InvalidCredentialsException x)
			{
				String errorMsg = "Failed to login to Microsoft 365, incorrect username, account password or app password.";
				CredentialsFailureException x2 = new CredentialsFailureException(errorMsg, loginStatus);
				loginStatus.setEwsLoginResult(false, x2);
				/*
				 * Destroy the graph API service session, throw invalid credentials exception.
				 */
				if (loginStatus.isGraphLoggedIn())
				{
					try
					{
						graphService.logout();
					}
					catch (Exception e)
					{
						loginStatus.setGraphLoginResult(false, e);
					}
				}
				throw x2;
			}
			catch (CloudException x)
			{
				String errorMsg = "Failed to login to Microsoft 365, reason = " + x.getMessage();
				LoginFailureException x2 = new LoginFailureException(errorMsg, loginStatus);
				loginStatus.setEwsLoginResult(false, x2);
				throw x2;
			}
		}
	}

	protected boolean isEwsLoginRequired()
	{
		return false;
	}

	/**
	 * Login through EWS API, only used when EWS login is required.
	 */
	@SneakyThrows
	protected void loginEws() throws CloudException
	{
		// Hosts are tried in order and the first one that yields a manager wins. A
		// ServiceUnavailableException stops the loop at once; any other failure is rethrown only
		// after the last host.
		for (Iterator iter = hostList.iterator(); iter.hasNext();)
		{
			String sHostAddr = (String) iter.next();
			try
			{
				this.defaultMailboxMgr =
						new MailboxManager(sHostAddr, exchangeVersion, appSettings, null, null, false, workDir, outputLog, executor, fileFactory, readOnly, appSettings.isAdminAllowed(),
								getEwsAccessor(null), isDebug());
				return;
			}
			catch (ServiceUnavailableException x)
			{
				/*
				 * Throw the exception directly so that the process can exit instantly.
				 */
				throw x;
			}
			catch (Throwable x)
			{
				if (isDebug())
				{
					Throwable x2 = x.getCause();
					System.out.println("[ExchangeOnlineManager.<init>] Unable to connect to server (" + sHostAddr + "): "
							+ (x2 instanceof ServiceResponseException ? x2.getMessage() : x.getMessage()));
				}

				/*
				 * If there are no further host address to be checked, throw exception.
				 */
				if (!iter.hasNext())
					if (x instanceof CloudException)
						throw (CloudException) x;
					else
						throw new CloudException(x.getMessage(), x);
			}
		}
	}

	private boolean deleteMailboxObject(String sMailboxMgrKey, CloudPath entryPath) throws CloudException
	{
		try
		{
			return requireMailboxManager(sMailboxMgrKey).delete(entryPath.getParent(), entryPath.getName());
		}
		catch (CloudException x)
		{
			// A mailbox that does not exist counts as nothing deleted and returns false rather
			// than an error. hasErrorCode walks the whole cause chain to find the code.
			if (hasErrorCode("ErrorNonExistentMailbox", x))
			{
				if (verbose) System.out.println("[ExchangeOnlineManager.deleteMailboxObject] Mail box not exists: " + sMailboxMgrKey);
				return false;
			}
			else
			{
				if (isDebug()) x.printStackTrace();
				throw x;
			}
		}
	}

	private boolean deleteFileOrFolder(CloudPath entryPath) throws CloudException
	{
		String sPath = entryPath.getPath();
		executor.beginTask(sPath);

		/*
		 * Get the FileAttribute from the cache. Do NOT retrieve the folder online.
		 */
		FileAttribute exAttr = attributeCache.get(sPath);
		// Only the cache is consulted, so a path that has not been listed or cached before is
		// reported as missing even if it exists online.
		if (exAttr == null || !exAttr.exists())
		{
			executor.endTask(sPath);
			throw new CloudException(logger.format("Path does not exist: " + sPath));
		}

		/*
		 * Check if this path is a directory.
		 */
		boolean isDirectory = exAttr.getType() == EntryType.DIRECTORY;

		/*
		 * Quit if this path is a directory and it is not empty.
		 */
		if (isDirectory && exAttr.getTotalItemCount() > 0)
		{
			executor.endTask(sPath);
			throw new CloudException(logger.format("Directory is not empty, path: " + sPath));
		}

		boolean isFail = false;
		try
		{
			/*
			 * Get the FolderService object.
			 */
			FolderService folderOps = getFolderMgr().getFolderService();

			/*
			 * Remove the folder if this path is a directory, or else remove the file.
			 */
			if (isDirectory)
			{
				folderOps.deleteFolder(exAttr.getFolderId(), DeleteMode.HARD_DELETE);
			}
			else
			{
				/*
				 * Select the folder holding the item.
				 */
				folderOps.setFolderId(exAttr.getParentFolderId());

				/*
				 * Remove the item from the folder.
				 */
				folderOps.deleteItem(exAttr.getItem(), DeleteMode.HARD_DELETE);
			}

			return true;
		}
		catch (ServiceResponseException x)
		{
			// An item that is already gone returns false. isFail stays false, so the finally block
			// still updates the parent's cached count.
			if ("ErrorItemNotFound".equals(x.getErrorCode())) return false;

			isFail = true;
			executor.endTask(sPath);
			String sOperation = logger.getOperation();
			String sLog = "Failed in deleting " + (isDirectory ? "directory" : "file") + ", path: " + sPath + ", error message: " + x.getMessage() + ", response code: "
					+ x.getErrorCode();
			logError(sOperation, sLog, x);
			throw new CloudException(logger.compose(sOperation, sLog), x);
		}
		catch (Throwable t)
		{
			isFail = true;
			executor.endTask(sPath);
			String sOperation = logger.getOperation();
			String sLog = "Failed in deleting " + (isDirectory ? "directory" : "file") + ", path: " + sPath + ", (" + t.getClass().getSimpleName() + ": "
					+ t.getMessage() + ")";
			logWarning(sOperation, sLog);
			throw new CloudException(logger.compose(sOperation, sLog) + sLog, t);
		}
		finally
		{
			if (isFail)
			{
				/*
				 * Path is removed from the cache if anything fails.
				 */
				attributeCache.remove(entryPath.getParent());
			}
			else
			{
				// The deleted entry leaves the cache.
				attributeCache.forget(sPath);

				/*
				 * Decrement the child count of the parent in the cache.
				 */
				FileAttribute parentAttr = attributeCache.get(entryPath.getParent());
				if (parentAttr != null)
					parentAttr.decrementTotalItemCount();
				else
					logWarning(logger.getOperation(), "Failed to get parent's FileAttribute from cache, path: " + sPath + ". Skipped decrementTotalItemCount().");
			}
		}
	}

	protected boolean deleteItem(CloudPath entryPath) throws CloudException
	{
		if (isInOutlook(entryPath, false) && !isMailboxRootPath(entryPath, false))
		{
			String sMailboxMgrKey = getMailboxKey(entryPath, false);
			CloudPath mailboxPath = getMailboxPath(entryPath, false);
			return deleteMailboxObject(sMailboxMgrKey, mailboxPath);
		}

		if (isUnderPublicFoldersPath(entryPath, false))
			return deleteFileOrFolder(entryPath);

		return false;
	}

	@Override
	public boolean deleteEntry(ItemHandle dirHandle, String dirName, String name, EntryType childType) throws CloudException
	{
		try
		{
			return deletePath(new CloudPath(dirName, name).getPath(), false);
		}
		catch (CloudException x)
		{
			throw x;
		}
		catch (Throwable x)
		{
			throw new CloudException(x.getMessage(), x);
		}
	}

	/**
	 * Remove a file or folder under the given path.
	 *
	 * @param dirHandle File system specific directory handle or null for the root directory
	 * @param path Pathname of the filesystem object to remove
	 * @return true if the remove operation is successful, false otherwise
	 */
	@Override
	protected boolean removeObject(Object dirHandle, String path, boolean z) throws CloudException
	{
		CloudPath cloudPath = new CloudPath(path);
		if (!isValidPath(cloudPath)) return false;

		return deleteItem(cloudPath);
	}

	/**
	 * This searches the cause chain recursively for a ServiceResponseException with the given code
	 * and stops at a null cause.
	 */
	private static boolean hasErrorCode(String sErrorCode, Throwable error)
	{
		if (error == null) return false;
		if ((error instanceof ServiceResponseException) && sErrorCode.equals(((ServiceResponseException) error).getErrorCode())) return true;
		return hasErrorCode(sErrorCode, error.getCause());
	}

	/*************
	 * Service APIs.
	 */
	@SneakyThrows
	public GroupIterator listTeams()
	{
		try
		{
			return graphService.listTeams();
		}
		catch (CloudApiException e)
		{
			e.printStackTrace();
			throw new CloudApiException(logger.format("Cannot list teams"), e);
		}
	}

	public CloudConfig getAppSettings()
	{
		return appSettings;
	}

	public FolderInfo getMailboxFolderInfo()
	{
		return defaultMailboxMgr != null ? defaultMailboxMgr.getFolderInfo() : null;
	}

	public ProfileInfo getMailboxProfile()
	{
		return defaultMailboxMgr != null ? defaultMailboxMgr.getProfile() : null;
	}

	@Override
	public GraphService getGraphService()
	{
		return graphService;
	}

	public GraphService getUserGraphService() { return userGraphService; }

	@SneakyThrows
	protected GraphService createGraphService(CloudConfig appSettings)
	{
		userGraphService = new GraphService(this, appSettings, isDebug(), executor, false, readOnly);

		// A personal account, or one with no client secret, uses only the delegated user service.
		if (appSettings.isPersonal() || StringUtils.isAnyEmpty(appSettings.getClientSecret()))
		{
			return userGraphService;
		}

		// Get tenant ID and user name if needed
		try
		{
			// The user service logs in only to fill a missing tenant ID or username, so an admin
			// service can be built from complete settings.
			if (StringUtils.isEmpty(appSettings.getTenantId()))
			{
				userGraphService.login();
				appSettings.setTenantId(userGraphService.getTenantId());
			}

			if (StringUtils.isEmpty(appSettings.getUsername()))
			{
				userGraphService.login();
				appSettings.setUsername(userGraphService.getLoginUser().getUserPrincipalName());
			}
		}
		catch (LoginRequiredException e)
		{
			// If the user service cannot log in, it is returned as is instead of trying the admin
			// service.
			return userGraphService;
		}
		catch (CloudApiException x)
		{
			userGraphService.close();
			throw new CloudException(x.getMessage(), x);
		}

		GraphService adminGraphService = new GraphService(this, appSettings, isDebug(), executor, true, readOnly);

		try
		{
			adminGraphService.login();
			// The admin service replaces the user service only when its auth info is usable;
			// otherwise the admin service is closed and the user service is kept.
			if (BaseManager.isUsable(adminGraphService.getAuthInfo(), false, false, false))
			{
				userGraphService.close(); // release user graph service if admin graph service is usable
				return adminGraphService;
			}
		}
		catch (LoginRequiredException e)
		{
		}
		catch (CloudException x)
		{
			adminGraphService.close();
			userGraphService.close();
			throw x;
		}

		// Release admin graph service if it is not usable
		adminGraphService.close();
		return userGraphService;
	}

	public ServiceSession getSessionToken()
	{
		return sessionToken;
	}

	@SneakyThrows
	protected ServiceSession fetchSessionToken(GraphService graphSvc)
	{
		try
		{
			return graphSvc.getServiceSession();
		}
		catch (Throwable t)
		{
			throw new CloudException(t.getMessage(), t);
		}
	}

	/**
	 * Gets the accessor for EWS access.
	 * @return accessor for EWS access
	 * @throws CloudException in case the app/impersonation access cannot be established
	 */
	protected MailboxAccessor getEwsAccessor(String sImpersonationUsername) throws CloudException
	{
		// An app accessor, once created, is reused for every mailbox. Without app auth,
		// impersonating any user other than the configured one is rejected.
		if (adminMgr == null)
		{
			if (appSettings.useAppAuth())
			{
				adminMgr = new ImpersonationAccessor(this, appSettings);
			}
			else if (sImpersonationUsername != null && !sImpersonationUsername.isEmpty() && !sImpersonationUsername.equals(appSettings.getUsername()))
			{
				throw new CloudException("App is required for Exchange impersonation! sImpersonationUsername=" + sImpersonationUsername);
			}
		}

		if (adminMgr != null) return adminMgr;

		// A delegate accessor is created only when impersonation is configured; otherwise this
		// returns null.
		if (impersonationMgr == null && appSettings.useImpersonation())
		{
			impersonationMgr = new DelegateAccessor(this, appSettings);
		}
		return impersonationMgr;
	}

	/*****************************
	 * FileSystemManager APIs.
	 */
	public FileAttribute getFileAttribute(String path)
	{
		CloudPath cloudPath = new CloudPath(path);
		if (isOutlookEntry(cloudPath) && !isMailboxRootPath(cloudPath, false))
		{
			String sMailboxKey = getMailboxKey(cloudPath, false);
			MailboxManager mailboxMgr = requireMailboxManager(sMailboxKey);

			CloudPath mailboxPath = getMailboxPath(cloudPath, false);
			return (FileAttribute) mailboxMgr.getEntry(mailboxPath.getPath());
		}
		else
		{
			return (FileAttribute) super.getEntry(path);
		}
	}

	/**
	 * Gets the file attribute for an item through Item Id.
	 * @param sParentPath Path of the parent
	 * @param sItemId Item id
	 * @return FileAttribute of the item given its item id
	 * @throws CloudException in case of error
	 */
	public FileAttribute getFileAttributeById(String sParentPath, String sItemId) throws CloudException
	{
		try
		{
			CloudPath cPath = new CloudPath(sParentPath);
			ItemId itemId = new ItemId(sItemId);
			MailboxManager mailboxMgr;
			if (isOutlookEntry(cPath) && !isMailboxRootPath(cPath, false))
			{
				String sMailboxMgrKey = getMailboxKey(cPath, false);
				mailboxMgr = requireMailboxManager(sMailboxMgrKey);
			}
			else if (isUnderPublicFoldersPath(cPath, false))
			{
				mailboxMgr = getFolderMgr();
				// A public-folder item is looked up in its parent folder, which is selected on the
				// shared folder service first. That is a side effect on the public folder manager.
				FileAttribute exAttr = getFileAttribute(cPath.getParent());
				if (exAttr != null && exAttr.getFolderId() != null)
					mailboxMgr.getFolderService().setFolderId(exAttr.getFolderId().getUniqueId());
			}
			else
			{
				// Not supported path
				return null;
			}

			ItemAttributes exAttrs = mailboxMgr.getAttributeById(itemId);
			if (exAttrs == null)
			{
				return null;
			}
			else
			{
				return new FileAttribute(exAttrs);
			}
		}
		catch (ServiceResponseException x)
		{
			String responseCode = x.getErrorCode();
			if (ServiceError.ErrorItemNotFound.name().equals(responseCode))
			{
				throw new ItemNotFoundException(x.getMessage(), x);
			}
			else if (ServiceError.ErrorAccessDenied.name().equals(responseCode))
			{
				throw new AccessDeniedException(x.getMessage(), x);
			}
			else
			{
				throw new CloudException(x);
			}
		}
		catch (CloudException x)
		{
			throw x;
		}
		catch (Throwable t)
		{
			throw new CloudException(t.getMessage(), t);
		}
	}

	/**
	 * Gets the InputStream for reading a mailbox item.
	 *
	 * @param sMailboxMgrKey Key of mailbox manager
	 * @param entryPath CloudPath of the item to be read in mailbox
	 * @return InputStream for reading the mailbox item
	 * @throws CloudException in case of error
	 */
	private InputStream getMailboxObjectInputStream(String sMailboxMgrKey, CloudPath entryPath) throws CloudException
	{
		try
		{
			return requireMailboxManager(sMailboxMgrKey).getInputStream(entryPath.getParent(), entryPath.getName());
		}
		catch (CloudException x)
		{
			if (hasErrorCode("ErrorNonExistentMailbox", x))
			{
				if (verbose) System.out.println("[ExchangeOnlineManager.getMailboxObjectInputStream] Mail box not exists: " + sMailboxMgrKey);
			}
			if (isDebug()) x.printStackTrace();
			throw x;
		}
	}

	/**
	 * Get InputStream for reading file from the Public Folders.
	 *
	 * @param entryPath CloudPath of the file to be retrieved
	 * @return InputStream for reading the file
	 * @throws CloudException in case of error
	 */
	private InputStream getFileInputStream(CloudPath entryPath) throws CloudException
	{
		/*
		 * Get the FileAttribute from the cache. Do NOT retrieve the folder online.
		 */
		FileAttribute exAttr = attributeCache.getChild(entryPath.getParent(), entryPath.getName());
		return getFolderMgr().openFolderInputStream(attributeCache, entryPath.getPath(), exAttr);
	}

	protected InputStream openInputStream(CloudPath path) throws CloudException
	{
		if (isInOutlook(path, false) && !isMailboxRootPath(path, false))
		{
			String sMailboxMgrKey = getMailboxKey(path, false);
			CloudPath mailboxPath = getMailboxPath(path, false);
			return getMailboxObjectInputStream(sMailboxMgrKey, mailboxPath);
		}

		if (isUnderPublicFoldersPath(path, false))
			return getFileInputStream(path);

		return null;
	}

	public ItemBatch getFileBatch(List inputList) throws CloudException
	{
		List mailboxItems = new ArrayList();
		List publicFolderItems = new ArrayList();
		CloudPath firstMailboxPath = null;

		// Separate the items of current batch by their location
		Iterator itr = inputList.iterator();
		while (itr.hasNext())
		{
			ListItem listItem = (ListItem) itr.next();

			String sourcePath = listItem.getSourcePath();
			String parent = PathUtil.getParent(sourcePath);
			String name = PathUtil.getName(sourcePath);
			CloudPath path = new CloudPath(parent, name);

			if (! isValidPath(path))
			{
				// Invalid paths are marked on the item itself and do not fail the batch.
				listItem.setError(sourcePath + " is not a valid path !");
				continue;
			}

			if (isInOutlook(path, false) && !isMailboxRootPath(path, false))
			{
				listItem.setPath(getMailboxPath(path, false));
				mailboxItems.add(listItem);
				if (firstMailboxPath == null) firstMailboxPath = path;
				continue;
			}

			if (isUnderPublicFoldersPath(path, false))
			{
				listItem.setPath(path);
				publicFolderItems.add(listItem);
			}
		}

		// Only one kind of item is served per batch. Mailbox items win, all of them go to the
		// mailbox of the first mailbox path, and public-folder items in the same input are
		// dropped.
		if (mailboxItems.size() > 0)
		{
			return getMailboxBatch(getMailboxKey(firstMailboxPath, false), mailboxItems);
		}
		else if (publicFolderItems.size() > 0)
		{
			return getBatchFromObjects(publicFolderItems);
		}
		else
			return null;
	}

	private ItemBatch getMailboxBatch(String sMailboxMgrKey, List entryList) throws CloudException
	{
		try
		{
			return requireMailboxManager(sMailboxMgrKey).getBatch(entryList);
		}
		catch (CloudException x)
		{
			if (hasErrorCode("ErrorNonExistentMailbox", x))
			{
				if (verbose) System.out.println("[ExchangeOnlineManager.getMailboxObjectInputStream] Mail box not exists: " + sMailboxMgrKey);
			}
			if (isDebug()) x.printStackTrace();
			throw x;
		}
	}

	private ItemBatch getBatchFromObjects(List entryList) throws CloudException
	{
		// Get the FileAttribute from the cache
		Iterator itr = entryList.iterator();
		while (itr.hasNext())
		{
			ListItem listItem = (ListItem) itr.next();
			CloudPath path = listItem.getPath();
			listItem.setAttribute(attributeCache.getChild(path.getParent(), path.getName()));
		}
		return getFolderMgr().getCachedBatch(attributeCache, entryList);
	}

	/**
	 * Gets the InputStream for reading an item.
	 *
	 * @param parentPath Path of the parent of the item
	 * @param itemName Name of the item
	 * @return InputStream for reading the item, null if the path is not valid
	 * @throws CloudException in case of error
	 */
	@Override
	public InputStream getInputStream(String parentPath, String itemName) throws CloudException
	{
		CloudPath path = new CloudPath(parentPath, itemName);
		if (isValidPath(path)) return openInputStream(path);

		/*
		 * Return null if the pathname is not a valid path.
		 */
		return null;
	}

	/**
	 * Gets the OutputStream for writing a mailbox item.
	 *
	 * @param sMailboxMgrKey Key of the mailbox manager
	 * @param entryPath CloudPath of the item
	 * @param writeOption The write options
	 * @return OutputStream for writing the mailbox item
	 */
	private OutputStream getMailboxObjectOutputStream(String sMailboxMgrKey, CloudPath entryPath, WriteOptions writeOption) throws CloudException
	{
		try
		{
			return requireMailboxManager(sMailboxMgrKey).openOutputStream(entryPath.getParent(), entryPath.getName(), writeOption);
		}
		catch (CloudException x)
		{
			if (hasErrorCode("ErrorNonExistentMailbox", x))
			{
				if (verbose) System.out.println("[ExchangeOnlineManager.getMailboxObjectOutputStream] Mail box not exists: " + sMailboxMgrKey);
			}
			if (isDebug()) x.printStackTrace();
			throw x;
		}
	}

	private OutputStream createFileOutputStream(CloudPath entryPath, WriteOptions writeOption) throws CloudException
	{
		String sParentPath = entryPath.getParent();

		// Create parent folder if it does not exists
		createDirectory(new CloudPath(sParentPath), writeOption != null ? writeOption.getParentOptions() : null);

		/*
		 * Get the FileAttribute from the cache. Do NOT retrieve the folder online.
		 */
		FileAttribute exAttr = attributeCache.get(sParentPath);
		return getFolderMgr().openFolderOutputStream(attributeCache, sParentPath, exAttr, entryPath.getName(), writeOption);
	}

	protected OutputStream createOutputStream(CloudPath path, WriteOptions writeOption) throws CloudException
	{
		if (isInOutlook(path, false) && !isMailboxRootPath(path, false))
		{
			String sMailboxMgrKey = getMailboxKey(path, false);
			CloudPath mailboxPath = getMailboxPath(path, false);
			return getMailboxObjectOutputStream(sMailboxMgrKey, mailboxPath, writeOption);
		}

		if (isUnderPublicFoldersPath(path, false))
			return createFileOutputStream(path, writeOption);

		return null;
	}

	@Override
	public OutputStream getOutputStream(String parentPath, String itemName) throws CloudException
	{
		return openOutputStream(parentPath, itemName, (WriteOptions) null);
	}

	public OutputStream openOutputStream(String parent, String name, WriteOptions writeOption) throws CloudException
	{
		CloudPath path = new CloudPath(parent, name);
		if (isValidPath(path)) return createOutputStream(path, writeOption);

		/*
		 * Return null if the pathname is not a valid path.
		 */
		return null;
	}

	@SneakyThrows
	private MailboxManager getMailboxManager(String sMailboxMgrKey)
	{
		String sOperation = "[ExchangeOnlineManager.getMailboxManager] ";
		if (sMailboxMgrKey == null || "".equals(sMailboxMgrKey))
		{
			throw new CloudException(sOperation + "sMailboxMgrKey cannot be null.");
		}

		boolean isEwsMode = isEwsMode();
		// Outside EWS mode the login user's address maps straight to the default manager, without
		// touching the user map. isEwsMode always returns true here, so this shortcut only applies
		// when a subclass overrides it.
		if (!isEwsMode && defaultMailboxMgr != null && sMailboxMgrKey.equalsIgnoreCase(defaultMailboxMgr.getMailboxAddress()))
		{
			return defaultMailboxMgr;
		}

		/*
		 * Try to get the manager from the cache.
		 */
		MailboxManager mailboxMgr = (MailboxManager) mailboxMgrMap.get(sMailboxMgrKey);
		if (mailboxMgr != null) return mailboxMgr;

		// Archive mailboxes are keyed as "<ARCHIVE>" plus the user key, matching what
		// buildMailboxKey produces for paths whose fourth segment is "Outlook (Archive)". The
		// prefix is stripped before the user lookup, but the full key is still used for the cache
		// entry in mailboxMgrMap.
		boolean isArchived = sMailboxMgrKey.startsWith("<ARCHIVE>");
		String sKey = sMailboxMgrKey;
		if (isArchived) // remove the prefix from key
		{
			sKey = sKey.substring("<ARCHIVE>".length());
		}

		/*
		 * Try to get the user from the user map first.
		 */
		GraphUser user = getUserByMailboxKey(sKey);
		String sGroupMail = null;
		String sMailboxAddr = null;
		if (user == null)
		{
			/*
			 * Try to get the group from the group map.
			 */
			String sGroupId = sMailboxMgrKey;
			GraphGroup group = getGroupById(sGroupId);
			if (group == null) throw new CloudException(sOperation + "Cannot find group. ID=" + sGroupId);

			sGroupMail = group.getMail();
			if (sGroupMail == null || sGroupMail.isEmpty()) throw new InvalidMailboxKeyException(group.getDisplayName() + " (" + sGroupId + ")");

			/*
			 * If it is not a public group, use the email of an impersonate user.
			 */
			if (!group.isPublic())
				sMailboxAddr = getImpersonateUserMailboxAddress(group);
		}
		else
		{
			if (!isArchived && isEwsMode)
			{
				// In EWS mode a user's primary Outlook is refused; only archive keys or group keys
				// go on to create an EWS mailbox manager.
				throw new CloudException("Attempt to access user Outlook via EWS. sMailboxMgrKey=" + sMailboxMgrKey);
			}

			sMailboxAddr = user.getMail();
			if (sMailboxAddr == null || sMailboxAddr.isEmpty()) throw new InvalidMailboxKeyException(sMailboxMgrKey);
		}

		/*
		 * Return the default manager if the mailbox is the login user's own one.
		 */
		if (defaultMailboxMgr != null && StringUtil.isSameIgnoreCase(sMailboxAddr, defaultMailboxMgr.getMailboxAddress()))
		{
			// A user's own primary mailbox reuses the default manager. For the user's own archive,
			// the mailbox address is cleared to null and a separate manager is built with
			// isArchived set.
			if (sGroupMail == null && !isArchived) return defaultMailboxMgr;
			else if (isArchived) sMailboxAddr = null;
		}
		else if (!appSettings.isAdminAllowed())
		{
			throw new CloudException(sOperation + "Cannot handle other mailbox '" + sMailboxMgrKey + "'. Reason: Administrative operation is not allowed.");
		}

		/*
		 * Return null if mailbox managers should not be created any more.
		 */
		if (!cacheMailboxMgrs) return null;

		MailboxManager newMailboxMgr = null;

		try
		{
			/*
			 * Create the manager if it does not exist within the map.
			 */
			newMailboxMgr = new MailboxManager(getEwsHost(), exchangeVersion, getAppSettings(), sMailboxAddr, sGroupMail, isArchived, baseWorkDir, outputLog, executor, fileFactory,
					readOnly, false, getEwsAccessor(sMailboxAddr), isDebug());
			newMailboxMgr.setProfile(getMailboxProfile());

			mailboxMgrMap.put(sMailboxMgrKey, newMailboxMgr);
		}
		catch (FatalMailboxException x)
		{
			// Stop creating mailbox managers for other mailboxes
			cacheMailboxMgrs = false;
			throw x;
		}
		catch (ServiceUnavailableException x)
		{
			/*
			 * Do nothing here. Let the calling method to handle the null result.
			 */
		}

		// This can be null after a ServiceUnavailableException, because that exception is
		// swallowed above. Callers other than listMailbox go through requireMailboxManager.
		return newMailboxMgr;
	}

	@SneakyThrows
	private MailboxManager requireMailboxManager(String sMailboxMgrKey)
	{
		MailboxManager mailboxMgr = getMailboxManager(sMailboxMgrKey);
		if (mailboxMgr == null) throw new CloudException("[ExchangeOnlineManager.requireMailboxManager] Mailbox manager is not available: " + sMailboxMgrKey);
		return mailboxMgr;
	}

	protected boolean isEwsMode()
	{
		return true;
	}

	public MailboxManager createMailboxManager(String mailboxAddress) throws CloudException
	{
		return new MailboxManager(getEwsHost(), this.exchangeVersion,
				getAppSettings(), mailboxAddress,
				null, false, baseWorkDir, outputLog,
				executor, fileFactory, readOnly, false, getEwsAccessor(mailboxAddress), isDebug());
	}

	public CloudPath getMailboxPath(CloudPath sourcePath, boolean doValidate)
	{
		if (isInOutlook(sourcePath, doValidate))
		{
			// A mailbox path is the path within the mailbox, below the "Outlook" or archive
			// folder. For example, "Office 365/Users/a@x/Outlook/Inbox" gives "Inbox".
			return !isMailboxRootPath(sourcePath, doValidate) ? new CloudPath(StringUtil.slice(sourcePath.segments, 4, sourcePath.segments.length)) : null;
		}
		else
			throw new RuntimeException("[ExchangeOnlineManager.getMailboxPath] This is not a mailbox path: " + (sourcePath != null ? sourcePath.getPath() : null));
	}

	public CloudPath getUserPath(CloudPath sourcePath, boolean doValidate)
	{
		if (isUnderUserPath(sourcePath, doValidate))
		{
			// This keeps three segments, the user folder, for paths below it.
			return !isUserFolderPath(sourcePath, doValidate) ? new CloudPath(StringUtil.slice(sourcePath.segments, 0, 3)) : null;
		}
		else
			throw new RuntimeException("[ExchangeOnlineManager.getUserPath] This is not a user path: " + (sourcePath != null ? sourcePath.getPath() : null));
	}

	/**
	 * Gets the mailbox username for the given mailbox path.
	 *
	 * @param path Mailbox path
	 * @return mailbox username of the given mailbox path
	 */
	public String getMailboxUsername(CloudPath path)
	{
		return getMailboxUsernameFor(path, true);
	}

	/**
	 * Gets the mailbox username for the given mailbox path.
	 *
	 * @param path Mailbox path
	 * @param doValidate true to validate path
	 * @return mailbox username of the given mailbox path
	 */
	public String getMailboxUsernameFor(CloudPath path, boolean doValidate)
	{
		return mailboxUsernameIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	/**
	 * Gets the mailbox username for the given mailbox path.
	 *
	 * @param path Mailbox path
	 * @param sServiceName O365 service name
	 * @param sUsersFolderName Users folder name
	 * @param doValidate true to validate path
	 * @return the mailbox username
	 */
	public static String mailboxUsernameIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		// Segment 2 is the user, group or store name, such as "a@x" in "Office
		// 365/Users/a@x/Outlook".
		if (isUnderUserIn(path, sServiceName, sUsersFolderName, doValidate) || isUnderGroupsIn(path, sServiceName, sUsersFolderName, doValidate) || isUnderPublicFoldersIn(
				path, sServiceName, sUsersFolderName, doValidate)) return path.segments[2];

		throw new RuntimeException("[ExchangeOnlineManager.getMailboxUsername] This is not a mailbox path: " + (path != null ? path.getPath() : null));
	}

	/**
	 * Gets the user folder for the given mailbox path.
	 *
	 * @param path Mailbox path
	 * @return user folder for the given mailbox path
	 */
	public String getMailboxUserFolder(CloudPath path)
	{
		return getMailboxUserFolderFor(path, true);
	}

	/**
	 * Gets the user folder for the given mailbox path.
	 *
	 * @param path Mailbox path
	 * @param doValidate true to validate path
	 * @return user folder for the given mailbox path
	 */
	public String getMailboxUserFolderFor(CloudPath path, boolean doValidate)
	{
		return mailboxUserFolderIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	/**
	 * Gets the user folder for the given mailbox path.
	 *
	 * @param path Mailbox path
	 * @param sServiceName O365 service name
	 * @param sUsersFolderName Users folder name
	 * @param doValidate true to validate path
	 * @return the user folder
	 */
	public static String mailboxUserFolderIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (isUnderUserIn(path, sServiceName, sUsersFolderName, doValidate) || isUnderGroupsIn(path, sServiceName, sUsersFolderName, doValidate) || isUnderPublicFoldersIn(path,
				sServiceName, sUsersFolderName, doValidate)) return StringUtil.join(path.segments, "/", 3);

		throw new RuntimeException("[ExchangeOnlineManager.getMailboxUserFolder] This is not a mailbox path: " + (path != null ? path.getPath() : null));
	}

	/**
	 * Returns key for mailbox manager associated with given cloud path.
	 * @param path the cloud path
	 * @param doValidate true to validate path
	 * @return mailbox manager key for the given path.
	 * @see MailboxManager
	 */
	protected String getMailboxKey(CloudPath path, boolean doValidate)
	{
		return buildMailboxKey(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	protected static String buildMailboxKey(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		// When AppFlags.GROUP_COPY_COUNT is greater than 1, the user and group maps hold numbered
		// copies. For example, a folder "alice-2@x" becomes the key "alice@x" only if
		// SUFFIX_PATTERN matches; the text after the last '-' is cut off.
		String sKey = mailboxUsernameIn(path, sServiceName, sUsersFolderName, doValidate);
		// Strip the copy index suffix
		if (AppFlags.GROUP_COPY_COUNT > 1 && sKey != null && ! sKey.isEmpty() && AppFlags.SUFFIX_PATTERN.test(sKey))
			sKey = sKey.substring(0, sKey.lastIndexOf('-'));

		// The "<ARCHIVE>" prefix must match the literal that getMailboxManager strips, or archive
		// keys will not resolve.
		return isArchivePathIn(path, sServiceName, sUsersFolderName, doValidate) ? "<ARCHIVE>" + sKey : sKey;
	}

	/**
	 * Gets the service name of the manager, i.e., the service name of parent of the user/mailbox folder on first level.
	 *
	 * @return "Office 365"
	 */
	public String getServiceName()
	{
		return "Office 365";
	}

	/**
	 * Gets the users folder name of the manager.
	 *
	 * @return "Users"
	 */
	public String getUsersFolderName()
	{
		return "Users";
	}

	/**
	 * Gets the users type folder name of the manager.
	 *
	 * @return USERS
	 */
	public ItemType getUsersType()
	{
		return ItemType.USERS;
	}

	public boolean isMailboxRoot(CloudPath path)
	{
		return isMailboxRootPath(path, true);
	}

	/**
	 * Check if the given path is the root of a mailbox.
	 *
	 * @param path Path to check
	 * @param doValidate true to validate path
	 * @return true if the given path is the root of a mailbox
	 */
	public boolean isMailboxRootPath(CloudPath path, boolean doValidate)
	{
		return isMailboxRootOf(path, doValidate);
	}

	public boolean isOutlookEntry(CloudPath path)
	{
		return isInOutlook(path, true);
	}

	/**
	 * Check if the given path is within a mailbox within user's folder or group's folder.
	 *
	 * @param path Path to check
	 * @param doValidate true to validate path
	 * @return true if the given path is within a mailbox
	 */
	public boolean isInOutlook(CloudPath path, boolean doValidate)
	{
		return isOutlookPath(path, doValidate);
	}

	/**
	 * Check if the given path is the root of a mailbox.
	 *
	 * @param path Path to check
	 * @param doValidate true to validate path
	 * @return true if the given path is the root of a mailbox
	 */
	public boolean isMailboxRootOf(CloudPath path, boolean doValidate)
	{
		return isMailboxRootIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	/**
	 * Check if the given path is the root of a mailbox within user's folder or group's folder.
	 *
	 * @param path Path to check
	 * @param sServiceName O365 service name
	 * @param sUsersFolderName Users folder name
	 * @param doValidate true to validate path
	 * @return true if the given path is the root of a mailbox
	 */
	public static boolean isMailboxRootIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		// A mailbox root has exactly four segments. Users have both "Outlook" and "Outlook
		// (Archive)", while groups have only "Outlook".
		if (path.segments.length != 4) return false;

		if (StringUtil.isSame(path.segments[1], sUsersFolderName))
		{
			return StringUtil.isSame(path.segments[3], "Outlook") || StringUtil.isSame(path.segments[3], "Outlook (Archive)");
		}
		else if (StringUtil.isSame(path.segments[1], "Groups"))
		{
			return StringUtil.isSame(path.segments[3], "Outlook");
		}

		return false;
	}

	public boolean isOneDrive(CloudPath path)
	{
		return isOneDrivePath(path, true);
	}

	public boolean isOneDrivePath(CloudPath path, boolean doValidate)
	{
		return isOneDriveIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	/**
	 * Checks if the given path is the user's OneDrive.
	 *
	 * @param path Path to check
	 * @param sServiceName O365 service name
	 * @param sUsersFolderName Users folder name
	 * @param doValidate true to validate path
	 * @return true if the given path is OneDrive
	 */
	public static boolean isOneDriveIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		return (path.segments.length == 4 && StringUtil.isSame(path.segments[1], sUsersFolderName) && StringUtil.isSame(path.segments[3], "OneDrive"));
	}

	public boolean isPersonalSitePath(CloudPath path, boolean doValidate)
	{
		return isPersonalSiteIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isPersonalSiteIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		return (path.segments.length == 4 && StringUtil.isSame(path.segments[1], sUsersFolderName) && StringUtil.isSame(path.segments[3], "Personal Site"));
	}

	public boolean isOutlookPath(CloudPath path, boolean doValidate)
	{
		return isOutlookPathIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	/**
	 * Check if the given path is within mailbox within user's/group's folder.
	 *
	 * @param path Path to check
	 * @param sServiceName O365 service name
	 * @param sUsersFolderName Users folder name
	 * @param doValidate true to validate path
	 * @return true if the given path is within a mailbox
	 */
	public static boolean isOutlookPathIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		if (path.segments.length < 4) return false;

		if (StringUtil.isSame(path.segments[1], sUsersFolderName))
		{
			return StringUtil.isSame(path.segments[3], "Outlook") || StringUtil.isSame(path.segments[3], "Outlook (Archive)");
		}
		else if (StringUtil.isSame(path.segments[1], "Groups"))
		{
			return StringUtil.isSame(path.segments[3], "Outlook");
		}

		return false;
	}

	/**
	 * Check if the given path is within archive mailbox.
	 *
	 * @param path Path to check
	 * @param sServiceName O365 service name
	 * @param sUsersFolderName Users folder name
	 * @param doValidate true to validate path
	 * @return true if the given path is within an archive mailbox
	 */
	public static boolean isArchivePathIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		return (path.segments.length >= 4 && StringUtil.isSame(path.segments[1], sUsersFolderName) && StringUtil.isSame(path.segments[3], "Outlook (Archive)"));
	}

	public boolean isUserFolder(CloudPath path)
	{
		return isUserFolderPath(path, true);
	}

	public boolean isUserFolderPath(CloudPath path, boolean doValidate)
	{
		return isUserFolderIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isUserFolderIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		// If no validation needed, just returns false if invalid paths
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		return (path.segments.length == 3 && StringUtil.isSame(path.segments[1], sUsersFolderName));
	}

	public boolean isUnderUser(CloudPath path)
	{
		return isUnderUserPath(path, true);
	}

	public boolean isUnderUserPath(CloudPath path, boolean doValidate)
	{
		return isUnderUserIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isUnderUserIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		// If no validation needed, just returns false if invalid paths
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		return (path.segments.length > 2 && StringUtil.isSame(path.segments[1], sUsersFolderName));
	}

	public boolean isUsersRootPath(CloudPath path, boolean doValidate)
	{
		return isUsersRootIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isUsersRootIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		return (path.segments.length == 2 && StringUtil.isSame(path.segments[1], sUsersFolderName));
	}

	public boolean isUserGroupFolderPath(CloudPath path, boolean doValidate)
	{
		return isUserGroupFolderIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isUserGroupFolderIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		// "Users (Group)" is the folder for user-groups
		return (path.segments.length == 3 && StringUtil.isSame(path.segments[1], "Users (Group)"));
	}

	public boolean isUserGroupsRootPath(CloudPath path, boolean doValidate)
	{
		return isUserGroupsRootIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isUserGroupsRootIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		// "Users (Group)" is the folder for user-groups
		return (path.segments.length == 2 && StringUtil.isSame(path.segments[1], "Users (Group)"));
	}

	public boolean isGroupFolder(CloudPath path)
	{
		return isGroupFolderPath(path, true);
	}

	public boolean isGroupFolderPath(CloudPath path, boolean doValidate)
	{
		return isGroupFolderIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isGroupFolderIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;

		// "Groups" is the folder for groups
		return (path.segments.length == 3 && StringUtil.isSame(path.segments[1], "Groups"));
	}

	/**
	 * Check if the given path is under groups.
	 *
	 * @param path Path to check
	 * @return true if the path is under groups
	 */
	public boolean isUnderGroups(CloudPath path)
	{
		return isUnderGroupsPath(path, true);
	}

	public boolean isUnderGroupsPath(CloudPath path, boolean doValidate)
	{
		return isUnderGroupsIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isUnderGroupsIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length > 2 && StringUtil.isSame(path.segments[1], "Groups"));
	}

	public String getUsernameOf(CloudPath path, boolean doValidate)
	{
		return mailboxUsernameIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	/**
	 * Check if the given path is the groups root.
	 *
	 * @param path Path to check
	 * @return true if the path is the groups root
	 */
	public boolean isGroupsRootPath(CloudPath path, boolean doValidate)
	{
		return isGroupsRootIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isGroupsRootIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length == 2 && StringUtil.isSame(path.segments[1], "Groups"));
	}

	public boolean isGroupSitePath(CloudPath path, boolean doValidate)
	{
		return isGroupSiteIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isGroupSiteIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length == 4 && StringUtil.isSame(path.segments[1], "Groups") && StringUtil.isSame(path.segments[3], "Group Site"));
	}

	public boolean isPrivateChannelSitesPath(CloudPath path, boolean doValidate)
	{
		return isPrivateChannelSitesIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isPrivateChannelSitesIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length == 4 && StringUtil.isSame(path.segments[1], "Groups") && StringUtil.isSame(path.segments[3], "Private Channel Sites"));
	}

	public boolean isTeamsChatPath(CloudPath path, boolean doValidate)
	{
		return isTeamsChatIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isTeamsChatIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		// This compares against the literal "Users" rather than sUsersFolderName, unlike the other
		// user checks.
		return (path.segments.length == 4 && StringUtil.isSame(path.segments[1], "Users") && StringUtil.isSame(path.segments[3], "Teams Chat"));
	}

	public boolean isChatsRootPath(CloudPath path, boolean doValidate)
	{
		return isChatsRootIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isChatsRootIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length == 2 && StringUtil.isSame(path.segments[1], "Chats"));
	}

	public boolean isChannelsPath(CloudPath path, boolean doValidate)
	{
		return isChannelsIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isChannelsIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length == 4 && StringUtil.isSame(path.segments[1], "Groups") && StringUtil.isSame(path.segments[3], "Channels"));
	}

	public boolean isTeamsRootPath(CloudPath path, boolean doValidate)
	{
		return isTeamsRootIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isTeamsRootIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length == 2 && StringUtil.isSame(path.segments[1], "Teams"));
	}

	public boolean isPublicFolderStorePath(CloudPath path, boolean doValidate)
	{
		return isPublicFolderStoreIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isPublicFolderStoreIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length == 3 && StringUtil.isSame(path.segments[1], "Public Folders"));
	}

	public boolean isUnderPublicFoldersPath(CloudPath path, boolean doValidate)
	{
		return isUnderPublicFoldersIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isUnderPublicFoldersIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length > 2 && StringUtil.isSame(path.segments[1], "Public Folders"));
	}

	public boolean isPublicFoldersRootPath(CloudPath path, boolean doValidate)
	{
		return isPublicFoldersRootIn(path, getServiceName(), getUsersFolderName(), doValidate);
	}

	public static boolean isPublicFoldersRootIn(CloudPath path, String sServiceName, String sUsersFolderName, boolean doValidate)
	{
		if (doValidate && !isValidPathFor(path, sServiceName, sUsersFolderName)) return false;
		return (path.segments.length == 2 && StringUtil.isSame(path.segments[1], "Public Folders"));
	}

	public boolean isRoot(CloudPath path)
	{
		return isRootPath(path, true);
	}

	public boolean isRootPath(CloudPath path, boolean doValidate)
	{
		if (doValidate && !isValidPath(path)) return false;
		return (path.segments.length == 1);
	}

	public boolean isValidPath(CloudPath path)
	{
		return isValidPathFor(path, getServiceName(), getUsersFolderName());
	}

	public static boolean isValidPathFor(CloudPath path, String sServiceName, String sUsersFolderName)
	{
		// The first segment must be the service name, and a single segment is valid. The group,
		// chat and team roots are accepted only when that name is "Office 365".
		if (path == null || path.segments == null || path.segments.length <= 0 || !StringUtil.isSame(path.segments[0], sServiceName)) return false;

		if (path.segments.length < 2) return true;

		String sUnderServiceLevel = path.segments[1];
		return (
				StringUtil.isSame(sUnderServiceLevel, sUsersFolderName)
				|| StringUtil.isSame(sUnderServiceLevel, "Public Folders")
				|| (
						StringUtil.isSame(path.segments[0], "Office 365")
						&& (StringUtil.isSame(sUnderServiceLevel, "Users (Group)") || StringUtil.isSame(sUnderServiceLevel, "Groups") || StringUtil.isSame(sUnderServiceLevel, "Chats") || StringUtil.isSame(sUnderServiceLevel, "Teams"))
				)
				);
	}

	public Iterator listGroupTransitiveMembers(String groupId)
	{
		if (traceListing) System.out.println("[" + System.currentTimeMillis() + "][ExchangeOnlineManager.listGroupTransitiveMembers] Start listing for group = " + groupId);

		try
		{
			if (!loginStatus.graphLoggedIn) return new ArrayList().iterator();

			ListAllUsersStatus listAllUsersStatus = appSettings.getListAllUsersStatus();

			try
			{
				return getMailboxObjectInputIterator(graphService.listGroupTransitiveMembers(groupId));
			}
			catch (CloudApiException x)
			{
				handleListUsersFailure(listAllUsersStatus, x);
			}
			return new ArrayList().iterator();
		}
		finally
		{
			if (traceListing) System.out.println("[" + System.currentTimeMillis() + "][ExchangeOnlineManager.listGroupTransitiveMembers] End listing for group = " + groupId);
		}
	}

	public Iterator listCachedUsers()
	{
		return getUsers().iterator();
	}

	/**
	 * Retrieve all users from GraphAPI for listing.
	 *
	 * @return the iterator of all users
	 */
	public Iterator listUsers()
	{
		if (loginStatus.graphLoggedIn)
		{
			ListAllUsersStatus listAllUsersStatus = appSettings.getListAllUsersStatus();
			try
			{
				return graphService.iterateUsers();
			}
			catch (CloudApiException x)
			{
				handleListUsersFailure(listAllUsersStatus, x);
			}
		}
		return new ArrayList().iterator();
	}

	private ListRequest listMailbox(String sMailboxMgrKey, CloudPath path, String sFilter, boolean includeFolders, boolean includeFiles, boolean includeSubfolders, boolean includeLookupMetaData, boolean includeTotalItemCount, boolean recursive, String sToken, ListFilter condition) throws CloudException
	{
		try
		{
			MailboxManager mailboxMgr = getMailboxManager(sMailboxMgrKey);
			if (mailboxMgr == null)
			{
				if (verbose) System.out.println("[ExchangeOnlineManager.listMailbox] Mail box not exists: " + sMailboxMgrKey);

				return attributeCache.emptyRequest;
			}
			else
				return mailboxMgr.listEntries(path != null ? path.getPath() : "", includeFolders, includeFiles, includeSubfolders, includeLookupMetaData, includeTotalItemCount, sFilter,
						recursive, sToken, condition);
		}
		catch (InvalidMailboxKeyException x)
		{
			return attributeCache.emptyRequest;
		}
		catch (CloudException x)
		{
			if (hasErrorCode("ErrorNonExistentMailbox", x))
			{
				if (verbose) System.out.println("[ExchangeOnlineManager.listMailbox] Mail box not exists: " + sMailboxMgrKey);
				return attributeCache.emptyRequest;
			}
			else
			{
				if (isDebug()) x.printStackTrace();
				throw x;
			}
		}
	}

	@Override
	public ListRequest listEntries(String path, boolean includeFolders, boolean includeFiles, boolean includeSubfolders, boolean includeLookupMetaData, boolean includeTotalItemCount, String sFilter, boolean recursive, String sToken, ListFilter condition) throws CloudException
	{
		CloudPath cloudPath = new CloudPath(path);

		if (isOutlookEntry(cloudPath))
		{
			String sMailboxMgrKey = getMailboxKey(cloudPath, false);
			CloudPath mailboxPath = getMailboxPath(cloudPath, false);
			return listMailbox(sMailboxMgrKey, mailboxPath, sFilter, includeFolders, includeFiles, includeSubfolders, includeLookupMetaData, includeTotalItemCount, recursive, sToken, condition);
		}
		else
			return super.listEntries(path, includeFolders, includeFiles, includeSubfolders, includeLookupMetaData, includeTotalItemCount, sFilter, recursive, sToken, condition);
	}

	private boolean mkMailboxDirs(String sMailboxMgrKey, CloudPath entryPath, WriteOptions writeOption) throws CloudException
	{
		try
		{
			return requireMailboxManager(sMailboxMgrKey).createDirsAt(entryPath.getPath(), writeOption);
		}
		catch (CloudException x)
		{
			if (hasErrorCode("ErrorNonExistentMailbox", x))
			{
				if (verbose) System.out.println("[ExchangeOnlineManager.mkMailboxDirs] Mail box not exists: " + sMailboxMgrKey);
				return false;
			}
			else
			{
				if (isDebug()) x.printStackTrace();
				throw x;
			}
		}
	}

	/**
	 * Create a folder under the given path.
	 *
	 * @param entryPath the directory to create, not null
	 * @return true if the folder is created
	 */
	private boolean createDirectory(CloudPath entryPath, WriteOptions writeOption) throws CloudException
	{
		String sParentPath = entryPath.getParent();
		String sName = entryPath.getName();

		// isFileTracked records that the folder exists on the server. If the cache add then fails,
		// the parent's cache entry is dropped in the finally block so it is re-read.
		boolean isFileTracked = false;
		boolean isCached = false;
		try
		{
			/*
			 * Return false if the parent path is the root of the folder.
			 */
			if (isRootOfFolder(sParentPath, sName)) return false;

			// Create parent folder if it does not exists
			createDirectory(new CloudPath(sParentPath), writeOption != null ? writeOption.getParentOptions() : null);

			/*
			 * Get the FileAttribute from the cache. Do NOT retrieve the folder online.
			 */
			FileAttribute exAttrParent = attributeCache.get(sParentPath);
			if (exAttrParent == null || !exAttrParent.exists())
			{
				throw new CloudException(logger.format("Parent path does not exist: " + sParentPath));
			}

			/*
			 * Check if the parent path is a directory.
			 */
			if (exAttrParent.getType() != EntryType.DIRECTORY)
			{
				throw new CloudException(logger.format("Parent path is not directory: " + sParentPath));
			}

			/*
			 * Get the folder id of the parent directory.
			 */
			FolderId parentId = exAttrParent.getFolderId();
			if (parentId == null)
			{
				throw new CloudException(logger.format("Parent folder ID is null, path" + sParentPath));
			}

			String sEncodedName = MailboxManager.encodeFolderName(sName);

			String sSummary = null;
			if (writeOption != null)
			{
				sSummary = writeOption.getSummary();
			}
			if ("".equals(sSummary)) sSummary = null;

			// Put summary in comment if requested, else inherit from parent
			boolean isReadOnly = (writeOption != null && writeOption.useSummaryAsComment());
			// With summary-as-comment the new folder's comment is the summary, where an empty
			// summary becomes null; otherwise the folder inherits the parent's comment.
			String sComment = isReadOnly ? sSummary : exAttrParent.getComment();

			if (executor != null) executor.notifyCreating(entryPath.getPath());

			/*
			 * Create the folder in the Exchange Service.
			 */
			FolderService folderOps = getFolderMgr().getFolderService();
			Folder folder = folderOps.createFolder(folderOps.withParent(new Folder(sEncodedName, sComment), parentId));
			if (folder == null)
			{
				throw new CloudException(logger.format("Failed to create folder: " + entryPath.getPath()));
			}

			isFileTracked = true;

			/*
			 * Increment the total item count of the parent folder.
			 */
			exAttrParent.incrementTotalItemCount();

			/*
			 * Put the FileAttribute into the cache.
			 */
			FileAttribute exAttr = new FileAttribute(folder);
			isCached = attributeCache.add(entryPath.getParent(), exAttr, true);
			return true;
		}
		catch (ServiceResponseException x)
		{
			if ("ErrorFolderExists".equals(x.getErrorCode()))
			{
				// A folder that already exists returns false. It still counts as tracked, so a
				// parent missing from the cache gets refreshed.
				isFileTracked = true;
				return false;
			}
			else
			{
				throw new CloudException(logger.format("Failed to mkdirs, path: " + entryPath.getPath() + ". Response code: " + x.getErrorCode()), x);
			}
		}
		catch (Throwable t)
		{
			throw new CloudException(
					logger.format("Failed to mkdirs, path: " + entryPath.getPath() + ". Caused by [" + t.getClass().getSimpleName() + "] " + t.getMessage()), t);
		}
		finally
		{
			/*
			 * Parent path is removed from the cache if the folder is not put into the cache.
			 */
			if (isFileTracked && !isCached) attributeCache.remove(sParentPath);
		}
	}

	protected boolean createDirs(CloudPath entryPath, WriteOptions writeOption) throws CloudException
	{
		if (isInOutlook(entryPath, false) && !isMailboxRootPath(entryPath, false))
		{
			String sMailboxMgrKey = getMailboxKey(entryPath, false);
			CloudPath mailboxPath = getMailboxPath(entryPath, false);
			return mkMailboxDirs(sMailboxMgrKey, mailboxPath, writeOption);
		}

		if (isUnderPublicFoldersPath(entryPath, false))
			return createDirectory(entryPath, writeOption);

		return false;
	}

	/**
	 * Create all non-existing directories of the given pathname.
	 *
	 * @param parentPath the pathname to create the directory
	 * @return true if the path is created, false otherwise
	 */
	@Override
	public boolean mkdirs(String parentPath) throws CloudException
	{
		return createDirsAt(parentPath, (WriteOptions) null);
	}

	public boolean createDirsAt(String parentPath, WriteOptions writeOption) throws CloudException
	{
		CloudPath path = new CloudPath(parentPath);
		return isValidPath(path) && createDirs(path, writeOption);
	}

	/**
	 * Set the access control of an item.
	 *
	 * @param parentPath the path of the directory
	 * @param childName the name of the item
	 * @param accessControl the access control to set
	 */
	@Override
	public void setPermissions(String parentPath, String childName, String accessControl) throws CloudException
	{
		/*
		 * Return if the accessControl is not given or if the parent is under groups.
		 */
		if (accessControl == null || "".equals(accessControl) || isUnderGroups(new CloudPath(parentPath))) return;

		try
		{
			MailboxManager mailboxMgr = null;
			FileAttribute exAttr = null;

			CloudPath path = new CloudPath(parentPath, childName);
			if (isInOutlook(path, false) && !isMailboxRootPath(path, false))
			{
				String sMailboxMgrKey = getMailboxKey(path, false);
				mailboxMgr = requireMailboxManager(sMailboxMgrKey);

				CloudPath mailboxPath = getMailboxPath(path, false);
				exAttr = mailboxMgr.getAttributeCache().get(mailboxPath.getPath());
			}
			else if (isUnderPublicFoldersPath(path, false) && !isPublicFolderStorePath(path, false))
			{
				exAttr = attributeCache.getChild(parentPath, childName);
				mailboxMgr = getFolderMgr();
			}

			if (mailboxMgr == null || exAttr == null) return;

			/* Set the access control */
			mailboxMgr.setPermissions(exAttr.getFolderId(), accessControl);
		}
		catch (Throwable t)
		{
			String error = MessageFormat.format("[ExchangeOnlineManager] Failed to set file permissions. sParent={0}, sName={1}. Reason={2}", parentPath, childName, t.getMessage());
			throw new CloudException(error, t);
		}
	}

	protected ItemListing buildListing(CloudPath cloudPath, String sFilter, boolean includeTotalItemCount, boolean recursive, boolean includeMetaData, String sToken) throws CloudException
	{
		try
		{
			if (cloudPath.segments == null)
			{
				ArrayList at = new ArrayList(1);
				at.add(new ListEntry(this.getServiceName(), "Microsoft 365", ItemType.OFFICE365));
				return new DirectoryListing(this, at);
			}

			if (isRootPath(cloudPath, false))
			{
				ArrayList at = new ArrayList(2);

				at.add(new ListEntry(getUsersFolderName(), getUsersType()));

				if (!appSettings.isPersonal())
				{
					addDefaultRoots(at);

					/* Add Public Folder if present */
					try
					{
						Folder publicFolder = getFolderMgr().getPublicFolderRoot();
						FolderId publicFolderId = publicFolder != null ? publicFolder.getFolderId() : null;
						if (publicFolderId != null && publicFolderId.getUniqueId() != null && !"".equals(publicFolderId.getUniqueId()))
						{
							at.add(new PublicFolderEntry("Public Folders", ItemType.PUBLIC_FOLDER_STORE, publicFolder));
						}
					}
					catch (PublicFolderException | ServiceUnavailableException x)
					{
						// With EWS in use, an unavailable service is fatal for the root listing.
						// Other Public Folder Store errors only leave the entry out.
						if ((x instanceof ServiceUnavailableException) && defaultMailboxMgr != null)
						{
							// Rethrow exception when EWS is in use
							throw x;
						}
						else
						{
							// Skip any other exception within Public Folder Store
							if (verbose) System.out.println("[ExchangeOnlineManager.iterate] Error in opening Public Folder Store: " + x.getMessage());
						}
					}
				}

				return new DirectoryListing(this, at);
			}
			else if (isUsersRootPath(cloudPath, false))
			{
				return new UserListing(this, getUsers().iterator(), isDebug());
			}
			else if (isUserFolderPath(cloudPath, false))
			{
				ArrayList at = new ArrayList(5);
				at.add(new ListEntry("Outlook", ItemType.OUTLOOK));
				at.add(new ListEntry("Outlook (Archive)", ItemType.OUTLOOK_ARCHIVE));
				at.add(new ListEntry("OneDrive", ItemType.ONEDRIVE));
				at.add(new ListEntry("Personal Site", ItemType.PERSONAL_SITE));
				at.add(new ListEntry("Teams Chat", ItemType.TEAMS_CHAT));
				return new DirectoryListing(this, at);
			}
			else if (isOneDrivePath(cloudPath, false) || isPersonalSitePath(cloudPath, false) || isChannelsPath(cloudPath, false) || isGroupSitePath(cloudPath, false))
			{
				ArrayList arr = new ArrayList(0);
				return new DirectoryListing(this, arr);
			}
			else if (isUserGroupsRootPath(cloudPath, false))
			{
				return new MemberListing(this, loginStatus.graphLoggedIn ? graphService.listGroups() : null, ItemType.USER_GROUP, isDebug());
			}
			else if (isUserGroupFolderPath(cloudPath, false))
			{
				return new GroupMemberListing(this, cloudPath.segments[2], loginStatus.graphLoggedIn ? graphService : null, isDebug());
			}
			else if (isGroupsRootPath(cloudPath, false))
			{
				return new MemberListing(this, getTeamGroups().iterator(), ItemType.GROUP, isDebug());
			}
			else if (isGroupFolderPath(cloudPath, false))
			{
				ArrayList at = new ArrayList(3);
				at.add(new ListEntry("Channels", ItemType.CHANNELS));
				at.add(new ListEntry("Group Site", ItemType.GROUP_SITE));
				at.add(new ListEntry("Outlook", ItemType.OUTLOOK));
				at.add(new ListEntry("Private Channel Sites", ItemType.PRIVATE_CHANNEL_SITES));
				return new DirectoryListing(this, at);
			}
			else if (isChatsRootPath(cloudPath, false) || isTeamsRootPath(cloudPath, false))
			{
				/* Listing of these roots is not supported here */
			}
			else if (isPublicFoldersRootPath(cloudPath, false))
			{
				// The Public Folders root lists nothing when no filter is given.
				if (sFilter == null || "".equals(sFilter)) return ItemListing.emptyListing(ExchangeOnlineManager.this);

				/*
				 * List directories and files.
				 */
				String sParentPath = cloudPath.getPath();
				FileAttribute exAttr = attributeCache.get(sParentPath);
				if (exAttr == null || exAttr.getFolder() == null) throw new CloudException(logger.format("Failed to get Folder obj from exAttr from cache, sPath:" + sParentPath));

				return new FileListing(getFolderMgr(), exAttr.getFolder(), sParentPath, includeTotalItemCount, recursive, sToken);
			}
			else if (isUnderPublicFoldersPath(cloudPath, false))
			{
				/*
				 * List directories and files.
				 */
				String sPath = cloudPath.getPath();
				FileAttribute exAttr = attributeCache.get(sPath);
				if (exAttr == null || exAttr.getFolder() == null) throw new CloudException(logger.format("Failed to get Folder obj from exAttr from cache, sPath:" + sPath));

				return new FileListing(getFolderMgr(), exAttr.getFolder(), sPath, includeTotalItemCount, recursive, sToken);
			}
			else if (isPrivateChannelSitesPath(cloudPath, false))
			{
				/*
				 * List private channel sites.
				 */
				return new ChannelListing(this, getPrivateChannelWithSiteIds(cloudPath.segments[2]).keySet(), isDebug());
			}
			else if (isTeamsChatPath(cloudPath, false))
			{
				if (teamsMgr == null)
				{
					String message = "Failed to list '" + cloudPath.getPath() + "', teamsMgr is null!";
					throw new CloudException(logger.format(message));
				}

				GraphUser user = this.getUserByMailbox(cloudPath.segments[2]);
				HashSet channelList = user != null ? teamsMgr.listChats(user.getId()) : new HashSet();
				return new TeamChannelListing(this, channelList, isDebug());
			}
		}
		catch (Throwable t)
		{
			String message = "Failed to list path: " + cloudPath.getPath() + ". Error: " + t.toString();
			throw new CloudException(logger.format(message), t);
		}

		throw new CloudException(logger.format("In ExchangeOnlineManager, listing of path: \"" + cloudPath.getPath() + "\" is not support!"));
	}

	protected void addDefaultRoots(ArrayList at)
	{
		at.add(new ListEntry("Users (Group)", ItemType.USER_GROUPS));
		at.add(new ListEntry("Groups", ItemType.GROUPS));
		at.add(new ListEntry("Chats", ItemType.CHATS));
		at.add(new ListEntry("Teams", ItemType.TEAMS));
	}

	@SneakyThrows
	protected ItemListing buildListingFor(String parentPath, boolean includeFolders, boolean includeFiles, boolean includeSubfolders, boolean includeTotalItemCount, String sFilter, boolean recursive, String sToken, ListFilter condition)
	{
		CloudPath path = new CloudPath(parentPath);

		if (path.segments != null && !isValidPath(path))
		{
			throw new CloudException(logger.format("Invalid path: \"" + parentPath + "\""));
		}

		// The flags are passed to the parameters of the same name; no metadata is requested.
		return buildListing(new CloudPath(parentPath), sFilter, includeTotalItemCount, recursive, false, sToken);
	}

	private boolean renameMailboxObjectTo(String sMailboxMgrKey, CloudPath entryPathFrom, CloudPath entryPathTo) throws CloudException
	{
		try
		{
			return requireMailboxManager(sMailboxMgrKey).renameTo(entryPathFrom.getParent(), entryPathFrom.getName(), entryPathTo.getParent(), entryPathTo.getName());
		}
		catch (CloudException x)
		{
			if (hasErrorCode("ErrorNonExistentMailbox", x))
			{
				if (verbose) System.out.println("[ExchangeOnlineManager.renameMailboxObjectTo] Mail box not exists: " + sMailboxMgrKey);
			}
			if (isDebug()) x.printStackTrace();
			throw x;
		}
	}

	@Override
	public boolean renameTo(String sourceParent, String sourceName, String destinationParent, String destinationName) throws CloudException
	{
		CloudPath fromPath = new CloudPath(sourceParent, sourceName);
		CloudPath toPath = new CloudPath(destinationParent, destinationName);

		if (!isOutlookEntry(fromPath) || isMailboxRootPath(fromPath, false) || !isOutlookEntry(toPath) || isMailboxRootPath(toPath, false))
			throw new CloudException(logger.format("Renaming of path from \"" + fromPath.getPath() + "\" to \"" + toPath.getPath() + "\" is not supported!"));

		String sMailboxMgrKeyFrom = getMailboxKey(fromPath, false);
		String sMailboxMgrKeyTo = getMailboxKey(toPath, false);
		// Renames must stay within one mailbox, including the same archive prefix.
		if (!StringUtil.isSame(sMailboxMgrKeyFrom, sMailboxMgrKeyTo))
		{
			throw new CloudException(
					"[ExchangeOnlineManager.renameTo] Renaming of mail between different mailboxes is not supported" + ", from: " + sMailboxMgrKeyFrom + ", to: "
							+ sMailboxMgrKeyTo);
		}

		CloudPath entryPathFrom = getMailboxPath(fromPath, false);
		CloudPath entryPathTo = getMailboxPath(toPath, false);

		return renameMailboxObjectTo(sMailboxMgrKeyFrom, entryPathFrom, entryPathTo);
	}

	@Override
	public void setLastModified(String path, String entryName, long lastModified)
	{
		CloudPath cloudPath = new CloudPath(path, entryName);

		if (!isOutlookEntry(cloudPath)) return;
		if (isMailboxRootPath(cloudPath, false)) return;
	}

	private void clearCacheOf(MailboxManager mailboxMgr)
	{
		String sOperation = "ExchangeOnlineManager.clearCacheImpl";
		if (mailboxMgr != null)
			mailboxMgr.clearCache();
	}

	@Override
	public synchronized void clearCache()
	{
		// Each cached mailbox manager, including the public-folder manager stored under
		// "<PUBLIC_FOLDER>", clears its own cache before the base cache is cleared.
		Collection mgrList = mailboxMgrMap.values();
		Iterator iter = mgrList.iterator();
		while (iter.hasNext())
			clearCacheOf((MailboxManager) iter.next());

		super.clearCache();
	}

	private void shutdownOf(MailboxManager mailboxMgr)
	{
		String sOperation = "ExchangeOnlineManager.shutdownImpl";
		if (mailboxMgr != null)
		{
			mailboxMgr.shutdown();
			mailboxMgr.clearCache();
		}
	}

	@Override
	protected void shutdownImpl()
	{
		Collection groupList = mailboxMgrMap.values();
		Iterator groupIter = groupList.iterator();
		while (groupIter.hasNext())
		{
			MailboxManager mailboxMgr = (MailboxManager) groupIter.next();
			shutdownOf(mailboxMgr);
		}
		mailboxMgrMap.clear();

		if (userMap != null)
		{
			userMap.clear();
			userMap = null;
		}

		if (groupMap != null)
		{
			groupMap.clear();
			groupMap = null;
		}

		Collection sites = privateChannelCache.values();
		Iterator siteIter = sites.iterator();
		while (siteIter.hasNext())
		{
			Map siteMap = (Map) siteIter.next();
			if (siteMap != null) siteMap.clear();
		}
		privateChannelCache.clear();

		if (groupSiteUrlMap != null)
		{
			groupSiteUrlMap.clear();
			groupSiteUrlMap = null;
		}

		super.shutdownImpl();
	}

	public void removeMailboxManager(String sMailboxMgrKey)
	{
		// The login user's manager is never removed, and the comparison ignores case.
		if (sMailboxMgrKey == null || "".equals(sMailboxMgrKey) || sMailboxMgrKey.equalsIgnoreCase(appSettings.getUsername())) return;

		shutdownOf((MailboxManager) mailboxMgrMap.get(sMailboxMgrKey));
		mailboxMgrMap.remove(sMailboxMgrKey);
	}

	/**
	 * Gets the email address of a user which account is needed for impersonate.
	 * @param groupId Group ID
	 * @return mailbox address of a chosen user to be impersonate for the group, null for Impersonate is not needed
	 * @throws NoImpersonateUserException if no user can be impersonated
	 */
	public String getImpersonateMailboxAddress(String groupId) throws NoImpersonateUserException
	{
		GraphGroup group = getGroupById(groupId);
		if (group == null) return null;

		return getImpersonateUserMailboxAddress(group);
	}

	/**
	 * Gets the email address of a user which account is needed for impersonate.
	 * @param group Group
	 * @return mailbox address of a chosen user to be impersonate for the group, null for Impersonate is not needed
	 * @throws NoImpersonateUserException if no user can be impersonated
	 */
	@SneakyThrows
	public String getImpersonateUserMailboxAddress(GraphGroup group) throws NoImpersonateUserException
	{
		String sOperation = "[ExchangeOnlineManager.getImpersonateUserMailboxAddress] ";
		/*
		 * Do not need impersonate user mailbox address if this group is public.
		 */
		if (group.isPublic()) return null;

		try
		{
			/*
			 * Start with group members
			 */
			ArrayList userList = new ArrayList(getGroupMembers(group));
			/*
			 * Add to the list of owners.
			 */
			userList.addAll(getGroupOwners(group));

			/*
			 * Returns null if the login user is one of them.
			 */
			GraphUser loginUser = new GraphUser(loginUsername);
			// This relies on GraphUser equality matching a bare GraphUser built from the login
			// name against full member and owner records. If it matches, no impersonation is
			// needed and null is returned.
			if (userList.contains(loginUser)) return null;

			/*
			 * Return the first fruitful mailbox with mail
			 */
			Iterator userIter = userList.iterator();
			while (userIter.hasNext())
			{
				GraphUser imUser = (GraphUser) userIter.next();
				String mailboxAddress = imUser.getMail();
				if (mailboxAddress == null || mailboxAddress.isEmpty()) continue;

				String imKey = imUser.getUserPrincipalName();

				GraphUser imUserFound = getUserByMailbox(imKey);
				if (imUserFound == null) continue;
				if (!imUserFound.isEnabled()) continue;

				/*
				 * If this user is impersonated before, return its email address for reuse.
				 */
				if (mailboxMgrMap.get(imKey) != null) return mailboxAddress;

				/*
				 * Try to login with this user's email account for impersonation.
				 */
				MailboxManager tryMgr = null;
				try
				{
					// The trial manager only proves that a login works for this address. The
					// finally block shuts it down whether or not the address is returned.
					tryMgr = createMailboxManager(mailboxAddress);
					return mailboxAddress;
				}
				catch (CloudException x)
				{

				}
				finally
				{
					if (tryMgr != null) tryMgr.shutdown();
				}
			}
		}
		catch (Exception e)
		{
			throw new CloudException(sOperation + e.getMessage(), e);
		}

		/*
		 * Cannot find proper account to impersonate.
		 */
		throw new NoImpersonateUserException(group.getId());
	}

	/**
	 * Get the members of the given group.
	 *
	 * @param groupId ID of the group to get the users
	 * @return List of GraphUser
	 * @throws CloudException in case of error
	 */
	public List getGroupUsers(String groupId) throws CloudException
	{
		return getGroupMembers(getGroupById(groupId));
	}

	/**
	 * Get the owners of the given group.
	 *
	 * @param groupId ID of the group to get the owners
	 * @return List of GraphUser
	 * @throws CloudException in case of error
	 */
	public List getGroupOwnerList(String groupId) throws CloudException
	{
		return getGroupOwners(getGroupById(groupId));
	}

	/**
	 * Get the GraphGroup object from the cached map.
	 *
	 * @param groupId The ID of the group to get.
	 * @return the GraphGroup object.
	 */
	public GraphGroup getGroupById(String groupId)
	{
		return (GraphGroup) getGroupMap().get(groupId);
	}

	/**
	 * Fetch the groups from the Graph API service.
	 *
	 * @return A map of GraphGroup available to this service.
	 */
	@SneakyThrows
	private synchronized HashMap getGroupMap()
	{
		if (groupMap == null)
		{
			groupMap = createMap();
			if (loginStatus.graphLoggedIn)
			{
				try
				{
					GroupIterator iter = graphService.listGroups();
					while (iter.hasNext())
					{
						GraphGroup group = (GraphGroup)iter.next();
						String sGroupId = group.getId();
						String sDisplayName = group.getDisplayName();
						String sGroupMail = group.getMail();

						// Copy 1 is the original group. Copies 2 to N get "-i" appended to the ID
						// and the display name, and "-i" inserted before '@' in the mail. For
						// example, with N = 3, ID "g1" yields "g1", "g1-2" and "g1-3".
						for (int i = 1; i <= AppFlags.GROUP_COPY_COUNT; i++)
						{
							GraphGroup copy = null;
							if (i == 1)
							{
								copy = group;
							}
							else
							{
								copy = group.copy();
								copy.setId(sGroupId + "-" + i);
								if (sGroupMail != null) copy.setMail(sGroupMail.replaceFirst("@", "-" + i + "@"));
								// This tests the copy's display name, which is copied from the
								// original, so a null display name stays null in every copy.
								if (copy.getDisplayName() != null) copy.setDisplayName(sDisplayName + "-" + i);
							}
							groupMap.put(copy.getId(), copy);
						}
					}
				}
				catch (CloudApiException x)
				{
					throw new CloudException("[ExchangeOnlineManager.getGroupMap] Failed to list groups. Reason=" + x.getMessage(), x);
				}
			}
		}
		return groupMap;
	}

	/**
	 * Returns all of the groups designated for Teams.
	 *
	 * @return Collection of GraphGroup instances that are associated with Teams.
	 */
	public Collection getTeamGroups()
	{
		ArrayList teamGroupList = new ArrayList();

		Collection groups = getGroupMap().values();
		Iterator groupIter = groups.iterator();
		while (groupIter.hasNext())
		{
			GraphGroup group = (GraphGroup) groupIter.next();
			if (group.getProvisioningOptions().contains("Team"))
			{
				teamGroupList.add(group);
			}
		}

		return teamGroupList;
	}

	/**
	 * Get the GraphUser object from the map.
	 *
	 * @param mailbox The identifier for the user.
	 * @return GraphUser object
	 */
	public GraphUser getUserByMailbox(String mailbox)
	{

		return (GraphUser) getUserMap().get(mailbox);
	}

	/**
	 * Get the user map.
	 *
	 * @return a HashMap object to hold the user information.
	 */
	protected synchronized HashMap getUserMap()
	{
		Collection users = null;
		if (userMap == null)
		{
			// A graph login reads users through Graph; otherwise they are read over EWS, which
			// needs defaultMailboxMgr and throws if it is null.
			users = (loginStatus.graphLoggedIn) ? fetchUsers() : listUsersByEws();

			userMap = createMap();

			Iterator iter = users.iterator();
			while (iter.hasNext())
			{
				GraphUser user = (GraphUser)iter.next();

				// Accounts for which isNotMailbox is true are left out of the map, so
				// getUserByMailbox returns null for them and getMailboxManager falls through to
				// the group lookup.
				if (isNotMailbox(user)) continue;

				String upn = user.getUserPrincipalName();
				String id = user.getId();
				String alias = user.getAlias();
				String email = user.getMail();

				// Users are copied the same way as groups and keyed by UPN. For example, "bob@x"
				// with a count of 2 adds "bob@x" and "bob-2@x". The UPN must contain '@' for the
				// copies to get distinct keys, and a null UPN would throw here.
				for (int i = 1; i <= AppFlags.GROUP_COPY_COUNT; i++)
				{
					GraphUser copy = null;
					if (i == 1) copy = user;
					else
					{
						copy = user.copy();
						copy.setId(id + "-" + i);
						copy.setUserPrincipalName(upn.replaceFirst("@", "-" + i + "@"));
						if (email != null) copy.setMail(email.replaceFirst("@", "-" + i + "@"));
						if (copy.getAlias() != null) copy.setAlias(alias + "-" + i);
					}
					userMap.put(copy.getUserPrincipalName(), copy);
				}
			}
		}

		return userMap;
	}

	/**
	 * Get all users.
	 *
	 * @return a collection of all user objects
	 */
	public Collection getUsers()
	{
		return getUserMap().values();
	}

	/**
	 * Return a map of private channel id to private channel folder id for the given group
	 *
	 * @param sGroupId group id
	 * @return map of private channel id to private channel folder id for the given group
	 * @throws CloudException in case of error
	 */
	public Map getPrivateChannelWithSiteIds(String sGroupId) throws CloudException
	{
		String sOperation = "[ExchangeOnlineManager.getPrivateChannelWithSiteIds] ";
		if (teamsMgr == null)
		{
			throw new CloudException("Failed to get private channel sites for group '" + sGroupId + "', teamsMgr is null!");
		}
		else synchronized (privateChannelCache)
		{
			// Lookups are cached per group under the cache's lock, including the empty map used
			// when graph is not logged in. A channel whose files folder fails is reported and
			// skipped, not cached later.
			Map privateChannelMap = (Map) privateChannelCache.get(sGroupId);
			if (privateChannelMap == null)
			{
				if (loginStatus.graphLoggedIn)
				{
					privateChannelMap = createMap();
					try
					{
						GraphService teamsMgrSvc = teamsMgr.getGraphService();
						ChannelIterator chIter = teamsMgrSvc.listPrivateChannels(sGroupId);

						while (chIter.hasNext())
						{
							ChannelInfo chInfo = chIter.nextChannel();

							try
							{
								String sPrivateChFolderId = teamsMgrSvc.getFilesFolder(sGroupId, chInfo.getId()).getId();
								if (sPrivateChFolderId != null && !sPrivateChFolderId.isEmpty())
									privateChannelMap.put(chInfo.getId(), sPrivateChFolderId);
							}
							catch (Exception e)
							{
								executor.reportError(MessageFormat.format(sOperation + "Failed to get files folder for channel ''{0} ({1})'' in group ''{2}''. Reason={3}",
										chInfo.getDisplayName(), chInfo.getId(), sGroupId, e.getMessage()));
							}
						}
					}
					catch (Exception e)
					{
						throw new CloudException(sOperation + "Failed to list private channels. for group '" + sGroupId + "'. Reason=" + e.getMessage(), e);
					}
				}
				else
				{
					privateChannelMap = Collections.emptyMap();
				}

				privateChannelCache.put(sGroupId, privateChannelMap);
			}

			return privateChannelMap;
		}
	}

	/**
	 * Create a map to save all special required entries, e.g., users and groups
	 *
	 * @return map
	 */
	private HashMap createMap()
	{
		return new MailboxKeyMap(this);
	}

	/**
	 * Fetch all users via Graph API services.
	 *
	 * @return Collection of GraphUsers.
	 */
	protected synchronized Collection fetchUsers()
	{
		Collection users;
		ListAllUsersStatus listAllUsersStatus = appSettings.getListAllUsersStatus();
		try
		{
			GraphUser loginUser = this.graphService.getLoginUser();
			if (listAllUsersStatus != ListAllUsersStatus.DENY && appSettings.isAdminAllowed())
			{
				List userList = this.graphService.listUsers(appSettings.getUserScope());
				// The first successful full listing marks that all users can be listed. A denied
				// status or no admin permission falls back to just the login user, after the
				// failure has been handled.
				canListAllUsers = true;
				users = userList;
			}
			else
			{
				handleListUsersFailure(listAllUsersStatus, null);
				users = Collections.singletonList(loginUser);
			}
		}
		catch (CloudApiException x)
		{
			handleListUsersFailure(listAllUsersStatus, x);
			// If listing fails, a placeholder user is built from the configured username so the
			// user map is not empty.
			users = Collections.singletonList(new UnknownUser(appSettings.getUsername()));
		}
		return users;
	}

	@SneakyThrows
	public String getPersonalSiteUrl(String id)
	{
		if (id == null || "".equals(id)) return null;

		try
		{
			return this.graphService.getPersonalSiteUrl(id);
		}
		catch (CloudApiException x)
		{
			if (verbose) System.out.println("[ExchangeOnlineManager.getPersonalSiteUrl] Error in getting personal site url: " + x.getMessage());
			throw new CloudException(x.getMessage(), x);
		}
	}

	/**
	 * List all users by EWS.
	 *
	 * @return Collection of GraphUsers.
	 */
	@SneakyThrows
	protected synchronized Collection listUsersByEws()
	{
		Collection users;

		MailboxManager curMgr = this.defaultMailboxMgr;
		if (curMgr == null) throw new CloudException("Login user is not initialized for EWS, cannot list users by EWS!");

		try
		{
			UserIterator userIter = new UserIterator(curMgr, curMgr.getUserEntries().iterator(), isDebug());

			List list = new LinkedList();

			while (userIter.hasNext())
			{
				FileAttribute exAttr = userIter.nextEntry();
				list.add(new GraphUser(null, exAttr.getName(), exAttr.getName(), exAttr.getName()));
			}

			sortUsers(list);
			users = list;
		}
		finally
		{
			// The EWS result sets canListAllUsers even when listing threw.
			canListAllUsers = curMgr.canListAllUsers();
		}

		return users;
	}

	public ListAllUsersStatus getListAllUsersStatus()
	{
		if (canListAllUsers == null)
		{
			try
			{
				// Listing the users root is what fills canListAllUsers as a side effect.
				listDirectory("Office 365/Users");
				if (canListAllUsers == null)
				{
					throw new Exception("bCanListAllUsers is still null after listing users");
				}
			}
			catch (Exception e)
			{
				Throwable listUsersException = ErrorUtil.findCause(e, ListUsersException.class);
				if (listUsersException != null)
				{
					Throwable oListUsersException = listUsersException.getCause();
					if (oListUsersException != null)
					{
						throw new RuntimeException("[ExchangeOnlineManager.getListAllUsersStatus] Failed to get ListAllUsers status, reason=" + oListUsersException.getMessage(), oListUsersException);
					}
					else
					{
						throw new RuntimeException("For backup of entire organization, global admin should be used for Microsoft login");
					}
				}
				else
				{
					throw new RuntimeException("[ExchangeOnlineManager.getListAllUsersStatus] Failed to get ListAllUsers status, reason=" + e.getMessage(), e);
				}
			}
		}
		return canListAllUsers ? ListAllUsersStatus.ALLOW : ListAllUsersStatus.DENY;
	}

	@SneakyThrows
	private void handleListUsersFailure(ListAllUsersStatus listAllUsersStatus, Exception x)
	{
		// An aborted run does not mark listing as denied. Only an ALLOW status turns the failure
		// into a ListUsersException.
		if(! ErrorUtil.hasCause(x, AbortException.class))
			canListAllUsers = false;

		if (listAllUsersStatus == ListAllUsersStatus.ALLOW)
		{
			String msg = "ListAllUsersStatus=ALLOW but fail to list users.";
			if (x == null)
			{
				executor.reportWarning(msg);
				throw new ListUsersException(msg);
			}
			else
			{
				msg += " Reason=" + x.getMessage();
				executor.reportWarning(msg);
				throw new ListUsersException(msg, x);
			}
		}
	}

	public void setIgnoreErrors(boolean ignoreErrors)
	{
		this.ignoreErrors = ignoreErrors;
	}

	public TeamsManager getTeamsMgr()
	{
		return teamsMgr;
	}

	public void setTeamsMgr(TeamsManager teamsMgr)
	{
		this.teamsMgr = teamsMgr;
	}

	private synchronized HashMap getGroupIdToRootSitePathMap() throws CloudException
	{
		String sOperation = "[ExchangeOnlineManager.getGroupIdToRootSitePathMap] ";
		if (groupSiteUrlMap == null)
		{
			groupSiteUrlMap = createMap();

			if (loginStatus.graphLoggedIn)
			{
				try
				{
					// Only root sites with both a group ID and a root path are mapped, and the map
					// is built once per manager.
					String sSearchSitePath = SiteUrlUtil.toSearchPath(ResourceIdUtil.buildSiteUrl(graphService.getRootSite().getHostName(), appSettings.getOrganization().getDomain()));

					List infoList = graphService.searchSites(sSearchSitePath);
					Iterator iter = infoList.iterator();
					while (iter.hasNext())
					{
						SiteInfo siteInfo = (SiteInfo)iter.next();

						if (siteInfo.isRootSite())
						{
							String sGroupId = siteInfo.getGroupId();
							String sRootPath = siteInfo.getRootPath();
							if (sGroupId == null || sGroupId.isEmpty() || sRootPath == null || sRootPath.isEmpty()) continue;

							groupSiteUrlMap.put(sGroupId, sRootPath);
						}
					}
				}
				catch (CloudApiException x)
				{
					throw new CloudException(sOperation + x.getMessage(), x);
				}
			}
		}

		return groupSiteUrlMap;
	}

	@SneakyThrows
	public String getGroupSiteUrl(String sGroupId)
	{
		String sOperation = "[ExchangeOnlineManager.getGroupSiteUrl] ";
		if (sGroupId == null || sGroupId.isEmpty()) throw new IllegalArgumentException(sOperation + "sGroupId is null or empty");

		try
		{
			HashMap groupSiteIdMap = getGroupIdToRootSitePathMap();

			return (String) groupSiteIdMap.get(sGroupId);
		}
		catch (Exception x)
		{
			String errorMsg = MessageFormat.format(sOperation + "Group ID=''{0}''. Error={1}", sGroupId, x.getMessage());
			executor.reportError(errorMsg);

			throw new CloudException(errorMsg, x);
		}
	}

	@Override
	protected boolean isDebug()
	{
		return debugEnabled;
	}

	@Override
	public boolean isMultiMailbox()
	{
		return false;
	}

	public String getLoginUserKey()
	{
		return graphService.getLoginUserKey();
	}

	public LoginStatus getLoginStatus()
	{
		return loginStatus;
	}

	@Override
	public void shutdown()
	{
		if (graphService != null)
		{
			graphService.close();
		}

		if (userGraphService != null)
		{
			userGraphService.close();
		}

		super.shutdown();
	}

	/******************
	 * Get the login user's user name.
	 * @return the login user name, or null if there is no Graph API service
	 */
	public String getLoginUserName()
	{
		return graphService != null ? graphService.getLoginUserName() : null;
	}

	protected boolean shouldLogin()
	{
		// AADSTS50076: multi-factor authentication is required
		return (loginStatus.getGraphLoginError() == null || !loginStatus.getGraphLoginError().getMessage().contains("AADSTS50076"));
	}

	/**
	 * @return the user object found with plain text(sMailboxMgrKey) as the key
	 */
	public GraphUser getUserByMailboxKey(String sMailboxMgrKey)
	{
		// userMap is read here without holding the lock that getUserMap takes, and getUsers fills
		// it first on the initial call.
		if (userMap == null) //load userMap
		{
			getUsers();
		}

		return (GraphUser) userMap.get(sMailboxMgrKey);
	}

	/**
	 * Gets the attribute of an item through its item id.
	 *
	 * @param dirHandle Item id of the item
	 * @param dir Path of the parent
	 * @return File system specific attribute of the file, null for an invalid dirHandle
	 * @throws CloudException In case of error.
	 */
	protected FileAttribute getAttributeOf(Object dirHandle, String dir, boolean z) throws CloudException
	{
		if (!(dirHandle instanceof String)) return null; // Invalid dirHandle.
		return getFileAttributeById(dir, (String) dirHandle);
	}

	protected synchronized MailboxManager getFolderMgr() throws CloudException
	{
		if (publicFolderMgr == null)
		{
			// Impersonation is used only when the login name and the email differ.
			String impersonateUsername = !StringUtil.isSame(loginUsername, loginUserEmail) ? loginUserEmail : null;
			publicFolderMgr = new PublicFolderManager(getEwsHost(), exchangeVersion, getAppSettings(), impersonateUsername,
					workDir, outputLog, executor, fileFactory, readOnly, appSettings.isAdminAllowed(), getEwsAccessor(null), isDebug());

			mailboxMgrMap.put("<PUBLIC_FOLDER>", publicFolderMgr);
		}
		return publicFolderMgr;
	}

	protected String getEwsHost()
	{
		String sOperation = "[ExchangeOnlineManager.getEwsHost] ";
		if (hostList == null) throw new RuntimeException("[ExchangeOnlineManager.getEwsHost] Host list is not initialized");

		int iHostCount = hostList.size();
		// Per-mailbox managers need exactly one host, while loginEws accepts many.
		if (iHostCount != 1) throw new RuntimeException("[ExchangeOnlineManager.getEwsHost] Host list size is not 1, actual size=" + iHostCount);

		return (String) hostList.get(0);
	}

	/**
	 * Gets the entry of an item through its item id.
	 *
	 * @param dirHandle Item id of the item
	 * @param dir Path of the parent
	 * @return File system specific entry of the item
	 * @throws CloudException In case of error.
	 */
	@Override
	protected Entry getEntryOf(Object dirHandle, String dir, boolean z) throws CloudException
	{
		return getAttributeOf(dirHandle, dir, z);
	}

	/**
	 * Gets the item attribute of a cloud file object with the given path.
	 *
	 * @param path File path to get its attribute.
	 * @return EntryAttribute of the entry.
	 */
	@Override
	public Entry getEntry(String path)
	{
		return getFileAttribute(path);
	}

	/**
	 * Lists directories and files.
	 *
	 * @param parentPath Path to the parent object to be listed
	 * @param token token for following up to retrieve next batch
	 * @return List of directories and/or files.
	 */
	@Override
	protected ListResult listRaw(String parentPath, boolean includeFolder, boolean includeFile, boolean includeSubDirs, boolean retrieveHashValue, String optionalAttr, boolean accurateCount, String token, ListFilter condition)
	{
		/*
		 * List all contents under the given parent path.
		 */
		return buildListingFor(parentPath, includeFolder, includeFile, includeSubDirs, retrieveHashValue, optionalAttr, accurateCount, token, condition);
	}

	@Override
	public ConfigBase getConfig()
	{
		return getAppSettings();
	}
}
