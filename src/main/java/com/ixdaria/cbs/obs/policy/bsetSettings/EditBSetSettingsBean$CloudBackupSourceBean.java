package com.ixdaria.cbs.obs.policy.bsetSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The cloud storages the policy's users may back up from (names, comma-separated); defaults to disabled with none.
 */
public class EditBSetSettingsBean$CloudBackupSourceBean extends ActionForm
{
	private boolean	enable;

	/**
	 * Comma-separated storage names; saved and restored as a single string.
	 */
	private String	sources;

	public EditBSetSettingsBean$CloudBackupSourceBean()
	{
		// The defaults a policy gets when no cloud source settings were saved.
		this(false, "");
	}

	public EditBSetSettingsBean$CloudBackupSourceBean(boolean pEnable, String pSources)
	{
		this.enable = pEnable;
		this.sources = pSources;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public String getSources()
	{
		return sources;
	}

	public void setSources(String pSources)
	{
		this.sources = pSources;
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
	public EditBSetSettingsBean$CloudBackupSourceBean clone()
	{
		return clone(new EditBSetSettingsBean$CloudBackupSourceBean());
	}

	public EditBSetSettingsBean$CloudBackupSourceBean clone(EditBSetSettingsBean$CloudBackupSourceBean pCloneBean)
	{
		// A null target gets a new copy. Otherwise the given bean is filled and returned.
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setSources(getSources());
		return pCloneBean;
	}

}
