/*
 * Struts form bean for one destination row, holding an id, a name, enabled and checked flags and a
 * type image URL. Each field has a getter and a setter, and the single constructor sets all of
 * them.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.backup;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class RunBackupBean$DestinationBean extends ActionForm
{
	private String id;
	private String name;
	/**
	 * These false initialisers are always overwritten by the constructor's arguments.
	 */
	private boolean enabled = false;
	private boolean checked = false;
	private String typeImageURL;

	public RunBackupBean$DestinationBean(String id, String name, boolean enabled, boolean checked, String typeImageURL)
	{
		this.id = id;
		this.name = name;
		this.enabled = enabled;
		this.checked = checked;
		this.typeImageURL = typeImageURL;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public String getTypeImageURL()
	{
		return typeImageURL;
	}

	public void setTypeImageURL(String typeImageURL)
	{
		this.typeImageURL = typeImageURL;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		super.reset(mapping, request);
		// Browsers omit unchecked checkboxes from a submission, so clearing checked before
		// population makes an unticked box read false instead of keeping its old value.
		this.setChecked(false);
	}

}
