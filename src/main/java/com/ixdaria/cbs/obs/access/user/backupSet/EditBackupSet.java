package com.ixdaria.cbs.obs.access.user.backupSet;

import com.ixdaria.afc.cloud.IConstant$Cloud;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.obs.access.user.backupSet.destination.EditDestinationBean;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;
import com.ixdaria.obx.cxp.obs.BackupSet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A signed-in system user edits a backup user's backup set (the bean's uid and backupSetID) from
 * the edit-user page: the general tab (renames the set) and the schedule, retention policy and
 * filter tabs (remove a schedule or a filter), the general settings of the set's type (SQL server,
 * cloud account, the member hosts of an Exchange Server DAG set: add, remove) and its destinations
 * (add, edit, remove), its bandwidth limits (remove), its other options and logout reminder, on the
 * settings the set's client last reported
 * (UpdateBackupSet); the set is loaded from the server again on every visit and after each button.
 */
public class EditBackupSet extends EditTabs<EditBackupSet>
{
	/** Renames the set; a set needs a name. */
	public static final ITrigger<EditBackupSet> SAVE_GENERAL_ACTION = (action, mapping, form, request, response) ->
	{
		EditBackupSetBean bean = (EditBackupSetBean) form;
		// A missing name counts as empty, and surrounding spaces are dropped both for the check
		// and for the save.
		String name = (bean.getName() == null) ? "" : bean.getName().trim();
		if ("".equals(name))
		{
			bean.setErrorMessage("jsp.obs.access.user.backupSets.general.NameEmpty");
			return null;
		}
		// execute has already found this set before any button runs, so old is not null here. The
		// new record keeps the set's id and last backup start time and takes only the new name.
		BackupSet old = getUser(bean).getBackupSet(bean.getBackupSetID());
		ObsManager.getDbsManager().updateBackupSet(bean.getUid(), new BackupSet(old.getID(), name, old.getLastBackupStartTime()));
		JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), bean.getBackupSetID());
		// With no reported settings, only the set's record is renamed.
		if (settings != null)
		{
			settings.put("Name", name);
			JSONObject general = bean.getGeneral();
			// getGeneral gives null for a type without a general form, and then the stored
			// "General" is left as it is.
			if (general != null)
			{
				// a password box comes back empty: an empty one keeps the stored secret
				JSONObject stored = settings.optJSONObject("General");
				// A password box comes back empty, so an empty value here keeps the stored
				// password; the account's secret key is kept the same way.
				keepSecret(general, stored, "Password");
				keepSecret(general.optJSONObject("Account"), (stored == null) ? null : stored.optJSONObject("Account"), "SecretKey");
				// the settings the form does not show stay
				for (String key : (stored == null) ? java.util.Set.<String>of() : stored.keySet())
				{
					if (!general.has(key))
					{
						general.put(key, stored.get(key));
					}
				}
				settings.put("General", general);
			}
			ObsManager.getDbsManager().setBackupSetSettings(bean.getUid(), bean.getBackupSetID(), settings);
		}
		return null;
	};

	/** Removes the schedule itemID from the set. */
	public static final ITrigger<EditBackupSet> REMOVE_SCHEDULE_ACTION = (action, mapping, form, request, response) ->
		removeItem((EditBackupSetBean) form, true);

	/** Removes the filter itemID from the set. */
	public static final ITrigger<EditBackupSet> REMOVE_FILTER_ACTION = (action, mapping, form, request, response) ->
		removeItem((EditBackupSetBean) form, false);

	/** Removes the allowed IP address range itemID from the set. */
	public static final ITrigger<EditBackupSet> REMOVE_ALLOWED_IP_ACTION = (action, mapping, form, request, response) ->
	{
		EditBackupSetBean bean = (EditBackupSetBean) form;
		try
		{
			// Only a DbsException becomes the no-such-item message; an SQLException goes on to
			// execute.
			ObsManager.getDbsManager().removeAllowedIP(getUser(bean), bean.getBackupSetID(), bean.getItemID(), new ArrayList<String>());
		}
		catch (DbsException e)
		{
			bean.setErrorMessage("jsp.obs.access.user.backupSets.NoSuchItem");
		}
		return null;
	};

	/**
	 * Adds the destination edited (a new one when its id is empty) or replaces the one of its id;
	 * a destination needs a name and a storage type.
	 */
	public static final ITrigger<EditBackupSet> SAVE_DESTINATION_ACTION = (action, mapping, form, request, response) ->
	{
		EditBackupSetBean bean = (EditBackupSetBean) form;
		EditDestinationBean d = bean.getDestination();
		if ((d.getName() == null) || "".equals(d.getName().trim()))
		{
			bean.setErrorMessage("jsp.obs.access.user.backupSets.destination.NameEmpty");
			return null;
		}
		try
		{
			// valueOf throws IllegalArgumentException for a name not in IConstant$Cloud and
			// NullPointerException for null; both count as an unknown type.
			IConstant$Cloud.valueOf(d.getType());
		}
		catch (RuntimeException e)
		{
			bean.setErrorMessage("jsp.obs.access.user.backupSets.destination.UnknownType");
			return null;
		}
		// With no stored settings this starts from just the set's ID and Name, and the save below
		// stores them.
		JSONObject settings = getSettings(bean);
		JSONArray list = settings.optJSONArray("Destination");
		if (list == null)
		{
			list = new JSONArray();
			settings.put("Destination", list);
		}
		// The stored destination whose "ID" equals the edited id, or -1 when none does.
		int at = indexOf(list, d.getId());
		JSONObject item = d.toJSON();
		if (at >= 0)
		{
			// Only a replaced destination keeps its stored secret key, since item is used only in
			// the replace branch.
			keepSecret(item, list.optJSONObject(at), "SecretKey");
		}
		// An empty id always adds, even when a stored item has an empty or absent ID. A new
		// destination gets the current time in milliseconds as its id, set before toJSON so the
		// added item carries it.
		if ("".equals(d.getId()) || (at < 0))
		{
			d.setId(String.valueOf(System.currentTimeMillis()));
			list.put(d.toJSON());
		}
		else
		{
			// Replaces in place, so the destination keeps its position in the list.
			list.put(at, item);
		}
		ObsManager.getDbsManager().setBackupSetSettings(bean.getUid(), bean.getBackupSetID(), settings);
		return null;
	};

	/** Removes the destination itemID from the set. */
	public static final ITrigger<EditBackupSet> REMOVE_DESTINATION_ACTION = (action, mapping, form, request, response) ->
		removeListItem((EditBackupSetBean) form, "Destination");

	/** Removes the bandwidth limit itemID from the set. */
	public static final ITrigger<EditBackupSet> REMOVE_BANDWIDTH_CONTROL_ACTION = (action, mapping, form, request, response) ->
		removeListItem((EditBackupSetBean) form, "BandwidthControl");

	/** Saves the set's other options and its logout reminder. */
	public static final ITrigger<EditBackupSet> SAVE_OTHERS_ACTION = (action, mapping, form, request, response) ->
	{
		EditBackupSetBean bean = (EditBackupSetBean) form;
		JSONObject settings = getSettings(bean);
		// Both objects are replaced whole, so any key the form does not build is dropped.
		settings.put("Others", bean.getOthers());
		settings.put("LogoutReminder", bean.getLogoutReminderSettings());
		ObsManager.getDbsManager().setBackupSetSettings(bean.getUid(), bean.getBackupSetID(), settings);
		return null;
	};

	/** Removes the item itemID from the set's list of this key. */
	private static ActionForward removeListItem(EditBackupSetBean bean, String key) throws SQLException
	{
		JSONObject settings = getSettings(bean);
		JSONArray list = settings.optJSONArray(key);
		// A set with no list of this key is treated like an unknown itemID.
		int at = (list == null) ? -1 : indexOf(list, bean.getItemID());
		if (at < 0)
		{
			bean.setErrorMessage("jsp.obs.access.user.backupSets.NoSuchItem");
			return null;
		}
		list.remove(at);
		ObsManager.getDbsManager().setBackupSetSettings(bean.getUid(), bean.getBackupSetID(), settings);
		return null;
	}

	/** Adds the host hostName to the member hosts of an Exchange Server DAG set; a host needs a name. */
	public static final ITrigger<EditBackupSet> CREATE_METHOD = (action, mapping, form, request, response) ->
	{
		EditBackupSetBean bean = (EditBackupSetBean) form;
		// A missing host name counts as empty; spaces around it are dropped.
		String host = (bean.getHostName() == null) ? "" : bean.getHostName().trim();
		if ("".equals(host))
		{
			bean.setErrorMessage("jsp.obs.access.user.backupSets.general.DAGHostEmpty");
			return null;
		}
		JSONObject settings = getSettings(bean);
		JSONArray hosts = getDAGHosts(settings);
		// A host already listed is not added twice, but the settings are saved either way.
		if (!hosts.toList().contains(host))
		{
			hosts.put(host);
		}
		ObsManager.getDbsManager().setBackupSetSettings(bean.getUid(), bean.getBackupSetID(), settings);
		// Clears the box, so the page shows it empty after an add.
		bean.setHostName("");
		return null;
	};

	/** Takes the host itemID out of the member hosts of an Exchange Server DAG set. */
	public static final ITrigger<EditBackupSet> DELETE_METHOD = (action, mapping, form, request, response) ->
	{
		EditBackupSetBean bean = (EditBackupSetBean) form;
		JSONObject settings = getSettings(bean);
		JSONArray hosts = getDAGHosts(settings);
		// itemID is compared with the host names themselves, and only the first equal one is
		// removed.
		int at = hosts.toList().indexOf(bean.getItemID());
		if (at < 0)
		{
			bean.setErrorMessage("jsp.obs.access.user.backupSets.NoSuchItem");
			return null;
		}
		hosts.remove(at);
		ObsManager.getDbsManager().setBackupSetSettings(bean.getUid(), bean.getBackupSetID(), settings);
		return null;
	};

	/**
	 * The set's DAG host list, with "General" and "DAGHosts" created in settings when absent, so a
	 * caller's additions land in the object it saves.
	 */
	private static JSONArray getDAGHosts(JSONObject settings)
	{
		JSONObject general = settings.optJSONObject("General");
		if (general == null)
		{
			general = new JSONObject();
			settings.put("General", general);
		}
		JSONArray hosts = general.optJSONArray("DAGHosts");
		if (hosts == null)
		{
			hosts = new JSONArray();
			general.put("DAGHosts", hosts);
		}
		return hosts;
	}

	/**
	 * The set's stored settings, or, when none are stored, a new object holding only its ID and
	 * the form's name. Changes to it last only once a caller saves it.
	 */
	private static JSONObject getSettings(EditBackupSetBean bean) throws SQLException
	{
		JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), bean.getBackupSetID());
		return (settings != null) ? settings : new JSONObject().put("ID", bean.getBackupSetID()).put("Name", bean.getName());
	}

	/**
	 * Copies the stored value of key into item when item's is empty or absent (optString gives ""
	 * for both). Does nothing when either object is null; an absent stored value comes over as "".
	 */
	private static void keepSecret(JSONObject item, JSONObject stored, String key)
	{
		if ((item != null) && (stored != null) && "".equals(item.optString(key)))
		{
			item.put(key, stored.optString(key));
		}
	}

	/**
	 * Position of the first object in list whose "ID" equals id, or -1. Entries that are not
	 * objects are skipped, an absent ID compares as "", and a null id never matches.
	 */
	private static int indexOf(JSONArray list, String id)
	{
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject item = list.optJSONObject(i);
			if ((item != null) && item.optString("ID").equals(id))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the schedule (schedule true) or the filter itemID; a DbsException from the store
	 * becomes the no-such-item message.
	 */
	private static ActionForward removeItem(EditBackupSetBean bean, boolean schedule) throws SQLException
	{
		User user = getUser(bean);
		try
		{
			if (schedule)
			{
				ObsManager.getDbsManager().removeSchedule(user, bean.getBackupSetID(), bean.getItemID(), new ArrayList<String>());
			}
			else
			{
				ObsManager.getDbsManager().removeFilter(user, bean.getBackupSetID(), bean.getItemID(), new ArrayList<String>());
			}
		}
		catch (DbsException e)
		{
			bean.setErrorMessage("jsp.obs.access.user.backupSets.NoSuchItem");
		}
		return null;
	}

	private static User getUser(EditBackupSetBean bean) throws SQLException
	{
		return ObsManager.getDbsManager().getUser(bean.getUid());
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException
	{
		// Without a system user in the session nothing runs, and the user is sent to sign on.
		if (request.getSession().getAttribute("system") == null)
		{
			return getActionForward(mapping, "system-logon", request, response);
		}
		EditBackupSetBean bean = (EditBackupSetBean) form;
		// Cleared first, so the page shows only this request's message.
		bean.setErrorMessage("");
		try
		{
			User user = getUser(bean);
			// Checked before super.execute so no button acts on a missing user or set; the name
			// and tabs are then emptied so nothing of an earlier set shows.
			if ((user == null) || (user.getBackupSet(bean.getBackupSetID()) == null))
			{
				bean.setName("");
				bean.setSettings(null);
				bean.setErrorMessage("jsp.obs.access.user.backupSets.NoSuchBackupSet");
				return getActionForward(mapping, "success", request, response);
			}
			ActionForward forward = super.execute(mapping, form, request, response);
			// Loaded after super.execute, so the page shows what a button has just stored.
			load(bean);
			// A null forward means the page itself is shown again.
			return (forward != null) ? forward : getActionForward(mapping, "success", request, response);
		}
		catch (SQLException e)
		{
			throw new ServletException("[EditBackupSet.execute] Failed to load backup set " + bean.getBackupSetID() + " of " + bean.getUid(), e);
		}
	}

	/**
	 * Loads the set's name and reported settings.
	 */
	private static void load(EditBackupSetBean bean) throws SQLException
	{
		bean.setName(getUser(bean).getBackupSet(bean.getBackupSetID()).getName());
		bean.setSettings(ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), bean.getBackupSetID()));
	}
}
