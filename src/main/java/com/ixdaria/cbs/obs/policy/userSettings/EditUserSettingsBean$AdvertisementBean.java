/*
 * Holds whether advertisements are on and which advertisement group they come from, as a Struts
 * form bean. The no-argument constructor chains to the two-argument one, reset clears the flag
 * before a request fills the form, and clone copies both fields.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The advertisement group whose advertisements the policy's users' clients show; defaults to disabled with none.
 */
public class EditUserSettingsBean$AdvertisementBean extends ActionForm
{
	private boolean	enable;

	private String	adGroupID;

	public EditUserSettingsBean$AdvertisementBean()
	{
		// The default group id is an empty string rather than null.
		this(false, "");
	}

	public EditUserSettingsBean$AdvertisementBean(boolean pEnable, String pAdGroupID)
	{
		this.enable = pEnable;
		this.adGroupID = pAdGroupID;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public String getAdGroupID()
	{
		return adGroupID;
	}

	public void setAdGroupID(String pAdGroupID)
	{
		this.adGroupID = pAdGroupID;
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
	public EditUserSettingsBean$AdvertisementBean clone()
	{
		// All copying is done by clone(bean); this overload only supplies the new bean.
		return clone(new EditUserSettingsBean$AdvertisementBean());
	}

	public EditUserSettingsBean$AdvertisementBean clone(EditUserSettingsBean$AdvertisementBean pCloneBean)
	{
		// A null target falls back to clone(), which always passes a new bean, so this recursion
		// stops after one step.
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setAdGroupID(getAdGroupID());
		return pCloneBean;
	}

}
