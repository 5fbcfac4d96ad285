package com.ixdaria.cbs.obs.policy;

import com.ixdaria.afc.cpf.PolicyGroup;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.obs.policy.userSettings.EditUserSettingsBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.beans.PropertyDescriptor;
import java.sql.SQLException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * A signed-in system user edits a policy group (the bean's policyGroupID) from the policy groups
 * page: its user settings (quota, invalid sign-ins, MFA, password, backup set, host and run-direct
 * limits, e-mail reports, encryption key, advertisements, web console sign-in), kept on the server
 * as the group's "UserSettings". The group is loaded again on every visit and after each trigger.
 */
public class EditPolicy extends EditTabs<EditPolicy>
{
	static final String USER_SETTINGS = "UserSettings";

	/** Saves the user settings tab. */
	public static final ITrigger<EditPolicy> SAVE_ACTION = (action, mapping, form, request, response) ->
	{
		EditPolicyBean bean = (EditPolicyBean) form;
		ObsManager.getDbsManager().setPolicySettings(Long.parseLong(bean.getPolicyGroupID()), USER_SETTINGS, toJSON(bean.getUserSettings()));
		return null;
	};

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException
	{
		if (request.getSession().getAttribute("system") == null)
		{
			return getActionForward(mapping, "system-logon", request, response);
		}
		EditPolicyBean bean = (EditPolicyBean) form;
		bean.setErrorMessage("");
		try
		{
			PolicyGroup group = getPolicyGroup(bean.getPolicyGroupID());
			if (group == null)
			{
				bean.setLoaded(false);
				bean.setErrorMessage("jsp.obs.policy.NoSuchPolicyGroup");
				return getActionForward(mapping, "success", request, response);
			}
			ActionForward forward = super.execute(mapping, form, request, response);
			load(bean, group);
			return (forward != null) ? forward : getActionForward(mapping, "success", request, response);
		}
		catch (SQLException e)
		{
			throw new ServletException("[EditPolicy.execute] Failed to load policy group " + bean.getPolicyGroupID(), e);
		}
	}

	private static PolicyGroup getPolicyGroup(String id) throws SQLException
	{
		for (PolicyGroup g : ObsManager.getDbsManager().getPolicyGroups())
		{
			if (g.getGroupID().equals(id))
			{
				return g;
			}
		}
		return null;
	}

	/**
	 * The group's name and saved user settings; the defaults where none were saved.
	 */
	private static void load(EditPolicyBean bean, PolicyGroup group) throws SQLException
	{
		bean.setName(group.getGroupName());
		EditUserSettingsBean settings = new EditUserSettingsBean();
		JSONObject json = ObsManager.getDbsManager().getPolicySettings(Long.parseLong(group.getGroupID()), USER_SETTINGS);
		if (json != null)
		{
			fromJSON(json, settings);
		}
		bean.setUserSettings(settings);
		bean.setLoaded(true);
	}

	/**
	 * The bean's read- and writable boolean, number and text properties, and those of its nested
	 * form beans as nested objects.
	 */
	static JSONObject toJSON(Object bean) throws Exception
	{
		JSONObject json = new JSONObject();
		for (PropertyDescriptor d : PropertyUtils.getPropertyDescriptors(bean))
		{
			if ((d.getReadMethod() == null) || (d.getWriteMethod() == null))
			{
				continue;
			}
			Object value = d.getReadMethod().invoke(bean);
			if (ActionForm.class.isAssignableFrom(d.getPropertyType()))
			{
				if (value != null)
				{
					json.put(d.getName(), toJSON(value));
				}
			}
			else if (isValue(d.getPropertyType()))
			{
				json.put(d.getName(), (value == null) ? JSONObject.NULL : value);
			}
		}
		return json;
	}

	/**
	 * Sets the bean's properties from toJSON's form; properties the object lacks keep their value.
	 */
	static void fromJSON(JSONObject json, Object bean) throws SQLException
	{
		try
		{
			for (PropertyDescriptor d : PropertyUtils.getPropertyDescriptors(bean))
			{
				if ((d.getReadMethod() == null) || (d.getWriteMethod() == null) || !json.has(d.getName()))
				{
					continue;
				}
				Class<?> type = d.getPropertyType();
				if (ActionForm.class.isAssignableFrom(type))
				{
					Object nested = d.getReadMethod().invoke(bean);
					if (nested != null)
					{
						fromJSON(json.getJSONObject(d.getName()), nested);
					}
				}
				else if ((type == boolean.class) || (type == Boolean.class))
				{
					d.getWriteMethod().invoke(bean, json.getBoolean(d.getName()));
				}
				else if ((type == long.class) || (type == Long.class))
				{
					d.getWriteMethod().invoke(bean, json.getLong(d.getName()));
				}
				else if ((type == int.class) || (type == Integer.class))
				{
					d.getWriteMethod().invoke(bean, json.getInt(d.getName()));
				}
				else if (type == String.class)
				{
					d.getWriteMethod().invoke(bean, json.isNull(d.getName()) ? null : json.getString(d.getName()));
				}
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new SQLException("[EditPolicy.fromJSON] Cannot read the settings into " + bean.getClass().getName(), e);
		}
	}

	private static boolean isValue(Class<?> type)
	{
		return (type == boolean.class) || (type == Boolean.class) || (type == long.class) || (type == Long.class) || (type == int.class)
			|| (type == Integer.class) || (type == String.class);
	}
}
