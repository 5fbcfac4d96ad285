package com.ixdaria.restore;

import com.ixdaria.afc.util.ConcurrencyManager;
import com.ixdaria.backup.CloudConfig;
import com.ixdaria.office365.GraphExecutor;
import com.ixdaria.office365.GraphObject;
import com.ixdaria.office365.GraphResult;
import com.ixdaria.office365.GraphService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Office 365 as a storage, whose entries cannot be read or written here. As the
 * account of a Microsoft 365 set it is real: its users and groups are listed over Microsoft Graph
 * (com.ixdaria.office365.graph.endpoint points it at this machine), signed in with the set's app
 * token; a user without a licence is one whose assignedLicenses are empty.
 */
public class Office365Account extends UnreachableStorageManager
{
	private Collection users;
	private ListAllUsersStatus listAllUsersStatus = ListAllUsersStatus.NOT_SET;

	public Office365Account(CloudConfig config, File rootDir, ConcurrencyManager concurrencyManager, CloudLogger logger, com.ixdaria.afc.io.CloudRegistry cloudRegistry, boolean isBackup)
	{
		super(config, "Office 365", rootDir, concurrencyManager, logger, cloudRegistry);
	}

	@Override
	public Office365Config getConfig()
	{
		return (Office365Config) super.getConfig();
	}

	public String getAccountName()
	{
		return getConfig().getAccountName();
	}

	public AuthenticationMode getAuthenticationMode()
	{
		return getConfig().hasAppToken() ? AuthenticationMode.MODERN : AuthenticationMode.BASIC;
	}

	/** Graph, signed in with the set's app token. */
	GraphService graph() throws CloudException2
	{
		try
		{
			return new GraphService(new com.ixdaria.outlook.CloudConfig().getApiBaseUrl(), getConfig().getAccessToken(), new GraphExecutor(2, 1000));
		}
		catch (Exception e)
		{
			throw new AuthException("[Office365Account] Cannot sign in to " + getAccountName() + ": " + e.getMessage());
		}
	}

	/**
	 * The account's users (read once); the account may list every user (ALLOW) once a listing
	 * succeeds, and may not (DENY) when Graph refuses it.
	 */
	public synchronized Collection getUsers() throws CloudException2
	{
		if (users != null)
			return users;
		List list = new ArrayList();
		try
		{
			GraphService graph = graph();
			String next = null;
			do
			{
				GraphResult page = graph.listUsers(next, "id,userPrincipalName,assignedLicenses");
				for (GraphObject u : page.getItems())
				{
					boolean licensed = !u.getJson().has("assignedLicenses") || !u.getJson().getJSONArray("assignedLicenses").isEmpty();
					list.add(new Office365User(u.getId(), u.getString("userPrincipalName"), u.getString("userPrincipalName"), licensed));
				}
				next = page.getNextLink();
			}
			while (next != null);
		}
		catch (com.ixdaria.office365.ServiceException e)
		{
			if (e.getStatus() == 401 || e.getStatus() == 403)
				listAllUsersStatus = ListAllUsersStatus.DENY;
			throw new CloudException2("[Office365Account.getUsers] " + e.getMessage(), e);
		}
		listAllUsersStatus = ListAllUsersStatus.ALLOW;
		users = list;
		return users;
	}

	/** The account's groups (teams). */
	public Collection getGroups() throws CloudException2
	{
		List list = new ArrayList();
		try
		{
			for (GraphObject g : graph().listAllGroups())
				list.add(new Office365Group(g.getId(), g.getString("displayName")));
		}
		catch (com.ixdaria.office365.ServiceException e)
		{
			throw new CloudException2("[Office365Account.getGroups] " + e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Whether the user the path names ("Office 365/Users/&lt;user&gt;...") is one of the account's
	 * (not when the users cannot be listed).
	 */
	public boolean hasUser(SourcePath path, boolean ignoreCase)
	{
		if (path.parts.length < 3)
			return false;
		try
		{
			for (Iterator it = getUsers().iterator(); it.hasNext();)
			{
				String name = ((Office365User) it.next()).getName();
				if (ignoreCase ? name.equalsIgnoreCase(path.parts[2]) : name.equals(path.parts[2]))
					return true;
			}
		}
		catch (CloudException2 e)
		{
			return false;
		}
		return false;
	}

	public ListAllUsersStatus getListAllUsersStatus()
	{
		return listAllUsersStatus;
	}
}
