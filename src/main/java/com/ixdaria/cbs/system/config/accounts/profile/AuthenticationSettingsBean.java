/*
 * Holds the kind of account, fixed when the bean is made, and a nested applied-scope bean that can
 * be replaced. clone gives a copy of the same kind with its own scope copy. reset passes through
 * to the scope bean so that its fields are cleared before a form fills them.
 */
package com.ixdaria.cbs.system.config.accounts.profile;

import com.ixdaria.cbs.mfa.ListMobileBean$Type;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The two-factor sign-in settings of an account (the kind of account its mobile devices belong to):
 * where the second factor applies (the API, the web console).
 */
public class AuthenticationSettingsBean extends ActionForm
{
    /**
     * Final with no setter, so form population cannot change it, and clone passes the same value
     * on.
     */
    private final ListMobileBean$Type type;

    private AuthenticationSettingsBean$AppliedScopeBean appliedScope = new AuthenticationSettingsBean$AppliedScopeBean();

    public AuthenticationSettingsBean(ListMobileBean$Type type)
    {
        this.type = type;
    }

    public ListMobileBean$Type getType()
    {
        return type;
    }

    public AuthenticationSettingsBean$AppliedScopeBean getAppliedScope()
    {
        return appliedScope;
    }

    public void setAppliedScope(AuthenticationSettingsBean$AppliedScopeBean appliedScope)
    {
        this.appliedScope = appliedScope;
    }

    @Override
    public AuthenticationSettingsBean clone()
    {
        AuthenticationSettingsBean bean = new AuthenticationSettingsBean(type);
        // Deep copy: the clone gets its own copy of the scope, so changing one bean's scope does
        // not touch the other's. A null scope stays null.
        bean.setAppliedScope((appliedScope == null) ? null : appliedScope.clone());
        return bean;
    }

    @Override
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // The null check is needed because setAppliedScope accepts null.
        if (appliedScope != null)
        {
            appliedScope.reset(mapping, request);
        }
    }
}
