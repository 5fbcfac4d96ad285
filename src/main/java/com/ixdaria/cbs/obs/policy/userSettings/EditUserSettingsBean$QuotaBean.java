package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The backup quota of the policy's users, in GB; defaults to disabled with 1 GB.
 */
public class EditUserSettingsBean$QuotaBean extends ActionForm
{
	private boolean	enable;

	private long	quota;

	public EditUserSettingsBean$QuotaBean()
	{
		// Disabled with 1 GB. A reset clears only enable, so the quota stays.
		this(false, 1);
	}

	public EditUserSettingsBean$QuotaBean(boolean pEnable, long pQuota)
	{
		this.enable = pEnable;
		this.quota = pQuota;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public long getQuota()
	{
		return quota;
	}

	public void setQuota(long pQuota)
	{
		this.quota = pQuota;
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
	public EditUserSettingsBean$QuotaBean clone()
	{
		// A new bean is never null, so this does not recurse.
		return clone(new EditUserSettingsBean$QuotaBean());
	}

	public EditUserSettingsBean$QuotaBean clone(EditUserSettingsBean$QuotaBean pCloneBean)
	{
		// With no target, a new bean is filled instead.
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setQuota(getQuota());
		return pCloneBean;
	}

}
