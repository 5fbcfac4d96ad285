package com.ixdaria.cbs.obs.policy.values.def;

import org.apache.struts.action.ActionForm;

/**
 * The default values a policy gives its users' new backup sets: the default backup sources.
 */
public class EditDefaultValuesBean extends ActionForm
{
	/**
	 * The form starts with an empty source bean, so there is always one to fill.
	 */
	private EditDefaultValuesBean$SourceBean source = new EditDefaultValuesBean$SourceBean();

	public EditDefaultValuesBean$SourceBean getSource()
	{
		return source;
	}

	public void setSource(EditDefaultValuesBean$SourceBean source)
	{
		this.source = source;
	}
}
