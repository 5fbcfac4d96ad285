package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.rdr.core.util.DailyLicenseCheck;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubs.licence.LicenceServer;

/**
 * The daily licence check of the running web application against the licence server stand-in,
 * which refuses: the server logs the refusal and the licence page shows it. And the connector check.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DailyLicenseCheckTest
{
    @TempDir
    static Path tmp;

    static LicenceServer licenceServer;

    static Tomcat tomcat;

    static String base;

    @BeforeAll
    static void start() throws Exception
    {
        File ks = tmp.resolve("lic.p12").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "lic", "-keyalg", "RSA",
            "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", ks.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, p.waitFor());
        licenceServer = new LicenceServer(0, ks, "secret".toCharArray());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks))
        {
            store.load(in, "secret".toCharArray());
        }
        String key = Base64.getEncoder().encodeToString(store.getCertificate("lic").getPublicKey().getEncoded());

        Path home = tmp.resolve("cbs");
        Files.createDirectories(home.resolve("conf"));
        Files.writeString(home.resolve("conf/settings.properties"), "SystemUser=system\nSystemPwd=s3cret\nLicenseeName=Acme\n"
            + "ProductKey=ABCDEF-123\nLicenseServerPort=" + licenceServer.getPort() + "\nLicenseServerKeys=" + key + "\n");
        System.setProperty("cbs.home", home.toString());
        tomcat = new Tomcat();
        tomcat.setBaseDir(tmp.resolve("tomcat").toString());
        tomcat.setPort(0);
        tomcat.getConnector();
        tomcat.addWebapp("/cbs", WebAppTest.webapp().getAbsolutePath());
        tomcat.start();
        base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/cbs";
    }

    @AfterAll
    static void stop() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
        licenceServer.stop();
        System.clearProperty("cbs.home");
    }

    static String refusalLogged() throws Exception
    {
        for (String log : ObsManager.getDbsManager().getSystemLogs(20))
        {
            if (log.contains("[DailyLicenseCheck]"))
            {
                return log;
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void theDailyCheckIsRefusedAndTheLicencePageShowsIt() throws Exception
    {
        for (int i = 0; (i < 100) && (refusalLogged() == null); i++)
        {
            Thread.sleep(100);
        }
        String log = refusalLogged();
        assertTrue(log.startsWith("SystemError"), log);
        assertTrue(log.contains("refused the licence: REFUSED No licence for licensee 'Acme' and product key 'ABCDEF-123'"), log);
        String req = licenceServer.getRequests().get(0);
        // only the first five characters of the product key go into the query
        assertTrue(req.startsWith("/als/RdrLicServer.do?") && req.contains("&LicenseeName=Acme&PKey=ABCDE&"), req);

        HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
        c.send(HttpRequest.newBuilder(URI.create(base + "/system/Logon.do")).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("loginName=system&password=s3cret")).build(), HttpResponse.BodyHandlers.ofString());
        HttpResponse<String> page = c.send(HttpRequest.newBuilder(URI.create(base + "/system/config/accounts/backupUser/EditLicense.do")).build(),
            HttpResponse.BodyHandlers.ofString());
        assertTrue(page.body().contains("The licence server refused the licence: REFUSED No licence for licensee &#39;Acme&#39;"), page.body());
    }

    @Test
    @Order(2)
    void aLicenceServerThatCannotBeTrustedIsNoLicence() throws Exception
    {
        ObsManager.getDbsManager().setSetting("LicenseServerKeys", "");
        new DailyLicenseCheck().run();
        assertTrue(DailyLicenseCheck.getRefusal().startsWith("The licence could not be checked: "), DailyLicenseCheck.getRefusal());
        assertTrue(refusalLogged().contains("could not be checked"), refusalLogged());
    }

    @Test
    @Order(3)
    void theConnectorCheckAnswersTheServersNumber() throws Exception
    {
        HttpClient c = HttpClient.newHttpClient();
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + "/ConnectorCheck.do")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode());
        assertEquals(com.ixdaria.rdr.core.util.ReqInfo.getIntRandom().toString(), r.body());
    }
}
