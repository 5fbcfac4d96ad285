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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The monitoring pages of the running web application (embedded Tomcat): the system log, the
 * admin log, the backup jobs, the system status and the system file browser and download.
 */
class SystemPagesTest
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

    @Test
    void systemStatusShowsThisServer() throws Exception
    {
        assertTrue(get("/system/system/ShowSystemStatus.do").contains("System user sign-in"));
        signIn();
        String status = get("/system/system/ShowSystemStatus.do");
        assertTrue(status.contains("<td class=\"Percentage\">"), status);
        // the JVM's heap in use, and the thread serving this request
        long heap = Long.parseLong(status.replaceAll("(?s).*?<td class=\"Usage\">([0-9]+)</td>.*", "$1"));
        assertTrue(heap > 0 && heap <= Runtime.getRuntime().maxMemory(), status);
        assertTrue(status.contains("<td class=\"Free\">"), status);
        assertTrue(status.matches("(?s).*<td class=\"gcCount\">[0-9]+</td>.*"), status);
        assertTrue(status.contains("<td class=\"threadName\">http-nio-"), status);
    }

    @Test
    void systemFilesAreBrowsedAndDownloadedAsZip() throws Exception
    {
        signIn();
        Path conf = tmp.resolve("cbs/conf");
        String home = get("/system/advanced/restore/ShowSystemFile.do");
        assertTrue(home.contains("<td class=\"Name\">conf</td>"), home);
        String list = get("/system/advanced/restore/ShowSystemFile.do?dir=" + URLEncoder.encode(conf.toString(), StandardCharsets.UTF_8));
        assertTrue(list.contains("<td class=\"Name\">settings.properties</td>"), list);
        // only the server's and the users' homes
        String outside = get("/system/advanced/restore/ShowSystemFile.do?dir=" + URLEncoder.encode(tmp.resolve("tomcat").toString(), StandardCharsets.UTF_8));
        assertTrue(outside.contains("No access privilege"), outside);

        HttpResponse<java.io.InputStream> zip = c.send(HttpRequest.newBuilder(URI.create(base + "/system/advanced/restore/DownloadSystemFile.do?file="
            + URLEncoder.encode(conf.resolve("settings.properties").toString(), StandardCharsets.UTF_8))).build(), HttpResponse.BodyHandlers.ofInputStream());
        try (ZipInputStream in = new ZipInputStream(zip.body()))
        {
            ZipEntry e = in.getNextEntry();
            assertEquals("settings.properties", e.getName());
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SystemUser=system"));
        }
    }
}
