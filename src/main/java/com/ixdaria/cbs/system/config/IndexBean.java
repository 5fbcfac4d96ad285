package com.ixdaria.cbs.system.config;

import org.apache.struts.action.ActionForm;

/**
 * Form bean of the configuration pages ("ShowConfigurationIndexBean"), holding the configuration.
 */
public class IndexBean extends ActionForm
{
    /**
     * Created with the form, so the pages find an EditConfigBean before any setter has run.
     */
    private EditConfigBean editConfigBean = new EditConfigBean();

    public EditConfigBean getEditConfigBean()
    {
        return editConfigBean;
    }

    public void setEditConfigBean(EditConfigBean editConfigBean)
    {
        this.editConfigBean = editConfigBean;
    }
}
