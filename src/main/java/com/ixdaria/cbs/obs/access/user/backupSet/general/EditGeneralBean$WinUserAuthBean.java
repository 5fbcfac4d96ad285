package com.ixdaria.cbs.obs.access.user.backupSet.general;

import com.ixdaria.cbs.obs.policy.values.AppliedModulesBean;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form bean for a backup set's Windows user authentication settings: domain, username and
 * password, view, visit, read-only, enabled and compulsory flags, and an applied-modules bean.
 * reset resets the applied modules when present and then always clears the enabled and compulsory
 * flags, so after a submission they are true only if the request sets them. clone and clone(bean)
 * copy all nine fields into a target, the applied modules through their own clone.
 */
public class EditGeneralBean$WinUserAuthBean extends ActionForm
{
    private String domain;

    private String username;

    private String password;

    private boolean view;

    private AppliedModulesBean appliedModules;

    private boolean visit;

    private boolean readOnly;

    private boolean enabled;

    private boolean winAuthCompulsory;

    public EditGeneralBean$WinUserAuthBean()
    {
        // Defaults: enabled on, compulsory off, empty domain, username and password, view on, a
        // fresh applied-modules bean, visit off and readOnly off.
        this(true, false, "", "", "", true, new AppliedModulesBean(), false, false);
    }

    /**
     * Parameter order differs from field order: enabled and winAuthCompulsory come first, then the
     * credentials, so positional callers must follow this signature.
     */
    public EditGeneralBean$WinUserAuthBean(boolean enabled, boolean winAuthCompulsory, String domain, String username, String password, boolean view, AppliedModulesBean appliedModules, boolean visit, boolean readOnly)
    {
        this.domain = domain;
        this.username = username;
        this.password = password;
        this.view = view;
        this.appliedModules = appliedModules;
        this.visit = visit;
        this.readOnly = readOnly;
        this.enabled = enabled;
        this.winAuthCompulsory = winAuthCompulsory;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public boolean isView()
    {
        return view;
    }

    public void setView(boolean view)
    {
        this.view = view;
    }

    public AppliedModulesBean getAppliedModules()
    {
        return appliedModules;
    }

    public void setAppliedModules(AppliedModulesBean appliedModules)
    {
        this.appliedModules = appliedModules;
    }

    public boolean isVisit()
    {
        return visit;
    }

    public void setVisit(boolean visit)
    {
        this.visit = visit;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isWinAuthCompulsory()
    {
        return winAuthCompulsory;
    }

    public void setWinAuthCompulsory(boolean winAuthCompulsory)
    {
        this.winAuthCompulsory = winAuthCompulsory;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // The null check is needed because setAppliedModules and the constructor both accept null.
        if (appliedModules != null)
        {
            appliedModules.reset(mapping, request);
        }
        // The default constructor turns enabled on, but reset turns it off, so a bean that goes
        // through reset and gets no enabled value from the request ends up disabled.
        setEnabled(false);
        setWinAuthCompulsory(false);
    }

    @Override
    public EditGeneralBean$WinUserAuthBean clone()
    {
        return clone(new EditGeneralBean$WinUserAuthBean());
    }

    public EditGeneralBean$WinUserAuthBean clone(EditGeneralBean$WinUserAuthBean bean)
    {
        if (bean == null)
        {
            // A null target is replaced by a fresh default bean from clone().
            return clone();
        }

        bean.setDomain(getDomain());
        bean.setUsername(getUsername());
        bean.setPassword(getPassword());
        bean.setView(isView());
        // Null stays null; otherwise the applied modules are cloned.
        bean.setAppliedModules(getAppliedModules() == null ? null : getAppliedModules().clone());
        bean.setVisit(isVisit());
        bean.setReadOnly(isReadOnly());
        bean.setEnabled(isEnabled());
        bean.setWinAuthCompulsory(isWinAuthCompulsory());

        return bean;
    }

}
