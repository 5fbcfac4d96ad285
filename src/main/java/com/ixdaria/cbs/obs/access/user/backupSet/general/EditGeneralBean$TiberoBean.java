package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;
import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean$Page;

import org.apache.struts.action.ActionForm;

/**
 * Form bean for a Tibero backup set's general settings. It holds connection fields (home, login,
 * password, host, port, sid), a last archived log name, an option flag, a mode, read and read-only
 * flags, and an applied-module bean for the Tibero page. reset is not overridden. clone and
 * clone(bean) copy all twelve fields into a target, deep-copying only the applied module.
 */
public class EditGeneralBean$TiberoBean extends ActionForm
{
    private String home;

    private String loginID;

    /**
     * Held as a plain string and copied as-is into clones.
     */
    private String password;

    private String host;

    /**
     * Kept as a string, so no numeric range is checked here; the default is empty.
     */
    private String port;

    private String sid;

    private String lastArchivedLogName;

    private boolean enableOption;

    private String mode;

    private AppliedModuleBean appliedModule;

    private boolean enableRead;

    private boolean readOnly;

    public EditGeneralBean$TiberoBean()
    {
        this("", "SYS", "", "127.0.0.1", "", "", "", true, "", new AppliedModuleBean(AppliedModuleBean$Page.TIBERO.getName()), true, false);
    }

    /**
     * Twelve parameters are assigned one to one. Because most are strings, callers must keep this
     * exact order: a swapped host and port would compile without error.
     */
    public EditGeneralBean$TiberoBean(String home,
                      String loginID,
                      String password,
                      String host,
                      String port,
                      String sid,
                      String lastArchivedLogName,
                      boolean enableOption,
                      String mode,
                      AppliedModuleBean appliedModule,
                      boolean enableRead,
                      boolean readOnly)
    {
        this.home = home;
        this.loginID = loginID;
        this.password = password;
        this.host = host;
        this.port = port;
        this.sid = sid;
        this.lastArchivedLogName = lastArchivedLogName;
        this.enableOption = enableOption;
        this.mode = mode;
        this.appliedModule = appliedModule;
        this.enableRead = enableRead;
        this.readOnly = readOnly;
    }

    public String getHome()
    {
        return home;
    }

    public void setHome(String home)
    {
        this.home = home;
    }

    public String getLoginID()
    {
        return loginID;
    }

    public void setLoginID(String loginID)
    {
        this.loginID = loginID;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public String getPort()
    {
        return port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public String getSid()
    {
        return sid;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    public boolean isEnableOption()
    {
        return enableOption;
    }

    public void setEnableOption(boolean enableOption)
    {
        this.enableOption = enableOption;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public String getLastArchivedLogName()
    {
        return lastArchivedLogName;
    }

    public void setLastArchivedLogName(String lastArchivedLogName)
    {
        this.lastArchivedLogName = lastArchivedLogName;
    }

    public AppliedModuleBean getAppliedModule()
    {
        return appliedModule;
    }

    public void setAppliedModule(AppliedModuleBean appliedModule)
    {
        this.appliedModule = appliedModule;
    }

    public boolean isEnableRead()
    {
        return enableRead;
    }

    public void setEnableRead(boolean enableRead)
    {
        this.enableRead = enableRead;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    @Override
    public EditGeneralBean$TiberoBean clone()
    {
        return clone(new EditGeneralBean$TiberoBean());
    }

    public EditGeneralBean$TiberoBean clone(EditGeneralBean$TiberoBean bean)
    {
        if (bean == null)
        {
            // A null target is replaced by a fresh default bean from clone().
            return clone();
        }

        // Strings are copied by reference; since they are immutable, later setter calls on either
        // bean do not affect the other.
        bean.setHome(getHome());
        bean.setLoginID(getLoginID());
        bean.setPassword(getPassword());
        bean.setHost(getHost());
        bean.setPort(getPort());
        bean.setSid(getSid());
        bean.setLastArchivedLogName(getLastArchivedLogName());
        bean.setEnableOption(isEnableOption());
        bean.setMode(getMode());
        // Null stays null; otherwise the module is cloned, so the two beans do not share it.
        bean.setAppliedModule(getAppliedModule() == null ? null : getAppliedModule().clone());
        bean.setEnableRead(isEnableRead());
        bean.setReadOnly(isReadOnly());

        return bean;
    }

}
