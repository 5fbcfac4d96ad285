package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The monitoring pages of the running web application (embedded Tomcat): the system log, the
 * admin log and the backup jobs.
 */
class MonitorPagesTest
{
    @TempDir
    static Path tmp;

    static Tomcat tomcat;

    static String base;

    static HttpClient c;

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
        tomcat.addWebapp("/cbs", WebAppTest.webapp().getAbsolutePath());
        tomcat.start();
        base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/cbs";
    }

    @org.junit.jupiter.api.BeforeEach
    void newClient()
    {
        c = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    @AfterAll
    static void stop() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
        System.clearProperty("cbs.home");
    }

    static String get(String path) throws Exception
    {
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    static void signIn() throws Exception
    {
        c.send(HttpRequest.newBuilder(URI.create(base + "/system/Logon.do")).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString("loginName=system&password=" + URLEncoder.encode("s3cret", StandardCharsets.UTF_8))).build(),
            HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void systemAndAdminLogs() throws Exception
    {
        assertTrue(get("/monitor/cbs/ShowSystemLog.do").contains("System user sign-in"));
        ObsManager.getDbsManager().addSystemLog("SystemError", "bob", "10.0.0.9", "backup user bob failed");
        signIn();
        String log = get("/monitor/cbs/ShowSystemLog.do");
        assertTrue(log.contains("<td class=\"MESSAGE\">backup user bob failed</td>"), log);
        assertTrue(log.contains("<td class=\"MESSAGE\">System user signed in</td>"), log);
        // newest first
        assertTrue(log.indexOf("System user signed in") < log.indexOf("backup user bob failed"), log);

        // the admin log holds only what system users did
        String admin = get("/monitor/cbs/ShowAdminLog.do");
        assertTrue(admin.contains("<td class=\"LOGIN_NAME\">system</td>"), admin);
        assertFalse(admin.contains("bob"), admin);

        // one day of the log
        assertTrue(get("/monitor/cbs/ShowSystemLog.do?date=" + LocalDate.now()).contains("backup user bob failed"));
        assertFalse(get("/monitor/cbs/ShowSystemLog.do?date=" + LocalDate.now().minusDays(1)).contains("backup user bob failed"));
    }

    @Test
    void backupJobs() throws Exception
    {
        signIn();
        ObsManager.getDbsManager().addBackupJob("carol", "1700000000000", "2026-12-12-10-00-00", "dest1", System.currentTimeMillis());
        assertTrue(get("/monitor/obs/Index.do").contains("/monitor/obs/ShowBackupJob.do"));
        String jobs = get("/monitor/obs/ShowBackupJob.do");
        assertTrue(jobs.contains("<td class=\"LOGIN_NAME\">carol</td>"), jobs);
        assertTrue(jobs.contains("<td class=\"JOB_ID\">2026-12-12-10-00-00</td>"), jobs);
        // still running: no end time
        assertTrue(jobs.contains("<td class=\"END_DATE\"></td>"), jobs);
    }
}
