/*
 * Prepares the replication receiver's configuration page. After the system-session check and any
 * forward from super.execute, execute turns each email server of the form's EditServerConfigBean
 * into a list row with six columns: the hidden id, then host, port, TLS, user and enabled. It
 * wraps the rows in a new ListEmailServersBean, attaches that list to the configuration, and
 * stores both in the session before forwarding to success.
 */
package com.ixdaria.cbs.rps.config;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.rps.config.system.EditServerConfigBean;
import com.ixdaria.cbs.rps.config.system.ListEmailServersBean;
import com.ixdaria.cbs.system.config.email.EmailServerSettingView;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the replication receiver's configuration for a signed-in system user: shows its
 * server configuration, the email servers of the session's RpsConfigIndexBean as the rows of the
 * email server list (kept in the session as ListEmailServersBean, whose delete trigger removes the
 * checked ones), and hands on to the server configuration page ("success").
 */
public class Index extends EditTabs<Index>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Without a system user in the session, the request goes to the logon page and no
        // configuration is read.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        EditServerConfigBean config = ((IndexBean) form).getEditServerConfigBean();
        // The rows are rebuilt from the configuration's current email servers on each pass that
        // reaches this point; an empty collection gives an empty list.
        ArrayList<ListTableRow> rows = new ArrayList<ListTableRow>();
        for (EditServerConfigBean.EmailServerBean server : config.getEmailServersCol())
        {
            ArrayList<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_ID, false, true), server.getId()));
            cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_HOST, true, false), server.getHost()));
            cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_PORT, true, false), server.getPort()));
            cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_TLS, true, false), server.isTls()));
            cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_USER, true, false), server.getUser()));
            cols.add(new ListTableColumn(new IConstant$Column(EmailServerSettingView.COL_ENABLED, true, false), server.isEnabled()));
            // Each row is keyed by the server's id, the same value as its hidden ID column.
            rows.add(new ListTableRow(cols, server.getId(), false, true, false));
        }
        ListEmailServersBean list = new ListEmailServersBean();
        list.setRows(rows);
        config.setListEmailServers(list);
        // The same list object is held by the configuration and by the session, so a change made
        // through either is seen through the other.
        request.getSession().setAttribute("ListEmailServersBean", list);
        request.getSession().setAttribute("RpsEditServerConfigBean", config);
        return getActionForward(mapping, "success", request, response);
    }
}
