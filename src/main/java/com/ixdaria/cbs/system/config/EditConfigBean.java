package com.ixdaria.cbs.system.config;

import com.ixdaria.cbs.account.Admin;

import java.util.List;

/**
 * The server configuration shown on the configuration pages; here its system users table.
 */
public class EditConfigBean
{
    private List<Admin> sysUserTable;

    public List<Admin> getSysUserTable()
    {
        return sysUserTable;
    }

    public void setSysUserTable(List<Admin> sysUserTable)
    {
        this.sysUserTable = sysUserTable;
    }
}
