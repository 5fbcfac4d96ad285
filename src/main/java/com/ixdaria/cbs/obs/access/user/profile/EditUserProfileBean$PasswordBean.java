package com.ixdaria.cbs.obs.access.user.profile;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for password settings. It has no reset override, so Struts' default reset applies.
 */
public class EditUserProfileBean$PasswordBean extends ActionForm
{
	private String hashedPassword;
	private String newPassword;
	private boolean enableRead;
	private boolean readOnly;
	private boolean ad;
	
	public EditUserProfileBean$PasswordBean()
	{
		// The defaults are empty password strings with enableRead on, readOnly off and ad off.
		this("", "", true, false, false);
	}
	
	public EditUserProfileBean$PasswordBean(String hashedPassword, String newPassword, boolean enableRead, boolean readOnly, boolean ad)
	{
		super();
		
		this.hashedPassword = hashedPassword;
		this.newPassword = newPassword;
		this.enableRead = enableRead;
		this.readOnly = readOnly;
		this.ad = ad;
	}
	
	/**
	 * @return the hashedPassword
	 */
	public String getHashedPassword()
	{
		return this.hashedPassword;
	}

	/**
	 * @param hashedPassword
	 *            the hashedPassword to set
	 */
	public void setHashedPassword(String hashedPassword)
	{
		this.hashedPassword = hashedPassword;
	}

	/**
	 * @return the newPassword
	 */
	public String getNewPassword()
	{
		return this.newPassword;
	}

	/**
	 * @param newPassword
	 *            the newPassword to set
	 */
	public void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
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
	 * @return the ad
	 */
	public boolean isAd()
	{
		return this.ad;
	}

	/**
	 * @param ad
	 *            the ad to set
	 */
	public void setAd(boolean ad)
	{
		this.ad = ad;
	}

	
	public EditUserProfileBean$PasswordBean clone()
	{
		return this.clone(new EditUserProfileBean$PasswordBean());
	}
	
	/**
	 * Copies every field into the given bean. If the bean is null it copies into a new one
	 * instead.
	 */
	public EditUserProfileBean$PasswordBean clone(EditUserProfileBean$PasswordBean bean)
	{
		if (bean == null) return this.clone();
		
		// The strings are shared references, not deep copies. A null value copies over as null.
		bean.setHashedPassword(this.getHashedPassword());
		bean.setNewPassword(this.getNewPassword());
		bean.setEnableRead(this.isEnableRead());
		bean.setReadOnly(this.isReadOnly());
		bean.setAd(this.isAd());
		
		return bean;
	}
}
