/*
 * Serves the backup errors list through ListTable. execute sends a session without a system user
 * to the "system-logon" forward and otherwise hands the request to ListTable, which gets its views
 * from ShowBackupErrorView.
 */
package com.ixdaria.cbs.monitor.obs;

import com.ixdaria.atl.jsp.ListTable;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The backup errors page of a signed-in system user: the errors the system log holds for backup users, newest first.
 */
public class ShowBackupError extends ListTable<ShowBackupErrorView>
{
    @Override
    public ArrayList<ShowBackupErrorView> getViews(Connection conn, HttpServletRequest request)
    {
        // The connection and request are not used, so every caller gets the same list, built from
        // the single default view.
        return ShowBackupErrorView.getViewList();
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Only whether the session attribute "system" is present is checked, not its value or
        // type; any non-null object lets the request through.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        return super.execute(mapping, form, request, response);
    }
}
