package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.afc.cloud.IConstant$Cloud;
import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.cbs.IConstant$ParentAction;
import com.ixdaria.cbs.obs.access.user.backupSet.destination.EditDestinationBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for an Office 365 backup set's general settings, and the base of the Google Workspace
 * bean: a mode, run-on-server and proxy flags, a read flag and a nested destination bean. reset
 * always resets the destination first. It then clears the proxy and run-on-server flags unless
 * EditTabs reports that the edit-backup-source wizard page needs no reset. clone and clone(bean)
 * copy all five fields into a target, deep-copying the destination.
 */
public class EditGeneralBean$Office365Bean extends ActionForm
{
    private String mode;

    private boolean runOnServer;

    private EditDestinationBean editDestinationBean;

    private boolean useProxy;

    private boolean enableRead;

    public EditGeneralBean$Office365Bean()
    {
        // The default destination is built with the Exchange cloud type and false; subclasses pass
        // their own destination through the five-argument constructor.
        this("", false, new EditDestinationBean(IConstant$Cloud.Exchange.name(), false), false, true);
    }

    public EditGeneralBean$Office365Bean(String mode, boolean runOnServer, EditDestinationBean editDestinationBean, boolean useProxy, boolean enableRead)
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
        // Guarded because the destination may have been set to null through the setter or the
        // constructor.
        if (editDestinationBean != null)
        {
            editDestinationBean.reset(mapping, request);
        }

        // Here the flags are cleared only after this check, so a true result leaves them at their
        // current values.
        if (EditTabs.isReset4NoIframe(request, IConstant$ParentAction.getUrlList(IConstant$ParentAction.OBS_ACCESS_USER_BACKUPSET_ADDWIZARD_EDITBACKUPSOURCE)))
        {
            return;
        }

        setUseProxy(false);
        setRunOnServer(false);
    }

    @Override
    public EditGeneralBean$Office365Bean clone()
    {
        return clone(new EditGeneralBean$Office365Bean());
    }

    public EditGeneralBean$Office365Bean clone(EditGeneralBean$Office365Bean bean)
    {
        if (bean == null)
        {
            // A null target falls back to clone(). Since clone() is overridden, on a GWS bean this
            // yields a GWS copy.
            return clone();
        }

        bean.setMode(getMode());
        bean.setRunOnServer(isRunOnServer());
        // Cloned so the copy gets its own destination object.
        bean.setEditDestinationBean(getEditDestinationBean().clone());
        bean.setUseProxy(isUseProxy());
        bean.setEnableRead(isEnableRead());

        return bean;
    }

}
