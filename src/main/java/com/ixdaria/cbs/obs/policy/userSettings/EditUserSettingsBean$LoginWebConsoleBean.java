/*
 * Form bean with two flags, enable and allowWebConsoleLogin, both false by default. reset clears
 * both so that unchecked boxes, which a browser does not submit, end up false; clone copies them
 * into a new or given bean.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserSettingsBean$LoginWebConsoleBean extends ActionForm
{
	private boolean	enable;

	private boolean	allowWebConsoleLogin;

	public EditUserSettingsBean$LoginWebConsoleBean()
	{
		this(false, false);
	}

	public EditUserSettingsBean$LoginWebConsoleBean(boolean pEnable, boolean pAllowWebConsoleLogin)
	{
		this.enable = pEnable;
		this.allowWebConsoleLogin = pAllowWebConsoleLogin;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public boolean isAllowWebConsoleLogin()
	{
		return allowWebConsoleLogin;
	}

	/**
	 * The parameter name differs from the property, but this sets allowWebConsoleLogin.
	 */
	public void setAllowWebConsoleLogin(boolean pLoginWebConsole)
	{
		this.allowWebConsoleLogin = pLoginWebConsole;
	}

	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setEnable(false);
		setAllowWebConsoleLogin(false);
	}

	@Override
	public EditUserSettingsBean$LoginWebConsoleBean clone()
	{
		return clone(new EditUserSettingsBean$LoginWebConsoleBean());
	}

	/**
	 * Returns pCloneBean itself after filling it; null delegates to clone(), which supplies a
	 * default target.
	 */
	public EditUserSettingsBean$LoginWebConsoleBean clone(EditUserSettingsBean$LoginWebConsoleBean pCloneBean)
	{
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setAllowWebConsoleLogin(isAllowWebConsoleLogin());
		return pCloneBean;
	}

}
