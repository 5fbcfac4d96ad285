/*
 * As a Struts ActionForm, its fields are filled through these setters from the request parameters
 * loginName and password.
 */
package com.ixdaria.cbs;

import org.apache.struts.action.ActionForm;

/**
 * The sign-in form: login name and password.
 */
public class LogonBean extends ActionForm
{
    private String loginName;

    private String password;

    public String getLoginName()
    {
        return loginName;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }
}
