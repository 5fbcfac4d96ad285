package com.ixdaria.cbs.system.config;

import com.ixdaria.atl.jsp.ListTableBean;

import org.apache.struts.action.ActionForm;

/**
 * The server configuration shown on the configuration pages; here its system users table.
 */
public class EditConfigBean extends ActionForm
{
    private ListTableBean sysUserTable;

    public ListTableBean getSysUserTable()
    {
        return sysUserTable;
    }

    public void setSysUserTable(ListTableBean sysUserTable)
    {
        this.sysUserTable = sysUserTable;
    }
}
