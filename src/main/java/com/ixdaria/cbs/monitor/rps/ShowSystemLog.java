package com.ixdaria.cbs.monitor.rps;

import com.ixdaria.atl.jsp.IConstant$LogicalComparator;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.cbs.monitor.cbs.ListSystemLogView;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.util.ArrayList;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The activities log of the replication logs (the server's system log, which its replication and
 * its receivers write to) for a signed-in system user, newest first; with the request parameter
 * date (yyyy-MM-dd) only the entries of that day.
 */
public class ShowSystemLog extends ListTable<ListSystemLogView>
{
    /**
     * The form the date parameter must take, such as 2-digit month and day after a 4-digit year.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    @Override
    public ArrayList<ListSystemLogView> getViews(Connection conn, HttpServletRequest request)
    {
        return ListSystemLogView.getViewList();
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            // Without the "system" session attribute the visitor is sent to the system sign-in
            // page and no log is read.
            return getActionForward(mapping, "system-logon", request, response);
        }
        String date = request.getParameter("date");
        // An absent or empty date leaves the form's current view as it is. A given date replaces
        // it with a view holding one BETWEEN criterion on LOG_TIME for that day. This must happen
        // before the base class builds the list.
        if ((date != null) && !"".equals(date))
        {
            ((ListTableBean) form).setCurrentView(new ListSystemLogView(-1, date, ListSystemLogView.TABLE_SQL,
                new ShowSystemLog$1(ListSystemLogView.LOG_TIME_COLUMN, IConstant$LogicalComparator.BETWEEN, date, DATE_PATTERN)));
        }
        return super.execute(mapping, form, request, response);
    }
}
