package com.ixdaria.cbs.obs.policy.bsetSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The most destinations a backup set of the policy's users may have; defaults to disabled with 1.
 */
public class EditBSetSettingsBean$DestOptBean extends ActionForm
{
	private boolean	enable;

	/**
	 * Saved as a JSON number and read back with getLong.
	 */
	private long	maxDestination;

	public EditBSetSettingsBean$DestOptBean()
	{
		// The defaults a policy gets when no destination settings were saved: disabled with a
		// limit of 1.
		this(false, 1);
	}

	public EditBSetSettingsBean$DestOptBean(boolean pEnable, long pMaxDestination)
	{
		this.enable = pEnable;
		this.maxDestination = pMaxDestination;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public long getMaxDestination()
	{
		return maxDestination;
	}

	public void setMaxDestination(long pMaxDestination)
	{
		this.maxDestination = pMaxDestination;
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
	public EditBSetSettingsBean$DestOptBean clone()
	{
		return clone(new EditBSetSettingsBean$DestOptBean());
	}

	public EditBSetSettingsBean$DestOptBean clone(EditBSetSettingsBean$DestOptBean pCloneBean)
	{
		// A null target gets a new copy. Otherwise the given bean is filled and returned.
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setMaxDestination(getMaxDestination());
		return pCloneBean;
	}

}
