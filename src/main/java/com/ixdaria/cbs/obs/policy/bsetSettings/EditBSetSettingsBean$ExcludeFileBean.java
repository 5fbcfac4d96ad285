package com.ixdaria.cbs.obs.policy.bsetSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The files the backup sets of the policy's users always leave out (patterns, one a line); defaults to disabled with none.
 */
public class EditBSetSettingsBean$ExcludeFileBean extends ActionForm
{
	private boolean	enable;

	/**
	 * The patterns, one a line, saved and restored as a single string.
	 */
	private String	excludeFiles;

	public EditBSetSettingsBean$ExcludeFileBean()
	{
		// The defaults a policy gets when no exclude file settings were saved: disabled, with no
		// patterns.
		this(false, "");
	}

	public EditBSetSettingsBean$ExcludeFileBean(boolean pEnable, String pExcludeFiles)
	{
		this.enable = pEnable;
		this.excludeFiles = pExcludeFiles;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public String getExcludeFiles()
	{
		return excludeFiles;
	}

	public void setExcludeFiles(String pExcludeFiles)
	{
		this.excludeFiles = pExcludeFiles;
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
	public EditBSetSettingsBean$ExcludeFileBean clone()
	{
		return clone(new EditBSetSettingsBean$ExcludeFileBean());
	}

	public EditBSetSettingsBean$ExcludeFileBean clone(EditBSetSettingsBean$ExcludeFileBean pCloneBean)
	{
		// A null target gets a new copy. Otherwise the given bean is filled and returned.
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setExcludeFiles(getExcludeFiles());
		return pCloneBean;
	}

}
