/*
 * Form bean with enable and requiredForLogon flags; clone copies both into a new or given bean.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserSettingsBean$MfaBean extends ActionForm
{
	private boolean enable;
	private boolean	requiredForLogon;

	/**
	 * Defaults differ from reset: a new bean has requiredForLogon true, but reset sets it false,
	 * so after a form is submitted it stays true only if the request sends it.
	 */
	public EditUserSettingsBean$MfaBean()
	{
		this(false, true);
	}

	public EditUserSettingsBean$MfaBean(boolean pEnable, boolean pRequiredForLogon)
	{
		this.enable = pEnable;
		this.requiredForLogon = pRequiredForLogon;
	}


	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public boolean isRequiredForLogon()
	{
		return requiredForLogon;
	}

	public void setRequiredForLogon(boolean pRequiredForLogon)
	{
		this.requiredForLogon = pRequiredForLogon;
	}

	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setEnable(false);
		setRequiredForLogon(false);
	}

	@Override
	public EditUserSettingsBean$MfaBean clone()
	{
		return clone(new EditUserSettingsBean$MfaBean());
	}

	/**
	 * A null target falls back to clone(), which creates a default bean and returns here.
	 */
	public EditUserSettingsBean$MfaBean clone(EditUserSettingsBean$MfaBean pCloneBean)
	{
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setRequiredForLogon(isRequiredForLogon());
		return pCloneBean;
	}

}
