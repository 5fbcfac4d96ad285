package com.ixdaria.cbs.obs.access.user.backupSet;

import com.ixdaria.atl.jsp.ButtonInfo;
import com.ixdaria.atl.jsp.EditTabsBean;
import com.ixdaria.atl.jsp.TabInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backup-set editor's form: the backup user (uid) and backup set (backupSetID) edited, its
 * general tab (the name) and its schedule, retention policy and filter tabs (each item a map of
 * id, name and type), as the set's client last reported them; the item a button acts on (itemID).
 */
public class EditBackupSetBean extends EditTabsBean
{
	private static final Method[] SETTER_METHODS = initSetterMethods(EditBackupSetBean.class);

	@Override
	protected Method[] getSetterMethods()
	{
		return SETTER_METHODS;
	}

	private static final TabInfo[] TAB_LABELS = new TabInfo[] {};
	private static final ButtonInfo[] NO_BUTTONS = new ButtonInfo[] {};

	private String uid = "";
	private String backupSetID = "";
	private String name = "";
	private String errorMessage = "";
	private String itemID = "";
	private final ArrayList<Map<String, String>> schedules = new ArrayList<Map<String, String>>();
	private final ArrayList<Map<String, String>> retentionPolicies = new ArrayList<Map<String, String>>();
	private final ArrayList<Map<String, String>> filters = new ArrayList<Map<String, String>>();

	public EditBackupSetBean()
	{
		super(TAB_LABELS, true, NO_BUTTONS, NO_BUTTONS, NO_BUTTONS);
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getBackupSetID()
	{
		return backupSetID;
	}

	public void setBackupSetID(String backupSetID)
	{
		this.backupSetID = backupSetID;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}

	public String getItemID()
	{
		return itemID;
	}

	public void setItemID(String itemID)
	{
		this.itemID = itemID;
	}

	public List<Map<String, String>> getSchedules()
	{
		return schedules;
	}

	public List<Map<String, String>> getRetentionPolicies()
	{
		return retentionPolicies;
	}

	public List<Map<String, String>> getFilters()
	{
		return filters;
	}

	/**
	 * Fills the tabs from the set's reported settings ("Schedule", "RetentionPolicy" and "Filter"
	 * lists of items with "ID", "Name" and "Type"); empty tabs for none.
	 */
	void setSettings(JSONObject settings)
	{
		fill(schedules, (settings == null) ? null : settings.optJSONArray("Schedule"));
		fill(retentionPolicies, (settings == null) ? null : settings.optJSONArray("RetentionPolicy"));
		fill(filters, (settings == null) ? null : settings.optJSONArray("Filter"));
	}

	private static void fill(List<Map<String, String>> rows, JSONArray items)
	{
		rows.clear();
		for (int i = 0; (items != null) && (i < items.length()); i++)
		{
			JSONObject item = items.optJSONObject(i);
			if (item == null)
			{
				continue;
			}
			LinkedHashMap<String, String> m = new LinkedHashMap<String, String>();
			m.put("id", item.optString("ID"));
			m.put("name", item.optString("Name"));
			m.put("type", item.optString("Type"));
			rows.add(m);
		}
	}
}
