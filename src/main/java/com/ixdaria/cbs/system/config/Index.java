package com.ixdaria.cbs.system.config;

import com.ixdaria.atl.jsp.EditTabs;
import com.ixdaria.atl.jsp.IConstant$Column;
import com.ixdaria.atl.jsp.ITrigger;
import com.ixdaria.atl.jsp.ListTable;
import com.ixdaria.atl.jsp.ListTableBean;
import com.ixdaria.atl.jsp.ListTableColumn;
import com.ixdaria.atl.jsp.ListTableRow;
import com.ixdaria.cbs.SystemInfo;
import com.ixdaria.cbs.system.config.email.AdminContactView;
import com.ixdaria.cbs.system.config.email.ListEmailServerSettingsBean;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action of the configuration's administrator contacts (ListAdminContactsBean, the rows of
 * the ADMIN_CONTACT table) for a signed-in system user: CREATE_ADMIN_CONTACT_ACTION adds the contact
 * of the request parameters name, email and encryptEmail (Y/N) owned by the signed-in user;
 * DELETE_ADMIN_CONTACT_ACTION removes the contacts whose ids the parameter id names. With the form
 * ListEmailServerSettingsBean, the same for the SMTP servers (table EMAIL_SERVER). The page then
 * shows the list ("success").
 */
public class Index extends EditTabs<Index>
{
    public static final ITrigger<Index> CREATE_ADMIN_CONTACT_ACTION = (action, mapping, form, request, response) ->
    {
        String name = request.getParameter("name");
        String email = request.getParameter("email");
        if ((name != null) && !"".equals(name.trim()) && (email != null) && !"".equals(email.trim()))
        {
            try (Connection conn = ObsManager.getDbsManager().getConnection();
                PreparedStatement ps = conn.prepareStatement("INSERT INTO ADMIN_CONTACT (NAME, EMAIL, ENCRYPT_EMAIL, OWNER) VALUES (?, ?, ?, ?)"))
            {
                ps.setString(1, name.trim());
                ps.setString(2, email.trim());
                ps.setString(3, "Y".equalsIgnoreCase(request.getParameter("encryptEmail")) ? "Y" : "N");
                ps.setString(4, ((SystemInfo) request.getSession().getAttribute("system")).getName());
                ps.executeUpdate();
            }
        }
        return null;
    };

    public static final ITrigger<Index> DELETE_ADMIN_CONTACT_ACTION = (action, mapping, form, request, response) ->
    {
        String[] ids = request.getParameterValues("id");
        if (ids != null)
        {
            try (Connection conn = ObsManager.getDbsManager().getConnection();
                PreparedStatement ps = conn.prepareStatement("DELETE FROM ADMIN_CONTACT WHERE ID = ?"))
            {
                for (String id : ids)
                {
                    ps.setLong(1, Long.parseLong(id));
                    ps.executeUpdate();
                }
            }
        }
        return null;
    };

    /**
     * Adds the SMTP server of the request parameters host, port (by default 25), loginName,
     * password and tls (Y/N); enabled.
     */
    public static final ITrigger<Index> CREATE_EMAIL_SERVER_SETTING_ACTION = (action, mapping, form, request, response) ->
    {
        String host = request.getParameter("host");
        if ((host != null) && !"".equals(host.trim()))
        {
            String port = request.getParameter("port");
            try (Connection conn = ObsManager.getDbsManager().getConnection();
                PreparedStatement ps = conn.prepareStatement("INSERT INTO EMAIL_SERVER (HOST, PORT, LOGIN_NAME, PASSWORD, TLS) VALUES (?, ?, ?, ?, ?)"))
            {
                ps.setString(1, host.trim());
                ps.setInt(2, ((port == null) || "".equals(port.trim())) ? 25 : Integer.parseInt(port.trim()));
                ps.setString(3, (request.getParameter("loginName") == null) ? "" : request.getParameter("loginName"));
                ps.setString(4, (request.getParameter("password") == null) ? "" : request.getParameter("password"));
                ps.setString(5, "Y".equalsIgnoreCase(request.getParameter("tls")) ? "Y" : "N");
                ps.executeUpdate();
            }
        }
        return null;
    };

    /**
     * Removes the SMTP servers whose ids the parameter id names.
     */
    public static final ITrigger<Index> DELETE_EMAIL_SERVER_SETTING_ACTION = (action, mapping, form, request, response) ->
    {
        String[] ids = request.getParameterValues("id");
        if (ids != null)
        {
            try (Connection conn = ObsManager.getDbsManager().getConnection();
                PreparedStatement ps = conn.prepareStatement("DELETE FROM EMAIL_SERVER WHERE ID = ?"))
            {
                for (String id : ids)
                {
                    ps.setLong(1, Long.parseLong(id));
                    ps.executeUpdate();
                }
            }
        }
        return null;
    };

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try
        {
            if (form instanceof ListEmailServerSettingsBean)
            {
                try (Connection conn = ObsManager.getDbsManager().getConnection())
                {
                    ListTable.loadPage(conn, (ListTableBean) form, 1);
                }
            }
            else
            {
                loadAdminContacts((ListTableBean) form);
            }
        }
        catch (Exception e)
        {
            throw new ServletException("[Index.execute] Failed to load the list", e);
        }
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * The contacts into the bean's rows, each column by its id (two columns share the name Email).
     */
    static void loadAdminContacts(ListTableBean bean) throws Exception
    {
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT ID, NAME, EMAIL, ENCRYPT_EMAIL, OWNER FROM ADMIN_CONTACT ORDER BY ID");
            ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                List<ListTableColumn> cols = new ArrayList<ListTableColumn>();
                for (IConstant$Column c : bean.getCurrentView().getLayout())
                {
                    long col = c.getColumnSpec().getId();
                    cols.add(new ListTableColumn(c, (col == AdminContactView.idColumn.getId()) ? (Object) rs.getLong(1) : rs.getString((int) col + 1)));
                }
                rows.add(new ListTableRow(cols, rs.getLong(1), false, true, false));
            }
        }
        bean.setRows(rows);
        bean.setCurrentPage(1);
    }
}
