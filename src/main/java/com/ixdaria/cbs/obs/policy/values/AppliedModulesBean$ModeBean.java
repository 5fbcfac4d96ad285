package com.ixdaria.cbs.obs.policy.values;

import org.apache.struts.action.ActionForm;

/**
 * The mode of a policy value (e.g. OVERRIDE, see AbstractValueSettings$ValueMode), and whether the
 * form offers its choice (show); a value applied to all modules has a fixed mode.
 */
public class AppliedModulesBean$ModeBean extends ActionForm
{
	private boolean show;

	private String mode;

	public AppliedModulesBean$ModeBean()
	{
		// Shown by default, with no mode chosen.
		this(true, "");
	}

	public AppliedModulesBean$ModeBean(boolean show, String mode)
	{
		this.show = show;
		this.mode = mode;
	}

	public boolean isShow()
	{
		return show;
	}

	public void setShow(boolean show)
	{
		this.show = show;
	}

	public String getMode()
	{
		return mode;
	}

	public void setMode(String mode)
	{
		this.mode = mode;
	}

	@Override
	public AppliedModulesBean$ModeBean clone()
	{
		// A new bean is never null, so this does not recurse.
		return clone(new AppliedModulesBean$ModeBean());
	}

	public AppliedModulesBean$ModeBean clone(AppliedModulesBean$ModeBean bean)
	{
		if (bean == null)
		{
			return clone();
		}
		bean.setShow(isShow());
		bean.setMode(getMode());
		return bean;
	}
}
