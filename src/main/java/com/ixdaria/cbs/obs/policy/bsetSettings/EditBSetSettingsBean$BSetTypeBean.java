package com.ixdaria.cbs.obs.policy.bsetSettings;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The backup set types the policy's users may create (type names, comma-separated); defaults to disabled with none.
 */
public class EditBSetSettingsBean$BSetTypeBean extends ActionForm
{
	private boolean	enable;

	/**
	 * Comma-separated with no spaces; EditBSetType splits on "," and compares the names exactly.
	 */
	private String	types;

	public EditBSetSettingsBean$BSetTypeBean()
	{
		// The defaults a policy gets when no backup set type settings were saved.
		this(false, "");
	}

	public EditBSetSettingsBean$BSetTypeBean(boolean pEnable, String pTypes)
	{
		this.enable = pEnable;
		this.types = pTypes;
	}

	public boolean isEnable()
	{
		return enable;
	}

	public void setEnable(boolean pEnable)
	{
		this.enable = pEnable;
	}

	public String getTypes()
	{
		return types;
	}

	public void setTypes(String pTypes)
	{
		this.types = pTypes;
	}

	/**
	 * Only the checkbox is cleared; the value is kept across the reset.
	 */
	@Override
	public void reset(ActionMapping actionMapping, HttpServletRequest request)
	{
		setEnable(false);
	}

	@Override
	public EditBSetSettingsBean$BSetTypeBean clone()
	{
		return clone(new EditBSetSettingsBean$BSetTypeBean());
	}

	public EditBSetSettingsBean$BSetTypeBean clone(EditBSetSettingsBean$BSetTypeBean pCloneBean)
	{
		// A null target gets a new copy. Otherwise the given bean is filled and returned.
		if (pCloneBean == null)
			return clone();
		pCloneBean.setEnable(isEnable());
		pCloneBean.setTypes(getTypes());
		return pCloneBean;
	}

}
