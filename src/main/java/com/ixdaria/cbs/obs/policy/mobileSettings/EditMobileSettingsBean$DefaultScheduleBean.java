package com.ixdaria.cbs.obs.policy.mobileSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The daily time (HH:mm) the mobile backups of the policy's users run by default; defaults to disabled at 00:00.
 */
public class EditMobileSettingsBean$DefaultScheduleBean extends ActionForm
{
	private boolean	enable;

	private String	time;

	public EditMobileSettingsBean$DefaultScheduleBean()
	{
		// Disabled at "00:00". A reset clears only enable, so the time stays.
		this(false, "00:00");
	}

	public EditMobileSettingsBean$DefaultScheduleBean(boolean pEnable, String pTime)
	{
		this.enable = pEnable;
		this.time = pTime;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String pTime)
	{
		this.time = pTime;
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
	public EditMobileSettingsBean$DefaultScheduleBean clone()
	{
		// A new bean is never null, so this does not recurse.
		return clone(new EditMobileSettingsBean$DefaultScheduleBean());
	}

	public EditMobileSettingsBean$DefaultScheduleBean clone(EditMobileSettingsBean$DefaultScheduleBean pCloneBean)
	{
		// With no target, a new bean is filled instead.
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setTime(getTime());
		return pCloneBean;
	}

}
