/*
 * Holds a minimum-password-length rule and its on/off flag as a Struts form bean. reset clears
 * only the flag, and clone copies both fields into a new bean or a given one.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The shortest password the policy's users may set; defaults to disabled with 8 characters.
 */
public class EditUserSettingsBean$PasswordBean extends ActionForm
{
	private boolean	enable;

	private long	minLength;

	public EditUserSettingsBean$PasswordBean()
	{
		// The no-argument constructor chains to the two-argument one, so both paths set the fields
		// in one place.
		this(false, 8);
	}

	public EditUserSettingsBean$PasswordBean(boolean pEnable, long pMinLength)
	{
		this.enable = pEnable;
		// The length is stored as given; this bean performs no range check on zero or negative
		// values.
		this.minLength = pMinLength;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public long getMinLength()
	{
		return minLength;
	}

	public void setMinLength(long pMinLength)
	{
		this.minLength = pMinLength;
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
	public EditUserSettingsBean$PasswordBean clone()
	{
		return clone(new EditUserSettingsBean$PasswordBean());
	}

	public EditUserSettingsBean$PasswordBean clone(EditUserSettingsBean$PasswordBean pCloneBean)
	{
		// A null target falls back to clone(), which always passes a new bean, so the recursion
		// stops after one step.
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setMinLength(getMinLength());
		return pCloneBean;
	}

}
