package com.ixdaria.cbs.obs.access.user.backupSet;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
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
import org.json.JSONObject;

/**
 * A signed-in system user edits a backup user's backup set (the bean's uid and backupSetID) from
 * the edit-user page: the general tab (renames the set) and the schedule, retention policy and
 * filter tabs (remove a schedule or a filter), on the settings the set's client last reported
 * (UpdateBackupSet); the set is loaded from the server again on every visit and after each button.
 */
public class EditBackupSet extends EditTabs<EditBackupSet>
{
	/** Renames the set; a set needs a name. */
	public static final ITrigger<EditBackupSet> SAVE_GENERAL_ACTION = (action, mapping, form, request, response) ->
	{
		EditBackupSetBean bean = (EditBackupSetBean) form;
		String name = (bean.getName() == null) ? "" : bean.getName().trim();
		if ("".equals(name))
		{
			bean.setErrorMessage("jsp.obs.access.user.backupSets.general.NameEmpty");
			return null;
		}
		BackupSet old = getUser(bean).getBackupSet(bean.getBackupSetID());
		ObsManager.getDbsManager().updateBackupSet(bean.getUid(), new BackupSet(old.getID(), name, old.getLastBackupStartTime()));
		JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings(bean.getUid(), bean.getBackupSetID());
		if (settings != null)
		{
			settings.put("Name", name);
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
		if (request.getSession().getAttribute("system") == null)
		{
			return getActionForward(mapping, "system-logon", request, response);
		}
		EditBackupSetBean bean = (EditBackupSetBean) form;
		bean.setErrorMessage("");
		try
		{
			User user = getUser(bean);
			if ((user == null) || (user.getBackupSet(bean.getBackupSetID()) == null))
			{
				bean.setName("");
				bean.setSettings(null);
				bean.setErrorMessage("jsp.obs.access.user.backupSets.NoSuchBackupSet");
				return getActionForward(mapping, "success", request, response);
			}
			ActionForward forward = super.execute(mapping, form, request, response);
			load(bean);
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
