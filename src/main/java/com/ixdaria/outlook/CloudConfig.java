package com.ixdaria.outlook;

/**
 * Settings of a Microsoft 365 connection: the API address (the system property
 * com.ixdaria.office365.graph.endpoint points it elsewhere), the page size of list calls, the
 * temporary folder for large request bodies, and basic mode (no mailbox lookup).
 */
public class CloudConfig extends ConfigBase
{
	/**
	 * Read from the system property when the settings object is made. A later change of the
	 * property reaches only new objects, and the setter overrides both.
	 */
	private String apiBaseUrl = System.getProperty("com.ixdaria.office365.graph.endpoint", "https://graph.microsoft.com");
	/**
	 * Items per list call unless set; no range check is made here.
	 */
	private int pageSize = 100;
	/**
	 * Large request bodies are written under the JVM temporary folder unless set.
	 */
	private String tempPath = System.getProperty("java.io.tmpdir");
	/**
	 * False by default, so the mailbox is looked up unless basic mode is set.
	 */
	private boolean basicMode;

	public String getApiBaseUrl()
	{
		return apiBaseUrl;
	}

	public void setApiBaseUrl(String apiBaseUrl)
	{
		this.apiBaseUrl = apiBaseUrl;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public String getTempPath()
	{
		return tempPath;
	}

	public void setTempPath(String tempPath)
	{
		this.tempPath = tempPath;
	}

	public boolean isBasicMode()
	{
		return basicMode;
	}

	public void setBasicMode(boolean basicMode)
	{
		this.basicMode = basicMode;
	}

	/** The cloud of the account. */
	private CloudRegion region = CloudRegion.GLOBAL;
	/** Mail and events are written through Graph (messages, events) rather than the import session. */
	private boolean directMode;
	/** Tasks are written as To Do tasks (JSON) rather than imported as items. */
	private boolean nativeTaskMode;
	/** Contacts are written as contacts of the contact folders (JSON) rather than imported as items. */
	private boolean fileMode;
	/** Only mail folders are shown (no Notes, Calendar, Contacts, Tasks folders at the mailbox root). */
	private boolean mailOnly;
	/** Items are read one by one (personal accounts) rather than exported in batches. */
	private boolean directDownload;

	/**
	 * GLOBAL unless set. The region changes neither apiBaseUrl nor ewsHost in this class.
	 */
	public CloudRegion getRegion()
	{
		return region;
	}

	public void setRegion(CloudRegion region)
	{
		this.region = region;
	}

	/**
	 * False by default: mail and events go through the import session.
	 */
	public boolean isDirectMode()
	{
		return directMode;
	}

	public void setDirectMode(boolean directMode)
	{
		this.directMode = directMode;
	}

	/**
	 * False by default: tasks are imported as items.
	 */
	public boolean isNativeTaskMode()
	{
		return nativeTaskMode;
	}

	public void setNativeTaskMode(boolean nativeTaskMode)
	{
		this.nativeTaskMode = nativeTaskMode;
	}

	/**
	 * False by default: contacts are imported as items.
	 */
	public boolean isFileMode()
	{
		return fileMode;
	}

	public void setFileMode(boolean fileMode)
	{
		this.fileMode = fileMode;
	}

	/**
	 * False by default: the Notes, Calendar, Contacts and Tasks folders show at the mailbox root.
	 */
	public boolean isMailOnly()
	{
		return mailOnly;
	}

	public void setMailOnly(boolean mailOnly)
	{
		this.mailOnly = mailOnly;
	}

	/**
	 * Reports directDownload, false by default, so items are exported in batches unless it is set.
	 */
	public boolean supportsDirectDownload()
	{
		return directDownload;
	}

	public void setDirectDownload(boolean directDownload)
	{
		this.directDownload = directDownload;
	}

	/** The account's token, sent with each Graph call of the managers that take only these settings. */
	private AuthContext authContext;
	/** The account (user principal name) the settings name; empty: whoever the token signs in. */
	private String username;
	private String clientSecret;
	private String tenantId;
	/** A personal (Microsoft) account: no tenant, no other users. */
	private boolean personal;
	/** The account may work on other users' mailboxes and list the tenant's users. */
	private boolean adminAllowed = true;
	private com.ixdaria.restore.ListAllUsersStatus listAllUsersStatus = com.ixdaria.restore.ListAllUsersStatus.NOT_SET;
	/** A Graph $filter that limits the users listed. */
	private String userScope;
	/** The kinds of Exchange object to work on (Mail, Calendar, Contact, Task ...). */
	private java.util.List objectTypes;
	private com.ixdaria.cloud.ServiceSession serviceSession;
	private Organization organization;
	/** Mailboxes are reached over EWS through the tenant app (app-only) or by acting for the user (impersonation). */
	private boolean appAuth;
	private boolean impersonation;

	public AuthContext getAuthContext()
	{
		return authContext;
	}

	public void setAuthContext(AuthContext authContext)
	{
		this.authContext = authContext;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getClientSecret()
	{
		return clientSecret;
	}

	public void setClientSecret(String clientSecret)
	{
		this.clientSecret = clientSecret;
	}

	public String getTenantId()
	{
		return tenantId;
	}

	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}

	/**
	 * False by default: the account is taken as a work account with a tenant.
	 */
	public boolean isPersonal()
	{
		return personal;
	}

	public void setPersonal(boolean personal)
	{
		this.personal = personal;
	}

	/**
	 * True unless turned off.
	 */
	public boolean isAdminAllowed()
	{
		return adminAllowed;
	}

	public void setAdminAllowed(boolean adminAllowed)
	{
		this.adminAllowed = adminAllowed;
	}

	/**
	 * NOT_SET until the setter changes it.
	 */
	public com.ixdaria.restore.ListAllUsersStatus getListAllUsersStatus()
	{
		return listAllUsersStatus;
	}

	public void setListAllUsersStatus(com.ixdaria.restore.ListAllUsersStatus listAllUsersStatus)
	{
		this.listAllUsersStatus = listAllUsersStatus;
	}

	public String getUserScope()
	{
		return userScope;
	}

	public void setUserScope(String userScope)
	{
		this.userScope = userScope;
	}

	/**
	 * Returned as stored, not copied; null until set.
	 */
	public java.util.List getObjectTypes()
	{
		return objectTypes;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show here.
	 */
	public void setObjectTypes(java.util.List objectTypes)
	{
		this.objectTypes = objectTypes;
	}

	public com.ixdaria.cloud.ServiceSession getServiceSession()
	{
		return serviceSession;
	}

	public void setServiceSession(com.ixdaria.cloud.ServiceSession serviceSession)
	{
		this.serviceSession = serviceSession;
	}

	public Organization getOrganization()
	{
		return organization;
	}

	public void setOrganization(Organization organization)
	{
		this.organization = organization;
	}

	/**
	 * AppAuth and impersonation are separate flags, both false by default.
	 */
	public boolean useAppAuth()
	{
		return appAuth;
	}

	public void setAppAuth(boolean appAuth)
	{
		this.appAuth = appAuth;
	}

	public boolean useImpersonation()
	{
		return impersonation;
	}

	public void setImpersonation(boolean impersonation)
	{
		this.impersonation = impersonation;
	}

	/** The EWS host of the mailboxes, and the account's password there. */
	private String ewsHost = "outlook.office365.com";
	private String password;

	/**
	 * Defaults to the global Exchange Online host whatever the region; set it for another cloud.
	 */
	public String getEwsHost()
	{
		return ewsHost;
	}

	public void setEwsHost(String ewsHost)
	{
		this.ewsHost = ewsHost;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
