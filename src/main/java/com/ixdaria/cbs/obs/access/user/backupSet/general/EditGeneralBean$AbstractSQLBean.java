/*
 * Holds a SQL backup set's connection settings as plain strings, along with the applied module.
 * Subclasses supply the privilege names, the dump path resource and the set type. Each subclass
 * declares itself as T, so clone() returns its own type. clone(T) fills a bean the subclass
 * creates and gives it its own copy of the applied module.
 */
package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.cbs.obs.policy.values.AppliedModuleBean;

import org.apache.struts.action.ActionForm;

/**
 * Struts form for the connection settings of a SQL server backup set (MySQL, MariaDB): the
 * server's home, host, port, login, password and JDBC driver, with the applied module. Each kind
 * names its privileges, its dump program and its backup set type.
 */
public abstract class EditGeneralBean$AbstractSQLBean<T extends EditGeneralBean$AbstractSQLBean<T>> extends ActionForm
{
    private String home;

    private String host;

    /**
     * Kept as text; nothing here parses the port or checks its range.
     */
    private String port;

    private String loginID;

    private String password;

    private String driverName;

    private AppliedModuleBean appliedModule;

    /**
     * Every argument except the module is stored as given, null included. The module string is
     * always wrapped in a new AppliedModuleBean, so appliedModule is never null right after
     * construction.
     */
    protected EditGeneralBean$AbstractSQLBean(String home, String host, String port, String loginID, String password, String driverName,
        String appliedModule)
    {
        this.home = home;
        this.host = host;
        this.port = port;
        this.loginID = loginID;
        this.password = password;
        this.driverName = driverName;
        this.appliedModule = new AppliedModuleBean(appliedModule);
    }

    public abstract String getWritePrivilegeName();

    public abstract String getReadPrivilegeName();

    public abstract String getDumpPathResource();

    public abstract String getBackupSetType();

    @Override
    public abstract T clone();

    /**
     * Copies these settings into bean and returns it.
     */
    protected T clone(T bean)
    {
        bean.setHome(home);
        bean.setHost(host);
        bean.setPort(port);
        bean.setLoginID(loginID);
        bean.setPassword(password);
        bean.setDriverName(driverName);
        // The module is cloned so edits to the copy leave this bean unchanged, and a null module
        // stays null. The string fields can be shared because strings are immutable.
        bean.setAppliedModule((appliedModule == null) ? null : appliedModule.clone());
        return bean;
    }

    public String getHome()
    {
        return home;
    }

    public void setHome(String home)
    {
        this.home = home;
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

    public String getDriverName()
    {
        return driverName;
    }

    public void setDriverName(String driverName)
    {
        this.driverName = driverName;
    }

    public AppliedModuleBean getAppliedModule()
    {
        return appliedModule;
    }

    /**
     * Stores the given object itself rather than a copy, and accepts null, which clone(T) then
     * carries over.
     */
    public void setAppliedModule(AppliedModuleBean appliedModule)
    {
        this.appliedModule = appliedModule;
    }
}
