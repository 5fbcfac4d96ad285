package com.ixdaria.cbs.obs.access.user.backupSet.addWizard;

import com.ixdaria.atl.jsp.StrutsAction;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.json.JSONObject;

/**
 * Tests the connection to the Proxmox VE host of a backup set before it is saved (the request
 * parameters "host", "port": a number, else the API's 8006, "loginID": the user with its realm,
 * e.g. root@pam, and "password"): signs in to the host's API (access/ticket) and asks its version
 * with the ticket. Answers plain text: "OK" and the version, else why not. The system property
 * com.ixdaria.proxmox.endpoint (e.g. http://127.0.0.1:PORT), when set, replaces the scheme, host
 * and port of the API's address https://host:port.
 */
public class TestProxmoxVE extends StrutsAction<TestProxmoxVE>
{
    public static final String ENDPOINT_PROPERTY = "com.ixdaria.proxmox.endpoint";

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        throws ServletException
    {
        if (request.getSession().getAttribute("system") == null)
        {
            return getActionForward(mapping, "system-logon", request, response);
        }
        String host = value(request, "host");
        String port = value(request, "port");
        // A port that fails the test becomes 8006, and the failure message then names 8006 too.
        port = new TestProxmoxVE$1(this).test(port) ? port : "8006";
        // When the property is set it replaces the whole base address. Host and port then appear
        // only in the failure message.
        String version = getVersion(System.getProperty(ENDPOINT_PROPERTY, "https://" + host + ":" + port), value(request, "loginID"),
            value(request, "password"));
        String text = "".equals(version)
            ? getResources(request).getMessage(request.getLocale(), "jsp.obs.access.user.backupSets.general.proxmox.ConnectFailed", host + ":" + port)
            : "OK " + version;
        try
        {
            response.setContentType("text/plain; charset=utf-8");
            response.getWriter().write(text);
        }
        catch (IOException e)
        {
            throw new ServletException("[TestProxmoxVE.execute] Failed to answer", e);
        }
        return null;
    }

    /**
     * The version the API at base reports to the user signed in; "" when it cannot be reached or
     * refuses the user.
     */
    private static String getVersion(String base, String user, String password)
    {
        try
        {
            // Only connecting is bounded, at 10 seconds; no timeout is set for the answers.
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
            HttpResponse<String> ticket = client.send(HttpRequest.newBuilder(URI.create(base + "/api2/json/access/ticket"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("username=" + URLEncoder.encode(user, StandardCharsets.UTF_8) + "&password="
                    + URLEncoder.encode(password, StandardCharsets.UTF_8))).build(), HttpResponse.BodyHandlers.ofString());
            // Any status other than 200, a refused sign-in included, gives "".
            if (ticket.statusCode() != 200)
            {
                return "";
            }
            // A body without data.ticket throws a JSONException, which is caught below as a
            // failure.
            String auth = new JSONObject(ticket.body()).getJSONObject("data").getString("ticket");
            HttpResponse<String> version = client.send(HttpRequest.newBuilder(URI.create(base + "/api2/json/version"))
                .header("Cookie", "PVEAuthCookie=" + URLEncoder.encode(auth, StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString());
            return (version.statusCode() != 200) ? "" : new JSONObject(version.body()).getJSONObject("data").getString("version");
        }
        catch (IOException | IllegalArgumentException | org.json.JSONException e)
        {
            return "";
        }
        catch (InterruptedException e)
        {
            // The interrupt flag is restored so the request thread still sees it.
            Thread.currentThread().interrupt();
            return "";
        }
    }

    private static String value(HttpServletRequest request, String name)
    {
        String v = request.getParameter(name);
        return (v == null) ? "" : v.trim();
    }
}
