package com.ixdaria.cbs.obs.access.user.backupSet.others;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;
import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the file permission setting. Its appliedModule is tied to the FILE_PERMISSION
 * page.
 */
public class EditOthersBean$FilePermissionsBean extends ActionForm
{
	private boolean enable;

	private boolean enableRead;

	private boolean readOnly;

	private String mode;

	private AppliedModuleBean appliedModule;

	public EditOthersBean$FilePermissionsBean()
	{
		// The defaults are enabled, readable, editable and in "edit" mode.
		this(true,
			true,
			false,
			"edit",
			new AppliedModuleBean(AppliedModuleBean$Page.FILE_PERMISSION.getName()));
	}// End of public EditOthersBean$FilePermissionsBean()

	public EditOthersBean$FilePermissionsBean(boolean enable, boolean enableRead, boolean readOnly, String mode, AppliedModuleBean appliedModule)
	{
		this.enable = enable;
		this.enableRead = enableRead;
		this.readOnly = readOnly;
		this.mode = mode;
		this.appliedModule = appliedModule;
	}// End of public EditOthersBean$FilePermissionsBean(boolean enable,boolean enableRead,boolean readOnly,String mode,AppliedModuleBean appliedModule)

	/**
	 * @return the enable
	 */
	public boolean isEnable()
	{
		return enable;
	}// End of public boolean isEnable()

	/**
	 * @param enable the enable to set
	 */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}// End of public void setEnable(boolean enable)

	/**
	 * @return the enableRead
	 */
	public boolean isEnableRead()
	{
		return enableRead;
	}// End of public boolean isEnableRead()

	/**
	 * @param enableRead the enableRead to set
	 */
	public void setEnableRead(boolean enableRead)
	{
		this.enableRead = enableRead;
	}// End of public void setEnableRead(boolean enableRead)

	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}// End of public boolean isReadOnly()

	/**
	 * @param readOnly the readOnly to set
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}// End of public void setReadOnly(boolean readOnly)

	/**
	 * @return the mode
	 */
	public String getMode()
	{
		return mode;
	}// End of public String getMode()

	/**
	 * @param mode the mode to set
	 */
	public void setMode(String mode)
	{
		this.mode = mode;
	}// End of public void setMode(String mode)

	/**
	 * @return the appliedModule
	 */
	public AppliedModuleBean getAppliedModule()
	{
		return appliedModule;
	}// End of public AppliedModuleBean getAppliedModule()

	/**
	 * @param appliedModule the appliedModule to set
	 */
	public void setAppliedModule(AppliedModuleBean appliedModule)
	{
		this.appliedModule = appliedModule;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping, jakarta.servlet.http.HttpServletRequest)
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// default setting for all
		this.setEnable(false);
	}// End of public void reset(ActionMapping mapping,HttpServletRequest request)

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public EditOthersBean$FilePermissionsBean clone()
	{
		// This fills a fresh default bean, so every field is overwritten by the copy below.
		return clone(new EditOthersBean$FilePermissionsBean());
	}// End of public EditOthersBean$FilePermissionsBean clone()

	/**
	 * This copies state into the given bean and returns it. A null bean falls back to a new
	 * instance.
	 */
	public EditOthersBean$FilePermissionsBean clone(EditOthersBean$FilePermissionsBean bean)
	{
		if (bean == null)
		{
			return clone();
		}// End of if (bean == null)

		bean.setEnable(isEnable());
		bean.setEnableRead(isEnableRead());
		bean.setReadOnly(isReadOnly());
		bean.setMode(getMode());
		// A deep copy of appliedModule, so edits to the copy do not reach this bean. Null is kept
		// as null.
		bean.setAppliedModule(getAppliedModule() == null ? null : getAppliedModule().clone());

		return bean;
	}// End of public EditOthersBean$FilePermissionsBean clone(EditOthersBean$FilePermissionsBean bean)
}// End of public class EditOthersBean$FilePermissionsBean extends ActionForm
