package com.ixdaria.outlook;

import com.ixdaria.cloud.ServiceSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Graph (v1.0) calls of a Microsoft 365 manager: the signed-in user and tenant, the tenant's
 * users, groups (members, owners), teams and their private channels, and sites. The account's
 * token is the settings' (CloudConfig.getAuthContext); lists are read page by page, following
 * Graph's @odata.nextLink.
 */
public class GraphService extends CloudRestService
{
	private final Object owner;
	private final boolean debug;
	private final boolean admin;
	private final boolean readOnly;
	private GraphUser loginUser;
	private String tenantId;
	private boolean closed;

	public GraphService(Object owner, CloudConfig config, boolean debug, Executor executor, boolean admin, boolean readOnly)
	{
		super(config.getAuthContext(), config, null, false, executor, false);
		this.owner = owner;
		this.debug = debug;
		this.admin = admin;
		this.readOnly = readOnly;
	}

	private JSONObject get(String[] path, Map query) throws CloudApiException
	{
		// A request never goes out without a token; the 401 and code match what Graph gives for a
		// refused token.
		if (authContext == null || authContext.getAccessToken() == null || authContext.getAccessToken().isEmpty())
		{
			throw new CloudApiException("[GraphService] No access token", 401, "InvalidAuthenticationToken");
		}
		return new JSONObject(request(RequestMethod.GET, String.class, null, apiBaseUrl, path, query));
	}

	/** Every object of a Graph list, its pages read in turn. */
	private List<JSONObject> getAll(String[] path, Map query) throws CloudApiException
	{
		List<JSONObject> all = new ArrayList<JSONObject>();
		// Defaults go into a copy, so the caller's map is left unchanged.
		Map q = new HashMap();
		if (query != null) q.putAll(query);
		applyDefaultQuery(q);
		JSONObject page = get(path, q);
		while (true)
		{
			JSONArray value = page.optJSONArray("value");
			// A page without "value" adds nothing, and the next link is still followed.
			for (int i = 0; value != null && i < value.length(); i++)
			{
				all.add(value.getJSONObject(i));
			}
			// The next link is a full address carrying the page's query, so it is requested as is,
			// with no path or query added.
			String next = page.optString("@odata.nextLink", null);
			// The loop ends only at a page without a next link.
			if (next == null) return all;
			page = new JSONObject(request(RequestMethod.GET, String.class, null, next, null));
		}
	}

	/** Signs in: reads the signed-in user; a refused token is a LoginRequiredException. */
	public synchronized void login() throws LoginRequiredException
	{
		try
		{
			// Only a successful sign-in clears closed.
			loginUser = GraphUser.of(get(new String[] { "v1.0", "me" }, null));
			closed = false;
		}
		catch (Exception e)
		{
			// Any failure, including a network one, is reported as a refused sign-in.
			throw new LoginRequiredException("[GraphService.login] Sign-in refused: " + e.getMessage(), e);
		}
	}

	public synchronized void logout()
	{
		loginUser = null;
	}

	public synchronized void close()
	{
		loginUser = null;
		closed = true;
	}

	public synchronized GraphUser getLoginUser() throws CloudApiException
	{
		// Signs in on first use; a refused sign-in reaches the caller as a CloudApiException.
		if (loginUser == null)
		{
			try
			{
				login();
			}
			catch (LoginRequiredException e)
			{
				throw new CloudApiException(e.getMessage(), e);
			}
		}
		return loginUser;
	}

	public String getLoginUserKey()
	{
		// Never signs in; this is null until login has succeeded.
		return loginUser != null ? loginUser.getUserPrincipalName() : null;
	}

	public String getLoginUserName()
	{
		return loginUser != null ? (loginUser.getDisplayName() != null ? loginUser.getDisplayName() : loginUser.getUserPrincipalName()) : null;
	}

	/** The tenant (organization) id. */
	public synchronized String getTenantId() throws CloudApiException
	{
		if (tenantId == null)
		{
			List<JSONObject> orgs = getAll(new String[] { "v1.0", "organization" }, null);
			// A found id is kept; when Graph lists no organization the id stays null and is asked
			// for again on the next call.
			tenantId = orgs.isEmpty() ? null : orgs.get(0).optString("id", null);
		}
		return tenantId;
	}

	/** The account's token, usable when not empty. */
	public AuthContext getAuthInfo()
	{
		return authContext;
	}

	/** The session of the signed-in account: its tenant and user. */
	public ServiceSession getServiceSession() throws CloudApiException
	{
		ServiceSession session = new ServiceSession();
		session.setProperty("tenantId", getTenantId());
		session.setProperty("userPrincipalName", getLoginUser().getUserPrincipalName());
		return session;
	}

	public Iterator iterateUsers() throws CloudApiException
	{
		return listUsers(null).iterator();
	}

