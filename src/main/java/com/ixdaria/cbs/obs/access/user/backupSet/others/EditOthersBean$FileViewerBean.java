package com.ixdaria.cbs.obs.access.user.backupSet.others;

import com.ixdaria.cbs.obs.policy.values.AppliedModulesBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for the file viewer setting. Several modules apply to it, held in an
 * AppliedModulesBean.
 */
public class EditOthersBean$FileViewerBean extends ActionForm
{
	private boolean enable;

	private boolean view;

	private boolean readOnly;

	private String mode;

	private AppliedModulesBean appliedModules;

	/**
	 * @param enable
	 * @param view
	 * @param readOnly
	 * @param mode
	 * @param appliedModules
	 */
	public EditOthersBean$FileViewerBean(boolean enable, boolean view, boolean readOnly, String mode, AppliedModulesBean appliedModules)
	{
		this.enable = enable;
		this.view = view;
		this.readOnly = readOnly;
		this.mode = mode;
		this.appliedModules = appliedModules;
	}// End of public EditOthersBean$FileViewerBean(boolean enable ,boolean view ,boolean readOnly ,String mode ,AppliedModulesBean appliedModules)

	/* Default Constructor **/
	public EditOthersBean$FileViewerBean()
	{
		// The default constructor builds an empty AppliedModulesBean, so reset and clone find it
		// present.
		this(true,
			true,
			false,
			"edit",
			new AppliedModulesBean());
	}// End of public EditOthersBean$FileViewerBean()

	/**
	 * @return Returns the enable.
	 */
	public boolean isEnable()
	{
		return enable;
	}// End of public boolean isEnable()

	/**
	 * @param enable The enable to set.
	 */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}// End of public void setEnable(boolean enable)

	/**
	 * @return Returns the view.
	 */
	public boolean isView()
	{
		return view;
	}

	/**
	 * @param view The view to set.
	 */
	public void setView(boolean view)
	{
		this.view = view;
	}

	/**
	 * @return Returns the readOnly.
	 */
	public boolean isReadOnly()
	{
		return readOnly;
	}

	/**
	 * @param readOnly The readOnly to set.
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/**
	 * @return Returns the mode.
	 */
	public String getMode()
	{
		return mode;
	}

	/**
	 * @param mode The mode to set.
	 */
	public void setMode(String mode)
	{
		this.mode = mode;
	}

	/**
	 * @return Returns the appliedModules.
	 */
	public AppliedModulesBean getAppliedModules()
	{
		return appliedModules;
	}

	/**
	 * @param appliedModules The appliedModules to set.
	 */
	public void setAppliedModules(AppliedModulesBean appliedModules)
	{
		this.appliedModules = appliedModules;
	}

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,jakarta.servlet.http.HttpServletRequest)
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// default setting for all
		this.setEnable(false);

		// appliedModules can be set to null through the setter or the constructor, so it is
		// checked before reset.
		if (this.appliedModules != null)
		{
			this.appliedModules.reset(mapping, request);
		}// End of if (this.appliedModules != null)
	}// End of public void reset(ActionMapping mapping ,HttpServletRequest request)

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public EditOthersBean$FileViewerBean clone()
	{
		// This copies onto a fresh default bean, so every field ends up overwritten.
		return clone(new EditOthersBean$FileViewerBean());
	}// End of public EditOthersBean$FileViewerBean clone()

	/**
	 * This copies into bean and returns it. If bean is null, a new one is built instead.
	 */
	public EditOthersBean$FileViewerBean clone(EditOthersBean$FileViewerBean bean)
	{
		if (bean == null)
		{
			return clone();
		}// End of if (bean == null)

		bean.setEnable(isEnable());
		bean.setView(isView());
		bean.setReadOnly(isReadOnly());
		bean.setMode(getMode());
		// A deep copy of appliedModules. A null value stays null.
		bean.setAppliedModules(getAppliedModules() == null ? null : getAppliedModules().clone());

		return bean;
	}// End of public EditOthersBean$FileViewerBean clone(EditOthersBean$FileViewerBean bean)
}// End of public class EditOthersBean$FileViewerBean extends ActionForm
