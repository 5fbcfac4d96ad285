/*
 * Account-based descriptor for Exchange storage. It holds the application and admin identities,
 * domain, mailbox list, auto-discovery flag, proxy, authentication mode and endpoint. The four
 * constructors chain toward the last one and fill in an unset auth mode, an empty host and user
 * path, and no single mailbox. Host, user path, password, endpoint and settings also go to
 * AccountCloud, and copy rebuilds an equal object from both the parent's and these values. The
 * session key and root path are the only values with setters.
 */
package com.ixdaria.backup;

import java.util.List;

public class ExchangeCloud
	extends AccountCloud
	implements CloudStorage, ProxySupport, AuthModeSupport
{
	private String userId;
	private String userEmail;
	private final String organization;
	private final List mailboxes;
	private final boolean autoDiscover;
	private ProxySettings proxy;
	private AuthMode authMode;
	private final String endpoint;
	private final StorageSettings AD;

	private String sessionKey;
	private String mailbox;

	public ExchangeCloud(String container, String appId, String adminId, String password, String domain,
			List mailboxes, boolean autoDiscover, ProxySettings proxy, String endpoint, StorageSettings s3cfg)
	{
		// Auth mode defaults to AuthMode.NOT_SET.
		this(container, appId, adminId, password, domain, mailboxes, autoDiscover, proxy, AuthMode.NOT_SET,
		     endpoint, s3cfg);
	}

	public ExchangeCloud(String container, String appId, String adminId, String password, String domain,
			List mailboxes, boolean autoDiscover, ProxySettings proxy,
			AuthMode authMode, String endpoint, StorageSettings s3cfg)
	{
		// Host and user path default to empty strings.
		this(container, appId, adminId, "", "", password, domain, mailboxes, autoDiscover, proxy,
				authMode, endpoint, s3cfg);
	}

	public ExchangeCloud(String container, String appId, String adminId, String host, String userPath,
			String password, String domain,
			List mailboxes, boolean autoDiscover, ProxySettings proxy,
			AuthMode authMode, String endpoint, StorageSettings s3cfg)
	{
		// No single mailbox is chosen here, so hasMailbox returns false.
		this(container, appId, adminId, host, userPath, password, null, domain, mailboxes, autoDiscover, proxy,
		     authMode, endpoint, s3cfg);
	}

	public ExchangeCloud(String container, String appId, String adminId, String host, String userPath,
			String password, String mailbox, String domain,
			List mailboxes, boolean autoDiscover, ProxySettings proxy,
			AuthMode authMode, String endpoint, StorageSettings s3cfg)
	{
		// The password is the parent's fourth argument; copy later passes getUserName,
		// getSubUserName and getApiKey back into the host, user path and password positions.
		super("", host, userPath, password, "", endpoint, s3cfg);
		// container is inherited and is set only after the parent constructor has run.
		this.container = container;
		this.userId = appId;
		this.userEmail = adminId;
		this.mailbox = mailbox;
		this.organization = domain;
		this.mailboxes = mailboxes;
		this.autoDiscover = autoDiscover;
		this.proxy = proxy;
		this.authMode = authMode;
		this.endpoint = endpoint;
		this.AD = s3cfg;
	}

	@Override
	public String getTypeName()
	{
		return StorageType.Exchange.name();
	}

	@Override
	public String getAccessToken()
	{
		// The endpoint string is what this type returns as its access token.
		return endpoint;
	}

	@Override
	public StorageSettings getSettings()
	{
		return AD;
	}

	@Override
	public String getPassword()
	{
		// Always null here, even though the constructor passed the password to the parent.
		return null;
	}

	public String getUserId()
	{
		return userId;
	}

	public String getUserEmail()
	{
		return userEmail;
	}

	public String getLogin()
	{
		// Uses the admin email unless it is null or empty, then falls back to the app id; an email
		// of "" with app id "a1" yields "a1".
		return userEmail != null && !"".equals(userEmail) ? userEmail : userId;
	}

	public void setPath(String aContainer)
	{
		setRootPath(aContainer);
	}

	@Override
	public void setRootPath(String aContainer)
	{
		rootPath = aContainer;
	}

	public String getOrganization()
	{
		return organization;
	}

	public List getMailboxes()
	{
		return mailboxes;
	}

	public boolean isAutoDiscover()
	{
		return autoDiscover;
	}

	public ProxySettings getProxy()
	{
		return proxy;
	}

	public AuthMode getAuthMode()
	{
		return authMode;
	}

	public String getSessionKey()
	{
		return sessionKey;
	}

	public void setSessionKey(String sessionKey)
	{
		this.sessionKey = sessionKey;
	}

	public String getMailbox()
	{
		return mailbox;
	}

	public boolean isConfigured()
	{
		// True when neither the container nor getLogin() equals the empty string.
		return !"".equals(container) &&
					 !"".equals(getLogin());
	}

	public boolean hasMailbox()
	{
		// A mailbox counts only when it is non-null and non-empty.
		return mailbox != null && !"".equals(mailbox);
	}

	public ExchangeCloud copy()
	{
		// Goes through the fullest constructor, so the new object shares the same mailbox list,
		// proxy and settings references, and the session key is not carried over.
		return new ExchangeCloud(container, userId, userEmail, getUserName(), getSubUserName(), getApiKey(), mailbox,
				organization, mailboxes, autoDiscover, proxy, authMode, endpoint, AD);
	}

	@Override
	public Object clone()
	{
		// Returns copy() instead of a field-by-field Object.clone result.
		return copy();
	}
}
