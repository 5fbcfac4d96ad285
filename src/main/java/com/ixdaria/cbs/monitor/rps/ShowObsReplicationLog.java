package com.ixdaria.cbs.monitor.rps;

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
 * The replication log page of a signed-in system user: the replication sender's log: what this server sent to its replication receiver, by backup user and backup set, newest first.
 */
public class ShowObsReplicationLog extends ListTable<ObsReplicationLogView>
{
    @Override
    public ArrayList<ObsReplicationLogView> getViews(Connection conn, HttpServletRequest request)
    {
        // The page always offers just the fixed default views.
        return ObsReplicationLogView.getViewList();
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Without the "system" session attribute the visitor is sent to the system sign-in page
        // and no log is read.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        return super.execute(mapping, form, request, response);
    }
}
