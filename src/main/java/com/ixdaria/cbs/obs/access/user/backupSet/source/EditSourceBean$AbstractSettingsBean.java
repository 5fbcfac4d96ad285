package com.ixdaria.cbs.obs.access.user.backupSet.source;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;

import org.apache.struts.action.ActionForm;

/**
 * Base of a backup set's (or a policy's) source settings: whether they are enabled, whether the
 * user modified them, the page's mode (e.g. "edit") and the backup module they apply to.
 */
public abstract class EditSourceBean$AbstractSettingsBean extends ActionForm
{
	private boolean enabled;

	private boolean modified;

	private String mode;

	private AppliedModuleBean appliedModule;

	/**
	 * The module is stored as given, not copied, so the caller and this bean share it until
	 * clone(bean) runs.
	 */
	public EditSourceBean$AbstractSettingsBean(boolean enabled, boolean modified, String mode, AppliedModuleBean appliedModule)
	{
		this.enabled = enabled;
		this.modified = modified;
		this.mode = mode;
		this.appliedModule = appliedModule;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	public String getMode()
	{
		return mode;
	}

	public void setMode(String mode)
	{
		this.mode = mode;
	}

	public AppliedModuleBean getAppliedModule()
	{
		return appliedModule;
	}

	public void setAppliedModule(AppliedModuleBean appliedModule)
	{
		this.appliedModule = appliedModule;
	}

	/**
	 * Each subclass returns a new bean of its own type. clone(bean) falls back to this when it is
	 * given null.
	 */
	@Override
	public abstract EditSourceBean$AbstractSettingsBean clone();

	/**
	 * Copies these settings into the given bean and returns it; the applied module is copied too,
	 * so the two never share it.
	 */
	public EditSourceBean$AbstractSettingsBean clone(EditSourceBean$AbstractSettingsBean bean)
	{
		// On null, the subclass decides the type of the copy.
		if (bean == null)
		{
			return clone();
		}
		bean.setEnabled(isEnabled());
		bean.setModified(isModified());
		// The mode is an immutable String, so sharing it with the copy is harmless.
		bean.setMode(getMode());
		bean.setAppliedModule((getAppliedModule() == null) ? null : getAppliedModule().clone());
		return bean;
	}
}
