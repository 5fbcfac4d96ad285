/*
 * Form bean holding one computer name, which defaults to an empty string, with copy methods that
 * write the name into another bean of the same class or into a new one.
 */
package com.ixdaria.cbs.obs.access.user.backupSet;

import org.apache.struts.action.ActionForm;

/**
 * The computer a backup set's setting (e.g. the logout reminder) applies to; empty for none.
 */
public class EditBackupSetBean$ComputerNameBean extends ActionForm
{
	private String name;

	public EditBackupSetBean$ComputerNameBean()
	{
		this("");
	}

	public EditBackupSetBean$ComputerNameBean(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public EditBackupSetBean$ComputerNameBean clone()
	{
		return clone(new EditBackupSetBean$ComputerNameBean());
	}

	public EditBackupSetBean$ComputerNameBean clone(EditBackupSetBean$ComputerNameBean bean)
	{
		if (bean == null)
		{
			// A null target gets a new bean, so the result is never null.
			return clone();
		}
		// The name is the bean's only state, so copying it completes the clone.
		bean.setName(getName());
		return bean;
	}
}
