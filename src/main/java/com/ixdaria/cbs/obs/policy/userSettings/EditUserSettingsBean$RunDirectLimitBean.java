/*
 * Form bean with an enable flag and a maxVm count, which default to disabled and 1. It behaves
 * like the host limit bean, with a clamped getter and a reset that clears only the flag.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserSettingsBean$RunDirectLimitBean extends ActionForm
{
	private boolean	enable;

	private long	maxVm;

	public EditUserSettingsBean$RunDirectLimitBean()
	{
		this(false, 1L);
	}

	public EditUserSettingsBean$RunDirectLimitBean(boolean pEnable, long pMaxVm)
	{
		this.enable = pEnable;
		this.maxVm = pMaxVm;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	/**
	 * Reads stored values below 1 as 1: 0 gives 1 and 3 gives 3. clone copies this clamped value.
	 */
	public long getMaxVm()
	{
		return this.maxVm < 1L ? 1L:this.maxVm;
	}

	public void setMaxVm(long pMaxVm)
	{
		this.maxVm = pMaxVm;
	}

	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setEnable(false);
	}

	@Override
	public EditUserSettingsBean$RunDirectLimitBean clone()
	{
		return clone(new EditUserSettingsBean$RunDirectLimitBean());
	}

	public EditUserSettingsBean$RunDirectLimitBean clone(EditUserSettingsBean$RunDirectLimitBean pCloneBean)
	{
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setMaxVm(getMaxVm());
		return pCloneBean;
	}

}
