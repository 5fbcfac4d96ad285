/*
 * Form bean for a cloud file backup set's general settings: a mode, run-on-server and proxy flags,
 * a read flag and a nested destination bean. reset clears the two checkbox flags on every request.
 * It then resets the nested destination unless EditTabs reports that the edit-general wizard page
 * needs no reset. clone and clone(bean) copy every field into a target bean, deep-copying the
 * destination through its own clone.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.obs.access.user.backupSet.destination.EditDestinationBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class EditGeneralBean$CloudFileBean extends ActionForm
{
    private String mode;

    private boolean runOnServer;

    private EditDestinationBean editDestinationBean;

    private boolean useProxy;

    private boolean enableRead;

    public EditGeneralBean$CloudFileBean()
    {
        // Defaults: empty mode, run on server and proxy off, a fresh destination bean, and
        // enableRead on.
        this("", false, new EditDestinationBean(), false, true);
    }

    public EditGeneralBean$CloudFileBean(String mode, boolean runOnServer, EditDestinationBean editDestinationBean, boolean useProxy, boolean enableRead)
    {
        this.mode = mode;
        this.runOnServer = runOnServer;
        this.editDestinationBean = editDestinationBean;
        this.useProxy = useProxy;
        this.enableRead = enableRead;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public boolean isRunOnServer()
    {
        return runOnServer;
    }

    public void setRunOnServer(boolean runOnServer)
    {
        this.runOnServer = runOnServer;
    }

    public EditDestinationBean getEditDestinationBean()
    {
        return editDestinationBean;
    }

    public void setEditDestinationBean(EditDestinationBean editDestinationBean)
    {
        this.editDestinationBean = editDestinationBean;
    }

    public boolean isUseProxy()
    {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy)
    {
        this.useProxy = useProxy;
    }

    public boolean isEnableRead()
    {
        return enableRead;
    }

    public void setEnableRead(boolean enableRead)
    {
        this.enableRead = enableRead;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Cleared before the early return so that, whichever way the check goes, these booleans
        // end up true only if the incoming request sets them again.
        setRunOnServer(false);
        setUseProxy(false);

        // When this check is true, the nested destination keeps its current values.
        if (EditTabs.isReset4NoIframe(request, IConstant$ParentAction.getUrlList(IConstant$ParentAction.OBS_ACCESS_USER_BACKUPSET_ADDWIZARD_EDITGENERAL)))
        {
            return;
        }

        getEditDestinationBean().reset(mapping, request);
    }

    @Override
    public EditGeneralBean$CloudFileBean clone()
    {
        return clone(new EditGeneralBean$CloudFileBean());
    }

    public EditGeneralBean$CloudFileBean clone(EditGeneralBean$CloudFileBean bean)
    {
        // A null target falls back to the no-argument clone, which builds a fresh default bean and
        // fills it.
        if (bean == null)
        {
            return clone();
        }

        bean.setMode(getMode());
        bean.setRunOnServer(isRunOnServer());
        // The destination is cloned rather than shared, so edits on the copy leave this bean's
        // destination untouched.
        bean.setEditDestinationBean(getEditDestinationBean().clone());
        bean.setUseProxy(isUseProxy());
        bean.setEnableRead(isEnableRead());

        return bean;
    }

}
