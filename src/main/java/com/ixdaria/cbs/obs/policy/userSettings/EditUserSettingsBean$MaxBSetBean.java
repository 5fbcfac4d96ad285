/*
 * Form bean with an enable flag and a maximum count, which default to disabled and 10. Unlike the
 * host and maxVm limit beans, the getter returns the stored count unchanged, so 0 or negative
 * values pass through.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserSettingsBean$MaxBSetBean extends ActionForm
{
	private boolean	enable;

	private long	maxNo;

	public EditUserSettingsBean$MaxBSetBean()
	{
		this(false, 10);
	}

	public EditUserSettingsBean$MaxBSetBean(boolean pEnable, int pMaxNo)
	{
		this.enable = pEnable;
		this.maxNo = pMaxNo;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public long getMaxNo()
	{
		return maxNo;
	}

	public void setMaxNo(long pMaxNo)
	{
		this.maxNo = pMaxNo;
	}

	/**
	 * Clears only the flag; maxNo keeps its previous value when the request lacks it.
	 */
	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setEnable(false);
	}

	@Override
	public EditUserSettingsBean$MaxBSetBean clone()
	{
		return clone(new EditUserSettingsBean$MaxBSetBean());
	}

	public EditUserSettingsBean$MaxBSetBean clone(EditUserSettingsBean$MaxBSetBean pCloneBean)
	{
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setMaxNo(getMaxNo());
		return pCloneBean;
	}

}
