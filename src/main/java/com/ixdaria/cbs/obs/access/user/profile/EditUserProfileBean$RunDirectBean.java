/*
 * Holds a run-direct setting as a Struts form: an enable flag, a read-only flag, a maximum VM
 * count and a count of VMs used. The maximum is raised to at least 1 whenever it is read. The copy
 * methods go through the getters, so a copy stores the raised value and never the raw 0 or a
 * negative number. reset clears only the enable flag, leaving it false unless the request sets it.
 */
package com.ixdaria.cbs.obs.access.user.profile;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditUserProfileBean$RunDirectBean extends ActionForm 
{
	private boolean enable;
	private boolean readOnly;
	private long maxVm;
	private long vmUsed;
	
	public EditUserProfileBean$RunDirectBean()
	{
		this(false, false,0 ,0);
	}

	public EditUserProfileBean$RunDirectBean(boolean enable, boolean readOnly, long maxVm, long vmUsed)
	{
		super();
		this.enable = enable;
		this.readOnly = readOnly;
		this.maxVm = maxVm;
		this.vmUsed = vmUsed;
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
	 * @return the maxVm
	 */
	public long getMaxVm()
	{
		// Any value below 1 reads as 1; for example a stored -3 or 0 returns 1, a stored 4 returns
		// 4.
		return this.maxVm < 1 ? 1 : this.maxVm;
	}

	/**
	 * @param maxVm
	 *            the maxVm to set
	 */
	public void setMaxVm(long maxVm)
	{
		this.maxVm = maxVm;
	}

	/**
	 * @return the vmUsed
	 */
	public long getVmUsed()
	{
		return this.vmUsed;
	}

	/**
	 * @param vmUsed
	 *            the vmUsed to set
	 */
	public void setVmUsed(long vmUsed)
	{
		this.vmUsed = vmUsed;
	}

	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		this.setEnable(false);
	}
	
	public EditUserProfileBean$RunDirectBean clone()
	{
		return this.clone(new EditUserProfileBean$RunDirectBean());
	}
	
	public EditUserProfileBean$RunDirectBean clone(EditUserProfileBean$RunDirectBean bean)
	{
		// A null target makes the copy go into a newly built bean.
		if (bean == null) return this.clone();
		
		bean.setEnable(this.isEnable());
		bean.setReadOnly(this.isReadOnly());
		// The clamped maximum is what gets copied.
		bean.setMaxVm(this.getMaxVm());
		bean.setVmUsed(this.getVmUsed());
		
		return bean;
	}
}
