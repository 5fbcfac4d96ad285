/*
 * Holds a Struts form for the logout reminder: an on/off flag and a computer-name bean. A new bean
 * starts disabled with a fresh, empty computer-name bean. reset clears only the flag, and clone
 * gives the copy its own computer-name bean.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.reminder;

import com.ixdaria.cbs.obs.access.user.backupSet.EditBackupSetBean$ComputerNameBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The class LogoutReminderBean holds the logout reminder settings
 */
 public class EditReminderBean$LogoutReminderBean extends ActionForm

{
	private boolean enable;
	private EditBackupSetBean$ComputerNameBean computerName;

	public EditReminderBean$LogoutReminderBean()
	{
		this(false, new EditBackupSetBean$ComputerNameBean());
	}

	public EditReminderBean$LogoutReminderBean(boolean enable, EditBackupSetBean$ComputerNameBean computerName)
	{
		this.enable = enable;
		this.computerName = computerName;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	public EditBackupSetBean$ComputerNameBean getComputerName()
	{
		return computerName;
	}

	public void setComputerName(EditBackupSetBean$ComputerNameBean computerName)
	{
		this.computerName = computerName;
	}

	/**
	 * Struts calls reset before it binds the request, so a request with no enable value leaves the
	 * flag false; computerName keeps its value.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		setEnable(false);
	}

	public EditReminderBean$LogoutReminderBean clone()
	{
		return clone(new EditReminderBean$LogoutReminderBean());
	}

	/**
	 * A null target falls back to clone(), which passes a new bean back here. The computer name is
	 * cloned rather than shared, and a null name stays null.
	 */
	public EditReminderBean$LogoutReminderBean clone(EditReminderBean$LogoutReminderBean bean)
	{
		if (bean == null)
		{
			return clone();
		}

		bean.setEnable(isEnable());
		bean.setComputerName(getComputerName() == null ? null : getComputerName().clone());

		return bean;
	}
}