	/** The tenant's users; a scope, when given, is a Graph $filter on them. */
	public List listUsers(String scope) throws CloudApiException
	{
		Map q = new HashMap();
		// An empty scope counts as none, so no $filter is sent.
		if (scope != null && !scope.isEmpty()) q.put("$filter", scope);
		List users = new ArrayList();
		for (JSONObject o : getAll(new String[] { "v1.0", "users" }, q))
		{
			users.add(GraphUser.of(o));
		}
		return users;
	}

	/** The tenant's groups, read page by page through ListGroupsTask. */
	public GroupIterator listGroups() throws CloudApiException
	{
		List groups = new ArrayList();
		try
		{
			// The token is read once here, when the call starts.
			for (com.ixdaria.office365.GraphObject o : new com.ixdaria.office365.GraphService(apiBaseUrl, authContext == null ? null : authContext.getAccessToken(),
					new com.ixdaria.office365.GraphExecutor(2, 1000)).listAllGroups())
			{
				groups.add(GraphGroup.of(o.getJson()));
			}
		}
		catch (com.ixdaria.office365.ServiceException e)
		{
			throw new CloudApiException("[GraphService.listGroups] Failed. " + e.getMessage(), e);
		}
		return new GroupIterator(groups.iterator());
	}

	/** The groups that are teams (provisioned with "Team"). */
	public GroupIterator listTeams() throws CloudApiException
	{
		List teams = new ArrayList();
		for (GroupIterator it = listGroups(); it.hasNext();)
		{
			GraphGroup g = (GraphGroup) it.next();
			// The match is exact and case-sensitive.
			if (g.getProvisioningOptions().contains("Team")) teams.add(g);
		}
		return new GroupIterator(teams.iterator());
	}

	/** The users among the group's members, through nested groups too. */
	public List listGroupTransitiveMembers(String groupId) throws CloudApiException
	{
		return users(getAll(new String[] { "v1.0", "groups", groupId, "transitiveMembers" }, null));
	}

	/** The users among the group's direct members. */
	public List listGroupMembers(String groupId) throws CloudApiException
	{
		return users(getAll(new String[] { "v1.0", "groups", groupId, "members" }, null));
	}

	/** The group's owners. */
	public List listGroupOwners(String groupId) throws CloudApiException
	{
		return users(getAll(new String[] { "v1.0", "groups", groupId, "owners" }, null));
	}

	private static List users(List<JSONObject> objects)
	{
		List users = new ArrayList();
		for (JSONObject o : objects)
		{
			// Objects without an @odata.type are taken as users; those of any other type, such as
			// groups, are dropped.
			if (!o.has("@odata.type") || "#microsoft.graph.user".equals(o.optString("@odata.type"))) users.add(GraphUser.of(o));
		}
		return users;
	}

	/** The ids of the chats the user takes part in. */
	public List listChats(String userId) throws CloudApiException
	{
		List ids = new ArrayList();
		for (JSONObject o : getAll(new String[] { "v1.0", "users", userId, "chats" }, null))
		{
			ids.add(o.getString("id"));
		}
		return ids;
	}

	/** The private channels of the group's team. */
	public ChannelIterator listPrivateChannels(String groupId) throws CloudApiException
	{
		List channels = new ArrayList();
		for (JSONObject o : getAll(new String[] { "v1.0", "teams", groupId, "channels" }, null))
		{
			// The membership type is compared ignoring case.
			if ("private".equalsIgnoreCase(o.optString("membershipType"))) channels.add(new ChannelInfo(o.getString("id"), o.optString("displayName", null)));
		}
		return new ChannelIterator(channels.iterator());
	}

	/** The folder of a channel's files. */
	public FolderInfo getFilesFolder(String groupId, String channelId) throws CloudApiException
	{
		JSONObject o = get(new String[] { "v1.0", "teams", groupId, "channels", channelId, "filesFolder" }, null);
		return new FolderInfo(o.optString("id", null), o.optString("name", null));
	}

	/** The address of the user's personal site: its drive's address less the library. */
	public String getPersonalSiteUrl(String userId) throws CloudApiException
	{
		String url = get(new String[] { "v1.0", "users", userId, "drive" }, null).optString("webUrl", null);
		return url == null ? null : url.substring(0, url.lastIndexOf('/') > url.indexOf("//") + 1 ? url.lastIndexOf('/') : url.length());
	}

	public SiteInfo getRootSite() throws CloudApiException
	{
		return SiteInfo.of(get(new String[] { "v1.0", "sites", "root" }, null));
	}

	/** The sites Graph's search finds for the text. */
	public List searchSites(String search) throws CloudApiException
	{
		Map q = new HashMap();
		q.put("search", search);
		List sites = new ArrayList();
		for (JSONObject o : getAll(new String[] { "v1.0", "sites" }, q))
		{
			sites.add(SiteInfo.of(o));
		}
		return sites;
	}

	public boolean isAdmin()
	{
		return admin;
	}

	public boolean isClosed()
	{
		return closed;
	}
}
