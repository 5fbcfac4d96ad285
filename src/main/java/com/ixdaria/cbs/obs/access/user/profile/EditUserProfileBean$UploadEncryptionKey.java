/*
 * Holds an upload-encryption-key setting as a Struts form with an enable flag, a read flag and a
 * read-only flag. A new bean starts with enable false, enableRead true and readOnly false. reset
 * clears only enable, so it stays false unless the request sets it. The copy methods copy all
 * three flags into a given target, or into a new bean when the target is null, and return that
 * target.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserProfileBean$UploadEncryptionKey extends ActionForm
{
	private boolean enable;
	private boolean enableRead;
	private boolean readOnly;

	public EditUserProfileBean$UploadEncryptionKey()
	{
		// Defaults are enable false, enableRead true, readOnly false.
		this(false, true,false);
	}

	public EditUserProfileBean$UploadEncryptionKey(boolean enable, boolean enableRead, boolean readOnly)
	{
		super();
		this.enable = enable;
		this.enableRead = enableRead;
		this.readOnly = readOnly;
	}

	/**
	 * @return the enable
	 */
	public boolean isEnable()
	{
		return this.enable;
	}

	/**
	 * @param enable
	 *            the enable to set
	 */
	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	/**
	 * @return the enableRead
	 */
	public boolean isEnableRead()
	{
		return this.enableRead;
	}

	/**
	 * @param enableRead
	 *            the enableRead to set
	 */
	public void setEnableRead(boolean enableRead)
	{
		this.enableRead = enableRead;
	}
	
	/**
	 * @return the readOnly
	 */
	public boolean isReadOnly()
	{
		return this.readOnly;
	}

	/**
	 * @param readOnly
	 *            the readOnly to set
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		this.setEnable(false);
	}
	
	public EditUserProfileBean$UploadEncryptionKey clone()
	{
		return this.clone(new EditUserProfileBean$UploadEncryptionKey());
	}
	
	public EditUserProfileBean$UploadEncryptionKey clone(EditUserProfileBean$UploadEncryptionKey bean)
	{
		// A null target falls back to copying into a fresh bean.
		if (bean == null) return this.clone();
		
		bean.setEnable(this.isEnable());
		bean.setEnableRead(this.isEnableRead());
		bean.setReadOnly(this.isReadOnly());
		
		return bean;
	}	
}
