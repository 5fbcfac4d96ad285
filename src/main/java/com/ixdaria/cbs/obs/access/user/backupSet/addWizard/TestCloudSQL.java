package com.ixdaria.cbs.obs.access.user.backupSet.addWizard;

import com.ixdaria.atl.jsp.StrutsAction;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.restore.MariaDbManager;
import com.ixdaria.restore.MySqlManager;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Tests the connection to the SQL server of a MySQL or MariaDB backup set before it is saved (the
 * request parameters "type": MYSQL or MARIADB, "host", "port", "loginID", "password", and "home",
 * the folder of the server's client programs): asks the server its version through its client
 * program, as a backup does. Answers plain text: "OK" and the version, else why not, in the language
 * of the set's user (a stand-in user, as the set has none yet).
 */
public class TestCloudSQL extends StrutsAction<TestCloudSQL>
{
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        // Only a session holding "system" may run the test; any other is sent to the system logon.
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        User user = new TestCloudSQL$1(this);
        String host = value(request, "host"), port = value(request, "port");
        // Any type other than MARIADB, a missing one included, is tested as MySQL.
        MySqlManager sql = "MARIADB".equals(request.getParameter("type"))
            ? new MariaDbManager(host, port, value(request, "loginID"), value(request, "password"), new ArrayList<String>(), value(request, "home"))
            : new MySqlManager(host, port, value(request, "loginID"), value(request, "password"), new ArrayList<String>(), value(request, "home"));
        String version = sql.getServerVersion();
        // An empty version counts as failure. The message names host:port as entered, e.g.
        // "db1:3306".
        String text = "".equals(version)
            ? getResources(request).getMessage(Locale.forLanguageTag(user.getLanguage()), "jsp.obs.access.user.backupSets.general.sql.ConnectFailed", host + ":" + port)
            : "OK " + version;
        try
        {
            response.setContentType("text/plain; charset=utf-8");
            response.getWriter().write(text);
        }
        catch (IOException e)
        {
            throw new ServletException("[TestCloudSQL.execute] Failed to answer", e);
        }
        // Null is returned because the answer is already written, so Struts forwards nowhere.
        return null;
    }

    private static String value(HttpServletRequest request, String name)
    {
        String v = request.getParameter(name);
        // A missing parameter reads as "", and every value is trimmed.
        return (v == null) ? "" : v.trim();
    }
}
