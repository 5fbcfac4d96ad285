package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.afc.cloud.IConstant$Cloud;
import com.ixdaria.cbs.obs.access.user.backupSet.destination.EditDestinationBean;

/**
 * Google Workspace variant of the Office 365 form bean. It reuses every field, reset step and copy
 * rule of the parent. It differs only in building its default destination with the GWS cloud type
 * and in returning its own type from clone.
 */
public class EditGeneralBean$GWSBean extends EditGeneralBean$Office365Bean
{
    public EditGeneralBean$GWSBean()
    {
        this("", false, new EditDestinationBean(IConstant$Cloud.GWS.name(), false), false, true);
    }

    public EditGeneralBean$GWSBean(String mode, boolean runOnServer, EditDestinationBean editDestinationBean, boolean useProxy, boolean enableRead)
    {
        super(mode, runOnServer, editDestinationBean, useProxy, enableRead);
    }

    @Override
    public EditGeneralBean$GWSBean clone()
    {
        return clone(new EditGeneralBean$GWSBean());
    }

    public EditGeneralBean$GWSBean clone(EditGeneralBean$GWSBean bean)
    {
        if (bean == null)
        {
            return clone();
        }
        // The parent copy fills the given bean in place; its return value is ignored because bean
        // already has the GWS type.
        super.clone(bean);
        return bean;
    }

}
