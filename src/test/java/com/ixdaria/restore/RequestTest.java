package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.cloud.ProxySettings;

/**
 * The client's requests (007 Request) to the project's own web application in embedded Tomcat:
 * a signed-in backup start, and the login error of a wrong password.
 */
class RequestTest
{
    @TempDir
    static Path tmp;

    static Tomcat tomcat;

    static int port;

    @BeforeAll
    static void start() throws Exception
    {
        Path home = tmp.resolve("cbs");
        Files.createDirectories(home.resolve("conf"));
        Files.writeString(home.resolve("conf/settings.properties"), "SystemUser=system\nSystemPwd=s3cret\n");
        System.setProperty("cbs.home", home.toString());
        tomcat = new Tomcat();
        tomcat.setBaseDir(tmp.resolve("tomcat").toString());
        tomcat.setPort(0);
        tomcat.getConnector();
        File webapp = null;
        for (File d = new File("").getAbsoluteFile(); webapp == null && d != null; d = d.getParentFile())
        {
            webapp = new File(d, "src/main/webapp/WEB-INF/web.xml").isFile() ? new File(d, "src/main/webapp") : null;
        }
        tomcat.addWebapp("/cbs", webapp.getAbsolutePath());
        tomcat.start();
        port = tomcat.getConnector().getLocalPort();
        ClientContext.setProjectInfo(new ObcProjectInfo("OBM", "9.1.0.0"));
    }

    @AfterAll
    static void stop() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
        System.clearProperty("cbs.home");
    }

    /** A start-backup request of the client to this machine's server. */
    static Request startBackup(String login, String pwd, String setId)
    {
        ClientContext ctx = new ClientContext(new ClientSettings(new ProxySettings(false, "HTTP", "", "", "", "")));
        Request r = new Request(login, pwd, 1, ctx)
        {
            {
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
        ObsManager.getDbsManager().addUser("hal", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("hal", new com.ixdaria.obx.cxp.obs.BackupSet("21", "Docs", 0));
        Element result = answer(startBackup("hal", "pw", "21"));
        assertEquals("OK", result.getAttribute("Status"));
        Element value = (Element) result.getElementsByTagName("Value").item(0);
        assertEquals("BackupJobID", value.getAttribute("Name"));
        assertTrue(value.getAttribute("Value").matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d"), value.getAttribute("Value"));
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
    void noHostSendsNothing() throws Exception
    {
        Request r = startBackup("hal", "pw", "21");
        r.host = null;
        assertEquals(null, r.sendRequest());
    }
}
