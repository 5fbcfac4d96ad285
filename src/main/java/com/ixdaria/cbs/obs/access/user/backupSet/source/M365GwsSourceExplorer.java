package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.cbs.obs.access.user.backupSet.restore.ShowFileExplorerBean$FileBean;
import com.ixdaria.cbs.obs.access.user.backupSet.restore.ShowFileExplorerBean$TreeBean;
import com.ixdaria.exchange.CloudSession;
import com.ixdaria.exchange.TokenManager;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.core.backup.office365.Office365Node;
import com.ixdaria.office365.GraphExecutor;
import com.ixdaria.office365.GraphObject;
import com.ixdaria.office365.GraphResult;
import com.ixdaria.office365.GraphService;
import com.ixdaria.outlook.CloudConfig;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The source explorer of a Microsoft 365 backup set for a signed-in system user (the form
 * M365GwsSourceExplorer$SpecifiedItemsBean): the tenant's users, by initial (alphabeticTreeBean,
 * its top "Office 365/Users" standing for every user) and by user group (groupTreeBean, each group
 * "Office 365/Users (Group)/&lt;group&gt;" standing for its members), read from Microsoft Graph with
 * the set's account (its "General" "Account": AccessKey the app's client id, SecretKey its refresh
 * token), each ticked as the set's selection ("SelectedSource", "DeselectedSource": the source paths
 * the client backs up and leaves out) holds it. A user's path is "Office 365/Users/&lt;user&gt;", or its
 * module's ("/Outlook", "/OneDrive") where one is chosen (selectedModule). SAVE keeps the ticked
 * paths as the selection, and the users left unticked under a ticked group or the ticked top as the
 * deselected ones. GwsSourceExplorer is the Google Workspace set's, over its own users' path and directory.
 */
public class M365GwsSourceExplorer extends StrutsAction<M365GwsSourceExplorer>
{
	static final String USERS = "Office 365/Users";
	static final String GROUPS = "Office 365/Users (Group)";

