package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.cloud.ProxySettings;
import com.ixdaria.support.LocalProxy;
import com.ixdaria.support.LocalWebApp;

/**
 * The client's requests (Request) to the project's own web application in embedded Tomcat:
 * a signed-in backup start, and the login error of a wrong password.
 */
class RequestTest
{
    @TempDir
    static Path tmp;

    static LocalWebApp web;

    static int port;

    @BeforeAll
    static void start() throws Exception
    {
        web = new LocalWebApp(tmp);
        port = web.port;
        // Requests can only be created under a client project; see
        // requestsNeedAClientProjectAndAHost.
        ClientContext.setProjectInfo(new ObcProjectInfo("OBM", "9.1.0.0"));
    }

    @AfterAll
    static void stop() throws Exception
    {
        web.close();
    }

    /** A start-backup request of the client to this machine's server. */
    static Request startBackup(String login, String pwd, String setId)
    {
        // The proxy is disabled, so its empty fields are not used.
        return startBackup(login, pwd, setId, new ProxySettings(false, "HTTP", "", "", "", ""));
    }

    static Request startBackup(String login, String pwd, String setId, ProxySettings proxy)
    {
        ClientContext ctx = new ClientContext(new ClientSettings(proxy));
        Request r = new Request(login, pwd, 1, ctx)
        {
            {
                // protocol and host are set in the initializer, which runs after Request's
                // constructor.
                protocol = "http";
                host = "127.0.0.1";
            }

            @Override
            public String getPath()
            {
                return "/cbs/obc6/StartBackupRqt";
            }
        };
        r.setPort(Integer.toString(port));
        r.setParameter("backupSetID", setId);
        return r;
    }

    static Element answer(Request r) throws Exception
    {
        try (InputStream in = r.sendRequest())
        {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
    }

    @Test
    void signedInClientStartsABackup() throws Exception
    {
        // Users and sets go into the server's database, which all tests share, so each test signs
        // in with its own login.
        ObsManager.getDbsManager().addUser("hal", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("hal", new com.ixdaria.obx.cxp.obs.BackupSet("21", "Docs", 0));
        Element result = answer(startBackup("hal", "pw", "21"));
        assertEquals("OK", result.getAttribute("Status"));
        Element value = (Element) result.getElementsByTagName("Value").item(0);
        assertEquals("BackupJobID", value.getAttribute("Name"));
        // The job id is four digits followed by five two-digit groups, all separated by dashes.
        assertTrue(value.getAttribute("Value").matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"), value.getAttribute("Value"));
    }

    /**
     * With the proxy enabled, the request goes to the proxy (a relay on this machine that signs
     * the client in and passes the request on).
     */
    @Test
    void requestGoesThroughTheProxy() throws Exception
    {
        ObsManager.getDbsManager().addUser("jo", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("jo", new com.ixdaria.obx.cxp.obs.BackupSet("5", "Mail", 0));
        java.util.List<String> seen = new java.util.ArrayList<>();
        // The proxy records each request's target and its Proxy-Authorization header.
        LocalProxy proxy = new LocalProxy(ex -> seen.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Proxy-Authorization")));
        try
        {
            Element result = answer(startBackup("jo", "pw", "5",
                new ProxySettings(true, "HTTP", "127.0.0.1", Integer.toString(proxy.port), "u", "p")));
            assertEquals("OK", result.getAttribute("Status"));
            // Through the proxy, the target is the server's absolute URL, and the header carries
            // Basic credentials built from the proxy settings.
            assertEquals(java.util.List.of("http://127.0.0.1:" + port + "/cbs/obc6/StartBackupRqt Basic dTpw"), seen);
        }
        finally
        {
            proxy.close();
        }
    }

    @Test
    void wrongPasswordIsRefused() throws Exception
    {
        ObsManager.getDbsManager().addUser("ida", "pw", "PAID");
        Element result = answer(startBackup("ida", "bad", "1"));
        assertEquals("Error", result.getAttribute("Status"));
        assertTrue(result.getElementsByTagName("Msg").item(0).getTextContent().contains("Incorrect password for user 'ida'"));
    }

    @Test
    void requestsNeedAClientProjectAndAHost() throws Exception
    {
        Request r = startBackup("hal", "pw", "21");
        // Without a host, sendRequest returns null rather than throwing.
        r.host = null;
        assertEquals(null, r.sendRequest());
        // A plain ProjectInfo is not a client project, so creating a Request throws. The project
        // info is static, so it is restored in finally for the other tests.
        ClientContext.setProjectInfo(new ProjectInfo("CBS", "9.1.0.0"));
        try
        {
            assertThrows(RuntimeException.class, () -> startBackup("hal", "pw", "21"));
        }
        finally
        {
            ClientContext.setProjectInfo(new ObcProjectInfo("OBM", "9.1.0.0"));
        }
    }

    /**
     * The executor sends its requests, in order, to the server at the address it is given; a
     * server that cannot be reached is each request's error.
     */
    @Test
    void executorSendsItsRequestsToTheServerAtTheAddress() throws Exception
    {
        ObsManager.getDbsManager().addUser("kim", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("kim", new com.ixdaria.obx.cxp.obs.BackupSet("8", "Logs", 0));
        java.util.List<String> seen = new java.util.ArrayList<>();
        RequestListener listener = new RequestListener()
        {
            public void onResponse(String serverID, Request request, InputStream response) throws java.io.IOException
            {
                try
                {
                    seen.add(serverID + " " + DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(response).getDocumentElement().getAttribute("Status"));
                }
                catch (Exception e)
                {
                    throw new java.io.IOException(e);
                }
            }

            public void onError(String serverID, Request request, java.io.IOException error)
            {
                seen.add(serverID + " unreachable");
            }
        };
        java.util.List<Request> requests = java.util.List.of(startBackup("kim", "pw", "8"), startBackup("kim", "bad", "8"));
        for (Request r : requests)
        {
            // With no host of their own, the requests go to the address given to the executor.
            r.host = null;
        }
        RequestExecutor executor = new RequestExecutor(new ConnectionManager(new ConnectionConfiguration(30000)), listener, true);
        executor.execute("http://127.0.0.1:" + port, "s1", null, requests);
        int closed;
        // A port that was just free and is now closed again, so the connection is refused.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0))
        {
            closed = s.getLocalPort();
        }
        // The address is accepted with or without a scheme.
        executor.execute("127.0.0.1:" + closed, "s2", null, java.util.List.of(startBackup("kim", "pw", "8")));
        // Results come in request order. A wrong password is still a response with Error status,
        // reported through onResponse; only an unreachable server goes to onError.
        assertEquals(java.util.List.of("s1 OK", "s1 Error", "s2 unreachable"), seen);
        // The timeout is taken from the ConnectionConfiguration, in milliseconds.
        assertEquals(30000, executor.getTimeout());
    }
}
