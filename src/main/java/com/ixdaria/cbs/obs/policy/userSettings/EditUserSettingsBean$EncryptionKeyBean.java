/*
 * Form bean with two flags, enable and upload, both false by default; reset clears both before
 * request values are applied, and clone copies them into a new or given bean.
 */
package com.ixdaria.cbs.obs.policy.userSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserSettingsBean$EncryptionKeyBean extends ActionForm
{
	private boolean	enable;

	private boolean	upload;

	public EditUserSettingsBean$EncryptionKeyBean()
	{
		this(false, false);
	}

	public EditUserSettingsBean$EncryptionKeyBean(boolean pEnable, boolean pUpload)
	{
		this.enable = pEnable;
		this.upload = pUpload;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public boolean isUpload()
	{
		return upload;
	}

	public void setUpload(boolean pUpload)
	{
		this.upload = pUpload;
	}

	/**
	 * Both flags go false, so unchecked boxes, which are absent from the request, stay false.
	 */
	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setEnable(false);
		setUpload(false);
	}

	@Override
	public EditUserSettingsBean$EncryptionKeyBean clone()
	{
		return clone(new EditUserSettingsBean$EncryptionKeyBean());
	}

	/**
	 * Writes both flags into pCloneBean and returns it; a null target is replaced by a new default
	 * bean through clone().
	 */
	public EditUserSettingsBean$EncryptionKeyBean clone(EditUserSettingsBean$EncryptionKeyBean pCloneBean)
	{
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setUpload(isUpload());
		return pCloneBean;
	}

}
