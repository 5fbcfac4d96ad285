/*
 * Struts form holding two flags, api and webConsole, that say where a setting applies. Both
 * default to true, clone copies them into a fresh instance, and reset clears both.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AuthenticationSettingsBean$AppliedScopeBean extends ActionForm
{
	private boolean api;
	private boolean webConsole;

	public AuthenticationSettingsBean$AppliedScopeBean() { this(true, true); }

	public AuthenticationSettingsBean$AppliedScopeBean(boolean api, boolean webConsole)
	{
		this.api = api;
		this.webConsole = webConsole;
	}

	public boolean isApi() { return api; }
	public void setApi(boolean api)
	{ this.api = api; }

	public boolean isWebConsole() { return webConsole; }
	public void setWebConsole(boolean webConsole)
	{ this.webConsole = webConsole; }

	public AuthenticationSettingsBean$AppliedScopeBean clone()
	{ return clone(new AuthenticationSettingsBean$AppliedScopeBean()); }

	/**
	 * Copies through setters into the given bean, which clone() always supplies as a new default
	 * instance whose true defaults are overwritten here.
	 */
	private AuthenticationSettingsBean$AppliedScopeBean clone(AuthenticationSettingsBean$AppliedScopeBean bean)
	{
		bean.setApi(isApi());
		bean.setWebConsole(isWebConsole());
		return bean;
	}

	/**
	 * Sets both flags to false before Struts fills the form, so an unchecked checkbox, which sends
	 * no parameter, ends up false instead of keeping its earlier or default true value.
	 */
	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		setApi(false);
		setWebConsole(false);
	}
}
