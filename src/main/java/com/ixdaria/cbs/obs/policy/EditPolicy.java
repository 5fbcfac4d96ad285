package com.ixdaria.cbs.obs.policy;

import com.ixdaria.afc.cpf.PolicyGroup;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.cbs.obs.policy.bsetSettings.EditBSetSettingsBean;
import com.ixdaria.cbs.obs.policy.mobileSettings.EditMobileSettingsBean;
import com.ixdaria.cbs.obs.access.user.backupSet.source.EditSourceBean;
import com.ixdaria.cbs.obs.policy.userSettings.EditUserSettingsBean;
import com.ixdaria.cbs.obs.policy.values.def.EditDefaultValuesBean;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A signed-in system user edits a policy group (the bean's policyGroupID) from the policy groups
 * page: its user settings (quota, invalid sign-ins, MFA, password, backup set, host and run-direct
 * limits, e-mail reports, encryption key, advertisements, web console sign-in), its backup set
 * settings (excluded files, destinations, backup set types, cloud sources, Office 365 and Google
 * Workspace customization) and its mobile settings (destinations, encryption key, default source and
 * schedule) and its default values (the backup sources its source window, EditWin, adds), kept on
 * the server as the group's "UserSettings", "BSetSettings", "MobileSettings" and "DefaultValues";
 * and the advertisements of its advertisement group (create, delete).
 * The group is loaded when it is opened (a visit naming policyGroupID) and after each trigger; in
 * between, the windows it opens change the session's form, which Save keeps. A form posted for
 * another group than the one loaded is read again over that group.
 */
public class EditPolicy extends EditTabs<EditPolicy>
{
	static final String USER_SETTINGS = "UserSettings";

	static final String BSET_SETTINGS = "BSetSettings";

	static final String MOBILE_SETTINGS = "MobileSettings";

	static final String DEFAULT_VALUES = "DefaultValues";

	/** Saves the tabs. */
	public static final ITrigger<EditPolicy> SAVE_ACTION = (action, mapping, form, request, response) ->
	{
		EditPolicyBean bean = (EditPolicyBean) form;
		// A non-numeric policyGroupID throws NumberFormatException here, before anything is
		// written.
		long id = Long.parseLong(bean.getPolicyGroupID());
		ObsManager.getDbsManager().setPolicySettings(id, USER_SETTINGS, toJSON(bean.getUserSettings()));
		ObsManager.getDbsManager().setPolicySettings(id, BSET_SETTINGS, toJSON(bean.getBsetSettings()));
		ObsManager.getDbsManager().setPolicySettings(id, MOBILE_SETTINGS, toJSON(bean.getMobileSettings()));
		JSONArray sources = new JSONArray();
		for (EditSourceBean source : bean.getDefaultValues().getSource().getEditWinBeanList())
		{
			sources.put(toJSON(source.getBackupSource()));
		}
		// Default values are stored as {"Source":[...]}, one object for each source window in list
		// order, which is the form load reads back.
		ObsManager.getDbsManager().setPolicySettings(id, DEFAULT_VALUES, new JSONObject().put("Source", sources));
		return null;
	};

	/**
	 * Creates an advertisement (adName, adText, adTarget) for the policy's saved advertisement
	 * group; it needs a name and the policy an existing advertisement group.
	 */
	public static final ITrigger<EditPolicy> CREATE_ROW_TRIGGER = (action, mapping, form, request, response) ->
	{
		EditPolicyBean bean = (EditPolicyBean) form;
		// Only a group that the form's user settings name and that exists among the advertisement
		// groups is used.
		String group = getAdGroupID(bean);
		if (group == null)
		{
			bean.setErrorMessage("jsp.obs.policy.userSettings.advertisement.NoAdGroup");
			return null;
		}
		// A null name counts as empty, and surrounding spaces are trimmed.
		String name = (bean.getAdName() == null) ? "" : bean.getAdName().trim();
		if ("".equals(name))
		{
			bean.setErrorMessage("jsp.obs.policy.userSettings.advertisement.NameEmpty");
			return null;
		}
		ObsManager.getDbsManager().addAdvertisement(name, group, bean.getAdText(), bean.getAdTarget());
		// The fields are cleared only after the advertisement was added, so a rejected entry stays
		// in the form.
		bean.setAdName("");
		bean.setAdText("");
		bean.setAdTarget("");
		return null;
	};

	/** Deletes the advertisement adID. */
	public static final ITrigger<EditPolicy> DELETE_ROW_TRIGGER = (action, mapping, form, request, response) ->
	{
		EditPolicyBean bean = (EditPolicyBean) form;
		try
		{
			// A missing or non-numeric adID and a removal that reports false both end in
			// NoSuchAdvertisement.
			if (ObsManager.getDbsManager().removeAdvertisement(Long.parseLong(bean.getAdID())))
			{
				return null;
			}
		}
		catch (NumberFormatException e)
		{
			// no such advertisement
		}
		bean.setErrorMessage("jsp.obs.policy.userSettings.advertisement.NoSuchAdvertisement");
		return null;
	};

	/**
	 * The ID of the policy's advertisement group, as saved, when there is such a group; else null.
	 */
	private static String getAdGroupID(EditPolicyBean bean) throws SQLException
	{
		String id = bean.getUserSettings().getAdvertisement().getAdGroupID();
		for (String[] g : ObsManager.getDbsManager().getAdGroups())
		{
			// g[0] is compared with the group ID, so a null ID matches none and gives null.
			if (g[0].equals(id))
			{
				return id;
			}
		}
		return null;
	}

	/**
	 * The advertisements of the policy's advertisement group as the rows of its list.
	 */
	private static void loadAdvertisements(EditPolicyBean bean) throws SQLException
	{
		String group = getAdGroupID(bean);
		java.util.ArrayList<com.ixdaria.atl.jsp.ListTableRow> rows = new java.util.ArrayList<com.ixdaria.atl.jsp.ListTableRow>();
		// Without a group there are no rows; otherwise every advertisement is read and filtered
		// below.
		for (java.util.Map<String, Object> ad : (group == null) ? new java.util.ArrayList<java.util.Map<String, Object>>()
			: ObsManager.getDbsManager().getAdvertisements(null))
		{
			// AD_GROUP_LIST is split on commas and compared element by element, so group "1" does
			// not match a list "12".
			if (!java.util.Arrays.asList(String.valueOf(ad.get("AD_GROUP_LIST")).split(",")).contains(group))
			{
				continue;
			}
			java.util.ArrayList<com.ixdaria.atl.jsp.ListTableColumn> cols = new java.util.ArrayList<com.ixdaria.atl.jsp.ListTableColumn>();
			for (com.ixdaria.atl.jsp.IConstant$Column c : bean.getListAdvertisements().getCurrentView().getLayout())
			{
				// Each cell is read by its column's database name, and a missing value shows as
				// empty.
				Object value = ad.get(c.getColumnSpec().getDbColName());
				cols.add(new com.ixdaria.atl.jsp.ListTableColumn(c, (value == null) ? "" : value));
			}
			rows.add(new com.ixdaria.atl.jsp.ListTableRow(cols, ((Number) ad.get("ID")).longValue(), false, true, false));
		}
		bean.getListAdvertisements().setRows(rows);
	}

	/**
	 * Keeps the policy's backup set settings (e.g. after a type was added to them) on the server.
	 */
	public static void saveBSetSettings(EditPolicyBean bean) throws Exception
	{
		ObsManager.getDbsManager().setPolicySettings(Long.parseLong(bean.getPolicyGroupID()), BSET_SETTINGS, toJSON(bean.getBsetSettings()));
	}

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws ServletException
	{
		if (request.getSession().getAttribute("system") == null)
		{
			return getActionForward(mapping, "system-logon", request, response);
		}
		EditPolicyBean bean = (EditPolicyBean) form;
		// A message from an earlier request does not carry over.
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
			String trigger = bean.getCallTrigger();
			// A plain visit that names policyGroupID opens the group and reloads it, even when it
			// is already loaded.
			boolean open = ((trigger == null) || "".equals(trigger)) && (request.getParameter("policyGroupID") != null);
			// The group is also loaded when the session holds nothing yet, or holds another group
			// than the one asked for.
			if (open || !bean.isLoaded() || !group.getGroupID().equals(bean.getLoadedID()))
			{
				load(bean, group);
				if (!open && (trigger != null) && !"".equals(trigger))
				{
					// a form posted for another group than the session's: what it posted, over that group
					bean.reset(mapping, request);
					org.apache.struts.util.RequestUtils.populate(bean, request);
				}
			}
			// The superclass runs the posted trigger.
			ActionForward forward = super.execute(mapping, form, request, response);
			if (!open && (trigger != null) && !"".equals(trigger))
			{
				// After a trigger the form is reloaded from the server, so edits the trigger did
				// not store are replaced by the stored values.
				load(bean, group);
			}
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
	 * The group's name and saved settings; the defaults where none were saved.
	 */
	private static void load(EditPolicyBean bean, PolicyGroup group) throws SQLException
	{
		bean.setName(group.getGroupName());
		long id = Long.parseLong(group.getGroupID());
		bean.setUserSettings(load(id, USER_SETTINGS, new EditUserSettingsBean()));
		bean.setBsetSettings(load(id, BSET_SETTINGS, new EditBSetSettingsBean()));
		bean.setMobileSettings(load(id, MOBILE_SETTINGS, new EditMobileSettingsBean()));
		EditDefaultValuesBean defaultValues = new EditDefaultValuesBean();
		JSONObject json = ObsManager.getDbsManager().getPolicySettings(id, DEFAULT_VALUES);
		JSONArray sources = (json == null) ? new JSONArray() : json.getJSONArray("Source");
		for (int i = 0; i < sources.length(); i++)
		{
			EditSourceBean source = new EditSourceBean();
			fromJSON(sources.getJSONObject(i), source.getBackupSource());
			defaultValues.getSource().getEditWinBeanList().add(source);
		}
		bean.setDefaultValues(defaultValues);
		loadAdvertisements(bean);
		// The loaded marks are set last, after every part was read.
		bean.setLoadedID(group.getGroupID());
		bean.setLoaded(true);
	}

	/**
	 * The bean keeps its defaults where no settings are stored for the part.
	 */
	private static <B> B load(long policyGroupID, String part, B settings) throws SQLException
	{
		JSONObject json = ObsManager.getDbsManager().getPolicySettings(policyGroupID, part);
		if (json != null)
		{
			fromJSON(json, settings);
		}
		return settings;
	}

	/**
	 * The bean's read- and writable boolean, number and text properties, and those of its nested
	 * form beans as nested objects; not the form's own (EditTabsBean's trigger, tab and back).
	 */
	static JSONObject toJSON(Object bean) throws Exception
	{
		JSONObject json = new JSONObject();
		for (PropertyDescriptor d : PropertyUtils.getPropertyDescriptors(bean))
		{
			// Only properties with both a getter and a setter are stored. EditTabsBean's own
			// properties are skipped so that trigger and tab state never reach the settings.
			if ((d.getReadMethod() == null) || (d.getWriteMethod() == null)
				|| (d.getReadMethod().getDeclaringClass() == com.ixdaria.atl.jsp.EditTabsBean.class))
			{
				continue;
			}
			Object value = d.getReadMethod().invoke(bean);
			// Nested form beans are stored as nested objects, and a null nested bean is left out.
			if (ActionForm.class.isAssignableFrom(d.getPropertyType()))
			{
				if (value != null)
				{
					json.put(d.getName(), toJSON(value));
				}
			}
			else if (isValue(d.getPropertyType()))
			{
				// A null value is stored as JSONObject.NULL so that the key exists and fromJSON
				// sets it back to null. Properties of any other type are not stored.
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
				// A property the stored object lacks keeps the value the bean already had.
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
						// A nested bean that is null is skipped; the stored value must be a JSON
						// object.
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
					// JSONObject.NULL reads back as a null String.
					d.getWriteMethod().invoke(bean, json.isNull(d.getName()) ? null : json.getString(d.getName()));
				}
			}
		}
		catch (ReflectiveOperationException e)
		{
			// Reflection failures are wrapped as SQLException, so callers handle a single failure
			// type.
			throw new SQLException("[EditPolicy.fromJSON] Cannot read the settings into " + bean.getClass().getName(), e);
		}
	}

	private static boolean isValue(Class<?> type)
	{
		return (type == boolean.class) || (type == Boolean.class) || (type == long.class) || (type == Long.class) || (type == int.class)
			|| (type == Integer.class) || (type == String.class);
	}
}
