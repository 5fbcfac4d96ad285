/*
 * Holds the single operating-system string a policy value applies to, as a Struts form bean. clone
 * copies it into a new bean or a given one.
 */
package com.ixdaria.cbs.obs.policy.values;

import org.apache.struts.action.ActionForm;

/**
 * The operating system a policy value applies to; "ALL" for every one.
 */
public class AppliedModulesBean$OSBean extends ActionForm
{
	private String os;

	public AppliedModulesBean$OSBean()
	{
		// With no argument, the value means every operating system.
		this("ALL");
	}

	public AppliedModulesBean$OSBean(String os)
	{
		this.os = os;
	}

	public String getOs()
	{
		return os;
	}

	public void setOs(String os)
	{
		this.os = os;
	}

	@Override
	public AppliedModulesBean$OSBean clone()
	{
		return clone(new AppliedModulesBean$OSBean());
	}

	public AppliedModulesBean$OSBean clone(AppliedModulesBean$OSBean bean)
	{
		if (bean == null)
		{
			// A null target falls back to clone(), which passes a new bean.
			return clone();
		}
		bean.setOs(getOs());
		return bean;
	}
}
