/*
 * A Struts form item for one shortcut checkbox: numeric id, display name, HTML id, a suffix for
 * other HTML ids, icon path, whether to show the checkbox and whether it is checked.
 * clone(newObject) copies all seven fields into the given object, and reset clears only checked.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.source;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditSourceBean$SourceShortcutItem extends ActionForm
{
	private int id;
	private String displayName;
	private String htmlId;
	private String otherHtmlIdSuffix;
	private String icon;
	private boolean showCheckbox;
	private boolean checked;

	public EditSourceBean$SourceShortcutItem()
	{
		// Default: id -1, four empty strings, checkbox hidden and unchecked.
		this(-1, "", "", "", "", false, false);
	}

	public EditSourceBean$SourceShortcutItem(int id, String displayName, String htmlId, String otherHtmlIdSuffix, String icon, boolean showCheckbox, boolean checked)
	{
		this.id = id;
		this.displayName = displayName;
		this.htmlId = htmlId;
		this.otherHtmlIdSuffix = otherHtmlIdSuffix;
		this.icon = icon;
		this.showCheckbox = showCheckbox;
		this.checked = checked;
	}

	public boolean isShowCheckbox()
	{
		return showCheckbox;
	}

	public void setShowCheckbox(boolean showChecked)
	{
		this.showCheckbox = showChecked;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public String getHtmlId()
	{
		return htmlId;
	}

	public void setHtmlId(String htmlId)
	{
		this.htmlId = htmlId;
	}

	public String getOtherHtmlIdSuffix()
	{
		return otherHtmlIdSuffix;
	}

	public void setOtherHtmlIdSuffix(String otherHtmlIdSuffix)
	{
		this.otherHtmlIdSuffix = otherHtmlIdSuffix;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	@Override
	public EditSourceBean$SourceShortcutItem clone()
	{
		return clone(new EditSourceBean$SourceShortcutItem());
	}

	/**
	 * Fills the passed object and returns it; a null argument throws NullPointerException at the
	 * first setter. Subclasses call this first and then copy their own fields.
	 */
	public EditSourceBean$SourceShortcutItem clone(EditSourceBean$SourceShortcutItem newObject)
	{
		newObject.setId(this.getId());
		newObject.setDisplayName(this.getDisplayName());
		newObject.setHtmlId(this.getHtmlId());
		newObject.setOtherHtmlIdSuffix(this.getOtherHtmlIdSuffix());
		newObject.setIcon(this.getIcon());
		newObject.setShowCheckbox(this.isShowCheckbox());
		newObject.setChecked(this.isChecked());

		return newObject;
	}

	@Override
	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		// Struts calls reset before copying request parameters into the form, and a browser omits
		// an unchecked checkbox, so starting false makes an unticked box read as false.
		this.setChecked(false);
	}
}
