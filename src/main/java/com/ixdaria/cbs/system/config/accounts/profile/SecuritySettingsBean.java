package com.ixdaria.cbs.system.config.accounts.profile;

import org.apache.struts.action.ActionForm;

/**
 * The security settings of a system user's profile, a part of its general settings (GeneralBean).
 */
public class SecuritySettingsBean extends ActionForm
{
    /**
     * This class declares no fields, so a new instance serves as its copy; inherited form state is
     * not carried over.
     */
    @Override
    public SecuritySettingsBean clone()
    {
        return new SecuritySettingsBean();
    }
}
