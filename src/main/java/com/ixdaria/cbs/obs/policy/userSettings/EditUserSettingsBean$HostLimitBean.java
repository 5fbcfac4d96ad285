/*
 * Form bean pairing an enable flag with a host count, which default to disabled and 1. The getter
 * never returns less than 1, and reset clears only the flag, so the count survives a request that
 * omits it.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserSettingsBean$HostLimitBean extends ActionForm
{
	private boolean	enable;

	private long	maxHost;

	public EditUserSettingsBean$HostLimitBean()
	{
		this(false, 1);
	}

	public EditUserSettingsBean$HostLimitBean(boolean pEnable, int pMaxHost)
	{
		this.enable = pEnable;
		this.maxHost = pMaxHost;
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
	 * Raises stored values below 1 to 1: a stored 0 or -5 reads as 1, while 7 reads as 7.
	 */
	public long getMaxHost()
	{
		return this.maxHost < 1L ? 1L:this.maxHost;
	}

	public void setMaxHost(long pMaxHost)
	{
		this.maxHost = pMaxHost;
	}

	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setEnable(false);
	}

	@Override
	public EditUserSettingsBean$HostLimitBean clone()
	{
		return clone(new EditUserSettingsBean$HostLimitBean());
	}

	/**
	 * Copies through getMaxHost, so a stored 0 arrives in the copy as 1.
	 */
	public EditUserSettingsBean$HostLimitBean clone(EditUserSettingsBean$HostLimitBean pCloneBean)
	{
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setMaxHost(getMaxHost());
		return pCloneBean;
	}

}
