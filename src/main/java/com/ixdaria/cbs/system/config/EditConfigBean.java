package com.ixdaria.cbs.system.config;

import com.ixdaria.atl.jsp.ListTableBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;

/**
 * The server configuration shown on the configuration pages; here its system users table.
 */
public class EditConfigBean extends ActionForm
{
    private ListTableBean sysUserTable;

    /**
     * Final and created once, with no setter, so callers change the hosts through the list this
     * getter returns.
     */
    private final List<EditConfigBean$ProxyExcludeHostBean> proxyExcludeHosts = new ArrayList<EditConfigBean$ProxyExcludeHostBean>();

    /**
     * The hosts the server reaches without its proxy.
     */
    public List<EditConfigBean$ProxyExcludeHostBean> getProxyExcludeHostsCol()
    {
        // The list itself, not a copy: adding or removing here changes the form.
        return proxyExcludeHosts;
    }

    public ListTableBean getSysUserTable()
    {
        return sysUserTable;
    }

    public void setSysUserTable(ListTableBean sysUserTable)
    {
        this.sysUserTable = sysUserTable;
    }
}
