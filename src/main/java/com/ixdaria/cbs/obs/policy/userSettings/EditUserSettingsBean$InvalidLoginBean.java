package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Locks a user out after maxTrial invalid sign-ins in a row; defaults to disabled with 5.
 */
public class EditUserSettingsBean$InvalidLoginBean extends ActionForm
{
	private boolean	enable;

	private long	maxTrial;

	public EditUserSettingsBean$InvalidLoginBean()
	{
		// Disabled with 5 tries. A reset clears only enable, so the count stays.
		this(false, 5);
	}

	public EditUserSettingsBean$InvalidLoginBean(boolean pEnable, long pMaxTrial)
	{
		this.enable = pEnable;
		this.maxTrial = pMaxTrial;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public long getMaxTrial()
	{
		return maxTrial;
	}

	public void setMaxTrial(long pMaxTrial)
	{
		this.maxTrial = pMaxTrial;
	}

	/**
	 * Only the checkbox is cleared; the value is kept across the reset.
	 */
	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setEnable(false);
	}

	@Override
	public EditUserSettingsBean$InvalidLoginBean clone()
	{
		// A new bean is never null, so this does not recurse.
		return clone(new EditUserSettingsBean$InvalidLoginBean());
	}

	public EditUserSettingsBean$InvalidLoginBean clone(EditUserSettingsBean$InvalidLoginBean pCloneBean)
	{
		// With no target, a new bean is filled instead.
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setMaxTrial(getMaxTrial());
		return pCloneBean;
	}

}
