/*
 * Serves the configuration list pages: administrator contacts and SMTP servers kept in database
 * tables, and the connectors of the server's server.xml. Each trigger changes one of these stores
 * from request parameters; execute then fills the form's list from the same store. A server.xml
 * change is made on a DOM parsed fresh for each request and written back whole by writeServerXml.
 * execute checks the session's "system" attribute before EditTabs.execute, so the triggers can
 * read that attribute, and it loads the list only when EditTabs.execute returns no forward.
 */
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
import com.ixdaria.cbs.system.config.system.ListServerSettingsBean;
import com.ixdaria.cbs.system.config.system.ServerSettingView;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.util.Connector;
import com.ixdaria.rdr.core.util.ServerXmlParser;
import com.ixdaria.sxu.element.Connector$Protocol;
import com.ixdaria.sxu.element.IConnectorConstants$JavaTcpSocketAttribute;
import com.ixdaria.sxu.element.IConnectorConstants$StandardAttribute;
import com.ixdaria.obs.core.ObsManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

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
        // Both fields must be non-blank after trimming; otherwise no row is inserted and nothing
        // reports it.
        if ((name != null) && !"".equals(name.trim()) && (email != null) && !"".equals(email.trim()))
        {
            try (Connection conn = ObsManager.getDbsManager().getConnection();
                PreparedStatement ps = conn.prepareStatement("INSERT INTO ADMIN_CONTACT (NAME, EMAIL, ENCRYPT_EMAIL, OWNER) VALUES (?, ?, ?, ?)"))
            {
                ps.setString(1, name.trim());
                ps.setString(2, email.trim());
                // Any value but Y in any case, a missing parameter included, stores N.
                ps.setString(3, "Y".equalsIgnoreCase(request.getParameter("encryptEmail")) ? "Y" : "N");
                // The owner is the signed-in user's name; execute returns to the logon page before
                // any trigger while this attribute is null.
                ps.setString(4, ((SystemInfo) request.getSession().getAttribute("system")).getName());
                ps.executeUpdate();
            }
        }
        return null;
    };

    public static final ITrigger<Index> DELETE_ADMIN_CONTACT_ACTION = (action, mapping, form, request, response) ->
    {
        ListTable.deleteRows(request, "DELETE FROM ADMIN_CONTACT WHERE ID = ?");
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
                // A blank or missing port gives 25 and " 587 " gives 587; a non-numeric port
                // throws NumberFormatException before executeUpdate, so no row is added.
                ps.setInt(2, ((port == null) || "".equals(port.trim())) ? 25 : Integer.parseInt(port.trim()));
                // Missing credentials are stored as empty strings, not NULL, and unlike the host
                // they are not trimmed.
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
        ListTable.deleteRows(request, "DELETE FROM EMAIL_SERVER WHERE ID = ?");
        return null;
    };

    /**
     * Adds a connector to the server's server.xml (Config.serverXmlPath), after its last one: the
     * request parameters port, protocol (by default HTTP/1.1) and address (by default all).
     */
    public static final ITrigger<Index> createTrigger = (action, mapping, form, request, response) ->
    {
        String port = request.getParameter("port");
        if ((port != null) && !"".equals(port.trim()))
        {
            // The whole file is read for each request, so this change is made on top of what is on
            // disk now.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(Config.serverXmlPath));
            NodeList connectors = doc.getElementsByTagName("Connector");
            Element c = doc.createElement("Connector");
            // Parsing and printing the port trims and normalises it, e.g. " 0080 " becomes "80"; a
            // non-numeric port throws before writeServerXml, so the file stays unchanged.
            c.setAttribute("port", String.valueOf(Integer.parseInt(port.trim())));
            String protocol = request.getParameter("protocol");
            c.setAttribute("protocol", ((protocol == null) || "".equals(protocol.trim())) ? Connector$Protocol.HTTP11_AUTO_SWITCHING.getValue() : protocol.trim());
            String address = request.getParameter("address");
            // The address attribute is written only when given; with none, the element has no
            // address attribute at all.
            if ((address != null) && !"".equals(address.trim()))
            {
                c.setAttribute(IConnectorConstants$StandardAttribute.ADDRESS.getName(), address.trim());
            }
            if (connectors.getLength() > 0)
            {
                Node last = connectors.item(connectors.getLength() - 1);
                // When the last connector has no next sibling, insertBefore with null appends at
                // the end of the same parent, so the new connector always lands right after the
                // last one.
                last.getParentNode().insertBefore(c, last.getNextSibling());
            }
            else
            {
                // With no connectors at all, the new one goes into the first Service element of
                // the document.
                doc.getElementsByTagName("Service").item(0).appendChild(c);
            }
            writeServerXml(doc);
        }
        return null;
    };

    /**
     * Removes from the server's server.xml the connectors whose ids (their place in the list, from
     * 1) the parameter id names.
     */
    public static final ITrigger<Index> deleteTrigger = (action, mapping, form, request, response) ->
    {
        String[] ids = request.getParameterValues("id");
        // With no id parameter, the file is neither parsed nor rewritten.
        if (ids != null)
        {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(Config.serverXmlPath));
            NodeList connectors = doc.getElementsByTagName("Connector");
            // The nodes are gathered before any is removed because the NodeList is live: removing
            // while looking up by index would shift later positions, e.g. ids 1 and 2 would remove
            // the first and third connectors.
            List<Node> gone = new ArrayList<Node>();
            for (String id : ids)
            {
                // Ids are 1-based positions among all Connector elements in document order: id "2"
                // is item(1).
                gone.add(connectors.item(Integer.parseInt(id) - 1));
            }
            for (Node n : gone)
            {
                n.getParentNode().removeChild(n);
            }
            writeServerXml(doc);
        }
        return null;
    };

    private static void writeServerXml(Document doc) throws Exception
    {
        // An identity transform of the whole DOM overwrites the file in place.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(new File(Config.serverXmlPath)));
    }

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Checked before EditTabs.execute, so no trigger runs for a session that is not signed in.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        // A non-null forward from EditTabs.execute is returned as it is, and no list is loaded for
        // that request.
        ActionForward forward = super.execute(mapping, form, request, response);
        if (forward != null)
        {
            return forward;
        }
        try
        {
            // The form's class picks the list to load; a form of any other class is read as the
            // contacts list.
            if (form instanceof ListEmailServerSettingsBean)
            {
                try (Connection conn = ObsManager.getDbsManager().getConnection())
                {
                    // The SMTP servers always open on their first page.
                    ListTable.loadPage(conn, (ListTableBean) form, 1);
                }
            }
            else if (form instanceof ListServerSettingsBean)
            {
                loadServerSettings((ListTableBean) form);
            }
            else
            {
                loadAdminContacts((ListTableBean) form);
            }
        }
        catch (Exception e)
        {
            // Any failure while loading, SQL, XML or a bad cast, reaches the container as a
            // ServletException with its cause.
            throw new ServletException("[Index.execute] Failed to load the list", e);
        }
        return getActionForward(mapping, "success", request, response);
    }

    /**
     * The connectors of the server's server.xml into the bean's rows, each column by its id; a
     * value the connector does not set shows its default where the server has one.
     */
    static void loadServerSettings(ListTableBean bean)
    {
        List<ListTableRow> rows = new ArrayList<ListTableRow>();
        // The counter gives each connector its 1-based place in the order getConnectorList
        // returns; that number is the row id, which deleteTrigger reads as a position among the
        // Connector elements.
        long id = 0;
        for (Connector c : new ServerXmlParser().getConnectorList())
        {
            id++;
            String protocol = c.getAttribute("protocol");
            // values is indexed by column spec id: 0 holds the row number, 1 the address, 2 the
            // port, up to 11 for the certificate, so every column of the layout must have an id
            // from 0 to 11.
            String[] values = {String.valueOf(id), c.getValue(IConnectorConstants$StandardAttribute.ADDRESS), c.getAttribute("port"),
                "".equals(protocol) ? Connector$Protocol.HTTP11_AUTO_SWITCHING.getValue() : protocol, c.getAttribute("maxThreads"),
                c.getValue(IConnectorConstants$StandardAttribute.MAX_CONNECTIONS), c.getValue(IConnectorConstants$StandardAttribute.CONNECTION_TIMEOUT),
                c.getAttribute("connectionUploadTimeout"), c.getAttribute("maxKeepAliveRequests"),
                c.getValue(IConnectorConstants$JavaTcpSocketAttribute.SOCKET_RX_BUF_SIZE),
                c.getValue(IConnectorConstants$JavaTcpSocketAttribute.SOCKET_TX_BUF_SIZE), c.getCertificate()};
            List<ListTableColumn> cols = new ArrayList<ListTableColumn>();
            for (IConstant$Column col : bean.getCurrentView().getLayout())
            {
                long i = col.getColumnSpec().getId();
                // The id column gets the number as a Long object instead of its string in
                // values[0]; every other column takes the string at its own id, e.g. id 2 gives
                // the port.
                cols.add(new ListTableColumn(col, (i == ServerSettingView.idColumn.getId()) ? (Object) id : values[(int) i]));
            }
            rows.add(new ListTableRow(cols, id, false, true, false));
        }
        // The rows replace any earlier ones, and the page goes back to 1.
        bean.setRows(rows);
        bean.setCurrentPage(1);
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
            // ORDER BY ID keeps the rows in insertion order when IDs grow with each insert.
            while (rs.next())
            {
                List<ListTableColumn> cols = new ArrayList<ListTableColumn>();
                for (IConstant$Column c : bean.getCurrentView().getLayout())
                {
                    long col = c.getColumnSpec().getId();
                    // Column spec ids map to result columns shifted by one for JDBC's 1-based
                    // indexing: id 1 reads NAME, 2 EMAIL, 3 ENCRYPT_EMAIL, 4 OWNER. The id column
                    // instead gets the numeric ID as a Long.
                    cols.add(new ListTableColumn(c, (col == AdminContactView.idColumn.getId()) ? (Object) rs.getLong(1) : rs.getString((int) col + 1)));
                }
                // The row id is the table's ID, which the delete action's id parameter names.
                rows.add(new ListTableRow(cols, rs.getLong(1), false, true, false));
            }
        }
        bean.setRows(rows);
        bean.setCurrentPage(1);
    }
}