	public static final ITrigger<M365GwsSourceExplorer> SAVE = (action, mapping, form, request, response) ->
	{
		M365GwsSourceExplorer$SpecifiedItemsBean bean = (M365GwsSourceExplorer$SpecifiedItemsBean) form;
		String[] ticked = request.getParameterValues("source");
		// getParameterValues gives null when nothing is ticked, which becomes an empty selection.
		// The LinkedHashSet keeps the posted order and drops repeated paths.
		Set<String> selected = new LinkedHashSet<String>((ticked == null) ? List.of() : Arrays.asList(ticked));
		Set<String> deselected = new LinkedHashSet<String>(), members = new LinkedHashSet<String>();
		// The tenant is read from Graph before anything is written, so a failed read leaves the
		// stored selection as it was.
		Tenant tenant = action.read(bean);
		for (String group : selected)
		{
			// The top path stands for every user of the tenant and a group path for its members.
			// Any other ticked path, such as a single user's, adds no members.
			for (String upn : action.usersPath().equals(group) ? tenant.users : tenant.groups.getOrDefault(group, List.of()))
			{
				members.add(action.userPath(upn, bean.getSelectedModule()));
			}
		}
		// Every member of a ticked group or of the ticked top that was not itself ticked becomes
		// deselected.
		for (String user : members)
		{
			if (!selected.contains(user))
			{
				deselected.add(user);
			}
		}
		// a user ticked under a ticked group or the ticked top is backed up through it
		selected.removeAll(members);
		// Only the two selection keys are replaced; every other key of the stored settings is
		// written back as read.
		JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), bean.getBackupSetID());
		settings.put("SelectedSource", new JSONArray(selected)).put("DeselectedSource", new JSONArray(deselected));
		ObsManager.getDbsManager().setBackupSetSettings(bean.getUid(), bean.getBackupSetID(), settings);
		return null;
	};

	/** The users (user principal names, sorted) and user groups (path to its members) of the set's tenant. */
	static final class Tenant
	{
		final List<String> users = new ArrayList<String>();
		final TreeMap<String, List<String>> groups = new TreeMap<String, List<String>>();
		final TreeMap<String, String> names = new TreeMap<String, String>();
	}

	Tenant read(M365GwsSourceExplorer$SpecifiedItemsBean bean) throws Exception
	{
		JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), bean.getBackupSetID());
		JSONObject general = (settings == null) ? null : settings.optJSONObject("General");
		// A missing "General" or "Account" gives an empty account, so both keys read as empty
		// strings.
		JSONObject account = ((general == null) || (general.optJSONObject("Account") == null)) ? new JSONObject() : general.getJSONObject("Account");
		String token = TokenManager.create(null, new CloudSession("Office 365", null, account.optString("AccessKey"), account.optString("SecretKey")))
			.getAccessToken();
		GraphService graph = new GraphService(new CloudConfig().getApiBaseUrl(), token, new GraphExecutor(2, 1000));
		Tenant tenant = new Tenant();
		String next = null;
		// The first page is asked for with a null link, and paging stops at the first page that
		// gives no next link.
		do
		{
			GraphResult page = graph.listUsers(next);
			for (GraphObject u : page.getItems())
			{
				tenant.users.add(u.getString("userPrincipalName"));
				// Names are keyed by user principal name, so a repeated name keeps the display
				// name seen last.
				tenant.names.put(u.getString("userPrincipalName"), u.getString("displayName"));
			}
			next = page.getNextLink();
		}
		while (next != null);
		// Users are sorted once, after all pages are in, so the order does not depend on how Graph
		// splits the pages.
		tenant.users.sort(String.CASE_INSENSITIVE_ORDER);
		// the groups with their members, page by page through ListGroupsWithTransitiveMembersTask
		for (GraphObject g : graph.listAllGroupsWithTransitiveMembers())
		{
			List<String> members = new ArrayList<String>();
			for (GraphObject m : g.getList("transitiveMembers"))
			{
				// Only members with a user principal name count as users; any other member is left
				// out.
				if (m.getString("userPrincipalName") != null)
				{
					members.add(m.getString("userPrincipalName"));
				}
			}
			members.sort(String.CASE_INSENSITIVE_ORDER);
			// Groups are keyed by display name, so of two groups with the same name only the one
			// read last is kept.
			tenant.groups.put(GROUPS + "/" + g.getString("displayName"), members);
		}
		return tenant;
	}

	/** The path of the set's users ("Office 365/Users"). */
	String usersPath()
	{
		return USERS;
	}

	/** The path of the set's user groups ("Office 365/Users (Group)"); null where the set's sources hold no groups. */
	String groupsPath()
	{
		return GROUPS;
	}

	private String userPath(String upn, String module)
	{
		// For example, ("a@b", "Outlook") gives "Office 365/Users/a@b/Outlook", and ("a@b", null)
		// or ("a@b", "") gives "Office 365/Users/a@b".
		return usersPath() + "/" + upn + (((module == null) || module.isEmpty()) ? "" : "/" + module);
	}

	/** Whether the selection backs the path up: a selected path is it or holds it, and no deselected one does. */
	private static boolean covered(JSONArray paths, String path)
	{
		for (int i = 0; (paths != null) && (i < paths.length()); i++)
		{
			// The "/" suffix keeps "Office 365/Users/ab" from holding "Office 365/Users/abc".
			if (path.equals(paths.optString(i)) || path.startsWith(paths.optString(i) + "/"))
			{
				return true;
			}
		}
		return false;
	}

	private static ShowFileExplorerBean$TreeBean node(Office365Node item, boolean checkable, boolean checked)
	{
		ShowFileExplorerBean$TreeBean node = new ShowFileExplorerBean$TreeBean(checkable, true, item.getDisplayName(), item.getPath(), true, false, true,
			checked, checkable, false, new ShowFileExplorerBean$FileBean(item.getPath(), item.getPath()), false, "", null, item, null);
		node.setItemLoaded(true);
		return node;
	}

	/** A folder of users: its nodes one for each user, ticked where the selection backs them up or the folder is ticked. */
	private ShowFileExplorerBean$TreeBean folder(Office365Node item, boolean checkable, List<String> users, Tenant tenant, JSONArray selected,
		JSONArray deselected, String module)
	{
		// A folder that cannot be ticked, such as an initial's folder, is never ticked itself, so
		// its users show ticked only through their own paths.
		boolean ticked = checkable && covered(selected, item.getPath());
		ShowFileExplorerBean$TreeBean folder = node(item, checkable, ticked);
		ArrayList<Office365Node> items = new ArrayList<Office365Node>();
		int count = 0;
		for (String upn : users)
		{
			String path = userPath(upn, module);
			Office365Node user = new Office365Node(upn, tenant.names.getOrDefault(upn, upn) + " (" + upn + ")", path);
			// A deselected path wins over any selection that holds it.
			boolean checked = (ticked || covered(selected, path)) && !covered(deselected, path);
			folder.getNodes().add(node(user, true, checked));
			items.add(user);
			count += checked ? 1 : 0;
		}
		folder.setChildItemNodes(items);
		// The folder is partial only when some but not all of its users are ticked; a folder with
		// no users is never partial.
		folder.setPartial((count > 0) && (count < users.size()));
		return folder;
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException
	{
		if (request.getSession().getAttribute("system") == null)
		{
			return getActionForward(mapping, "system-logon", request, response);
		}
		M365GwsSourceExplorer$SpecifiedItemsBean bean = (M365GwsSourceExplorer$SpecifiedItemsBean) form;
		try
		{
			JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), bean.getBackupSetID());
			if (settings == null)
			{
				bean.setErrorMessage("jsp.obs.access.user.backupSets.NoSuchBackupSet");
				return getActionForward(mapping, "success", request, response);
			}
			String trigger = request.getParameter("callTrigger");
			if ((trigger != null) && !trigger.isEmpty())
			{
				// The trigger runs before the tree is built. The settings are then read again so
				// that the tree shows what it saved.
				callTrigger(this, trigger, mapping, form, request, response);
				settings = ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), bean.getBackupSetID());
			}
			Tenant tenant = read(bean);
			JSONArray selected = settings.optJSONArray("SelectedSource"), deselected = settings.optJSONArray("DeselectedSource");
			String module = bean.getSelectedModule();
			// The top folder holds no users of its own, only the initials' folders. Its path is
			// the users' path, so ticking it selects every user.
			ShowFileExplorerBean$TreeBean all = folder(new Office365Node("", usersPath(), usersPath()), true, List.of(), tenant, selected, deselected, module);
			TreeMap<String, List<String>> initials = new TreeMap<String, List<String>>();
			for (String upn : tenant.users)
			{
				// Initials are the upper-cased first characters, and the TreeMap sorts their
				// folders.
				initials.computeIfAbsent(upn.substring(0, 1).toUpperCase(), k -> new ArrayList<String>()).add(upn);
			}
			for (String initial : initials.keySet())
			{
				all.getNodes().add(folder(new Office365Node("", initial, ""), false, initials.get(initial), tenant,
					selected, deselected, module));
			}
			bean.getAlphabeticTreeBean().setRoot(all);
			// A null groups path means the set has no group tree.
			if (groupsPath() != null)
			{
				ShowFileExplorerBean$TreeBean groups = node(new Office365Node("", groupsPath(), groupsPath()), false, false);
				for (String group : tenant.groups.keySet())
				{
					// The label drops the groups path and its "/", leaving the group's display
					// name.
					groups.getNodes().add(folder(new Office365Node("", group.substring(groupsPath().length() + 1), group), true, tenant.groups.get(group), tenant,
						selected, deselected, module));
				}
				bean.getGroupTreeBean().setRoot(groups);
			}
			bean.setSelectedSources(String.join("\n", list(selected)));
			bean.setDeselectedSources(String.join("\n", list(deselected)));
		}
		catch (Exception e)
		{
			// Any failure, including signing in to Graph or any Graph call, shows this message on
			// the same page instead of the tree.
			bean.setErrorMessage("jsp.obs.access.user.backupSets.source.ListFailed");
		}
		return getActionForward(mapping, "success", request, response);
	}

	private static List<String> list(JSONArray paths)
	{
		List<String> list = new ArrayList<String>();
		for (int i = 0; (paths != null) && (i < paths.length()); i++)
		{
			list.add(paths.optString(i));
		}
		return list;
	}
}
