/*
 * Struts action for pages of a signed-in system user; anyone else goes to the system-logon
 * forward. Otherwise the inherited execute runs first. When it yields no forward and the form is a
 * ListTableBean, the form's first page is loaded from the database and the success forward is
 * returned.
 */
package com.ixdaria.atl.jsp;

import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of a page of a signed-in system user: runs the form's trigger; a list form
 * (ListTableBean) is then loaded from its first page and shown ("success").
 */
public class ListPage<T extends ListPage> extends EditTabs<T>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // getSession() creates a session when none exists, so the check always has a session whose
        // "system" attribute it can read.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        // A forward from the inherited execute wins. A form that is not a ListTableBean has
        // nothing to load, so its null forward is returned as is.
        if ((forward != null) || !(form instanceof ListTableBean))
        {
            return forward;
        }
        try (Connection conn = ObsManager.getDbsManager().getConnection())
        {
            // Always page 1, whereas ListTable.execute keeps the bean's current page.
            ListTable.loadPage(conn, (ListTableBean) form, 1);
        }
        catch (Exception e)
        {
            // Any failure of the connection or the load surfaces as a ServletException that names
            // this class.
            throw new ServletException("[" + getClass().getSimpleName() + ".execute] Failed to load the list", e);
        }
        return getActionForward(mapping, "success", request, response);
    }
}
