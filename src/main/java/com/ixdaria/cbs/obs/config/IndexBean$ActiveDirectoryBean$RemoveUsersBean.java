package com.ixdaria.cbs.obs.config;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Whether the server removes the backup users whose Active Directory accounts are gone (deleted
 * users) or disabled (disabled users): one checkbox of the Active Directory settings.
 */
public class IndexBean$ActiveDirectoryBean$RemoveUsersBean extends ActionForm
{
    /**
     * false until set; reset clears it again on each request.
     */
    private boolean enable;

    public boolean isEnable()
    {
        return enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    /** An unticked checkbox is not sent: cleared before the form is filled. */
    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        enable = false;
    }

    @Override
    public IndexBean$ActiveDirectoryBean$RemoveUsersBean clone()
    {
        // A separate bean with the same flag, so changing one leaves the other as it was.
        IndexBean$ActiveDirectoryBean$RemoveUsersBean bean = new IndexBean$ActiveDirectoryBean$RemoveUsersBean();
        bean.setEnable(enable);
        return bean;
    }
}
