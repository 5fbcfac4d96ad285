package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base of a backup set's (or a policy's) source filter settings: whether the filter list is shown
 * (view), the list bean of the filters, the filters themselves (each as the set's settings hold
 * it: ID, Name, Type ...), and the settings' flags, mode and module.
 */
public abstract class EditSourceBean$FilterBean extends EditSourceBean$AbstractSettingsBean
{
	private boolean view;

	private ListM365FiltersBean listFilters;

	private ArrayList<JSONObject> filters;

	/**
	 * The filter list and its list bean are kept as given, not copied.
	 */
	public EditSourceBean$FilterBean(boolean view, ListM365FiltersBean listFilters, ArrayList<JSONObject> filters, boolean enabled, boolean modified,
		String mode, AppliedModuleBean appliedModule)
	{
		super(enabled, modified, mode, appliedModule);
		this.view = view;
		this.listFilters = listFilters;
		this.filters = filters;
	}

	/**
	 * Copies these settings into the given bean and returns it; the filters are copied into a list
	 * of the bean's own.
	 */
	public EditSourceBean$FilterBean clone(EditSourceBean$FilterBean bean)
	{
		// Copies the flags, mode and module into this same bean; the return value is not needed.
		super.clone(bean);
		bean.view = view;
		// The list bean stays shared with the copy.
		bean.listFilters = listFilters;
		// Only the list is new: the JSONObject filters inside are still shared. filters must not
		// be null here.
		bean.filters = new ArrayList<JSONObject>(filters);
		return bean;
	}
}
