/*
 * Runs the application's daily licence check against a local licence server that refuses it, then
 * again with the server's key setting cleared. It checks what reaches the system log, the licence
 * page and the check's refusal text, and also the connector check. Setup makes a key pair with the
 * JDK keytool and starts the licence server over it on a free port. The web application gets that
 * port and the public key in its start-up settings. The tests are ordered, because the second one
 * clears the key setting the first one relies on.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.rdr.core.util.DailyLicenseCheck;
import com.ixdaria.support.LocalWebApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;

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

    static LocalWebApp web;

    @BeforeAll
    static void start() throws Exception
    {
        File ks = tmp.resolve("lic.p12").toFile();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "lic", "-keyalg", "RSA",
            "-keysize", "2048", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", ks.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        // A non-zero exit code means keytool wrote no key store, and the licence server could not
        // start over it.
        assertEquals(0, p.waitFor());
        // Port 0 lets the server take a free port, which is read back through getPort for the
        // settings below.
        licenceServer = new LicenceServer(0, ks, "secret".toCharArray());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks))
        {
            store.load(in, "secret".toCharArray());
        }
        // getEncoded gives the public key in X.509 encoding, and its Base64 text becomes the
        // LicenseServerKeys setting.
        String key = Base64.getEncoder().encodeToString(store.getCertificate("lic").getPublicKey().getEncoded());

        // The settings are newline-separated key=value lines.
        web = new LocalWebApp(tmp, "LicenseeName=Acme\nProductKey=ABCDEF-123\nLicenseServerPort=" + licenceServer.getPort()
            + "\nLicenseServerKeys=" + key + "\n");
    }

    @AfterAll
    static void stop() throws Exception
    {
        web.close();
        licenceServer.stop();
    }

    /**
     * Returns the first of the logs from getSystemLogs(20) that is tagged [DailyLicenseCheck], or
     * null if none of them is.
     */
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
        // Polls up to 100 times at 100 ms, about ten seconds, because the application runs the
        // check by itself and its log may not be written yet.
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

        HttpClient c = web.systemUser();
        HttpResponse<String> page = web.get(c, "/system/config/accounts/backupUser/EditLicense.do");
        // The apostrophes come back as &#39;, so the page HTML-escapes the refusal text.
        assertTrue(page.body().contains("The licence server refused the licence: REFUSED No licence for licensee &#39;Acme&#39;"), page.body());
    }

    @Test
    @Order(2)
    void aLicenceServerThatCannotBeTrustedIsNoLicence() throws Exception
    {
        // With no key left to check the server's certificate against, the run reports the licence
        // as not checked instead of refused.
        ObsManager.getDbsManager().setSetting("LicenseServerKeys", "");
        // Run directly on the test thread, so getRefusal has its result by the next line.
        new DailyLicenseCheck().run();
        assertTrue(DailyLicenseCheck.getRefusal().startsWith("The licence could not be checked: "), DailyLicenseCheck.getRefusal());
        assertTrue(refusalLogged().contains("could not be checked"), refusalLogged());
    }

    @Test
    @Order(3)
    void theConnectorCheckAnswersTheServersNumber() throws Exception
    {
        HttpClient c = HttpClient.newHttpClient();
        HttpResponse<String> r = web.get(c, "/ConnectorCheck.do");
        assertEquals(200, r.statusCode());
        // The comparison reads ReqInfo in the test's own JVM, so it relies on the web application
        // running in the same process.
        assertEquals(com.ixdaria.rdr.core.util.ReqInfo.getIntRandom().toString(), r.body());
    }
}
