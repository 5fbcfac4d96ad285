package com.ixdaria.cbs.system.config.accounts;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.system.config.IndexBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The system users list, the first page after a system user signs in: the first page of the
 * SYS_USER table's rows in the list table of the configuration bean. Its page (015's
 * listSysUser.jsp) is the list table alone, which then makes the whole page (request attribute
 * ListTablePage).
 */
public class ListSysUser extends StrutsAction<ListSysUser>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws Exception
    {
        // Without the session's "system" attribute, the request goes to the sign-in page. It does
        // so before the form is cast or the database is touched.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        IndexBean bean = (IndexBean) form;
        // The table is built on SysUserView's views and opens on ALL_VIEW at page 1. The last
        // argument is the message key of its title.
        ListTableBean table = new ListTableBean(null, null, null, SysUserView.getViewList(), SysUserView.ALL_VIEW, 1, 1, null, null, null,
            null, 0, 0, "jsp.system.config.accounts.SystemUsers");
        // The connection closes once the first page is loaded, even when loading throws.
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            ListTable.loadPage(conn, table, 1);
        }
        bean.getEditConfigBean().setSysUserTable(table);
        request.setAttribute("ListTablePage", Boolean.TRUE);
        return getActionForward(mapping, "success", request, response);
    }
}
