/*
 * Holds a host-limit setting as a Struts form: an enable flag, a read-only flag, a maximum host
 * count and a count of hosts used. The maximum is raised to at least 1 whenever it is read. Both
 * copy methods read through the getters, so a copy stores the raised value rather than the raw
 * one. reset clears only the enable flag, so enable ends up false when the request does not supply
 * it.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserProfileBean$HostLimitBean extends ActionForm 
{
	private boolean enable;
	private boolean readOnly;
	private long maxHost;
	private long hostUsed;
	
	public EditUserProfileBean$HostLimitBean()
	{
		this(false, false, 0, 0);
	}

	public EditUserProfileBean$HostLimitBean(boolean enable, boolean readOnly, long maxHost, long hostUsed)
	{
		super();
		this.enable = enable;
		this.readOnly = readOnly;
		this.maxHost = maxHost;
		this.hostUsed = hostUsed;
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
	 * @return the maxHost
	 */
	public long getMaxHost()
	{
		// Any value below 1 reads as 1, so the default 0 returns 1 while a stored 5 returns 5.
		return this.maxHost < 1 ? 1 : this.maxHost;
	}

	/**
	 * @param maxHost
	 *            the maxHost to set
	 */
	public void setMaxHost(long maxHost)
	{
		this.maxHost = maxHost;
	}

	/**
	 * @return the hostUsed
	 */
	public long getHostUsed()
	{
		return this.hostUsed;
	}

	/**
	 * @param hostUsed
	 *            the hostUsed to set
	 */
	public void setHostUsed(long hostUsed)
	{
		this.hostUsed = hostUsed;
	}

	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		this.setEnable(false);
	}
	
	public EditUserProfileBean$HostLimitBean clone()
	{
		return this.clone(new EditUserProfileBean$HostLimitBean());
	}
	
	public EditUserProfileBean$HostLimitBean clone(EditUserProfileBean$HostLimitBean bean)
	{
		// A null target falls back to the no-argument clone, which copies into a fresh bean
		// instead.
		if (bean == null) return this.clone();
		
		bean.setEnable(this.isEnable());
		bean.setReadOnly(this.isReadOnly());
		// Because getMaxHost clamps, a source holding 0 gives the copy a stored 1.
		bean.setMaxHost(this.getMaxHost());
		bean.setHostUsed(this.getHostUsed());
		
		return bean;
	}
}
