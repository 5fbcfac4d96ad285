package com.ixdaria.cbs.obs.access;

import org.apache.struts.action.ActionForm;

/**
 * The state of the backup-user access pages in the session ("ShowAccessBean"): whether the user
 * groups of the edited user are to be read again from the server (a dialog that changed the edited
 * user's groups clears it, so that the change is kept until saved).
 */
public class ShowAccessBean extends ActionForm
{
    /**
     * Starts true, so the first visit reads the groups from the server.
     */
    private boolean reloadUserGroupList = true;

    public boolean isReloadUserGroupList()
    {
        return reloadUserGroupList;
    }

    public void setReloadUserGroupList(boolean reloadUserGroupList)
    {
        this.reloadUserGroupList = reloadUserGroupList;
    }
}
