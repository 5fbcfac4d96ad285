/*
 * A redirector login kept as a Key whose login-name and password values are set when it is
 * constructed; a value of the wrong type reads as a null name or as a failed authentication.
 */
package com.ixdaria.rdr.core.role;

import com.ixdaria.afc.cxp.Key;
import com.ixdaria.afc.cxp.SettingException$InvalidValueTypeExpt;

/**
 * A system user of the redirector: its login name and password.
 */
public class SysUser extends Key
{
    private SysUser()
    {
        this(null, null);
    }

    public SysUser(String loginName, String password)
    {
        super("com.ixdaria.rdr.core.role.SysUser");
        updateValue("login-name", loginName);
        updateValue("password", password);
    }

    public String getLoginName()
    {
        try
        {
            return getStringValue("login-name");
        }
        catch (SettingException$InvalidValueTypeExpt e)
        {
            return null;
        }
    }

    /**
     * True for this user's login name and its (non-empty) password.
     */
    public boolean authenticate(String loginName, String password)
    {
        try
        {
            String pwd = getStringValue("password");
            // Fails on a null login name, on a name that differs, and on a null or empty stored
            // password, so a user made without a password never authenticates, even when an empty
            // one is given.
            return (loginName != null) && loginName.equals(getLoginName()) && (pwd != null) && !pwd.isEmpty() && pwd.equals(password);
        }
        catch (SettingException$InvalidValueTypeExpt e)
        {
            return false;
        }
    }
}
