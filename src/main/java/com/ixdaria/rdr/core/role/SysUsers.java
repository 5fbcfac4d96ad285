package com.ixdaria.rdr.core.role;

import com.ixdaria.afc.cxp.Key;

/**
 * The root key of the redirector's system users file: one SysUser sub key per system user.
 */
public class SysUsers extends Key
{
    private SysUsers()
    {
        this(null);
    }

    public SysUsers(String id)
    {
        // As with SysUser, the key's name is this class's full name.
        super("com.ixdaria.rdr.core.role.SysUsers", false, true);
        setID(id);
    }
}
