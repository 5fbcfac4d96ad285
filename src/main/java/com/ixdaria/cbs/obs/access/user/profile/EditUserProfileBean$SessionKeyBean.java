/*
 * Holds a session-key setting as a Struts form with an enable flag, a read flag and a read-only
 * flag. A new bean starts with enable and enableRead true and readOnly false. reset clears only
 * enable, so after reset enable stays false unless the request sets it, even though the
 * constructor default is true. The copy methods write every one of the three flags into a target
 * bean, or into a new one when the target is null.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserProfileBean$SessionKeyBean extends ActionForm
{
	private boolean enable;
	private boolean enableRead;
	private boolean readOnly;

	public EditUserProfileBean$SessionKeyBean()
	{
		// Defaults are enable true, enableRead true, readOnly false.
		this(true, true,false);
	}

	public EditUserProfileBean$SessionKeyBean(boolean enable, boolean enableRead, boolean readOnly)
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

	/**
	 * Overrides the constructor default of true for enable.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		this.setEnable(false);
	}
	
	public EditUserProfileBean$SessionKeyBean clone()
	{
		return this.clone(new EditUserProfileBean$SessionKeyBean());
	}
	
	public EditUserProfileBean$SessionKeyBean clone(EditUserProfileBean$SessionKeyBean bean)
	{
		// A null target falls back to copying into a fresh bean.
		if (bean == null) return this.clone();
		
		bean.setEnable(this.isEnable());
		bean.setEnableRead(this.isEnableRead());
		bean.setReadOnly(this.isReadOnly());
		
		return bean;
	}	
}
