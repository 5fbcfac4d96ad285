package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Part 019's pages in the running web application (embedded Tomcat).
 */
class Part019PagesTest
{
    @TempDir
    static Path tmp;

    static Tomcat tomcat;

    static String base;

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

    @AfterAll
    static void stop() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
        System.clearProperty("cbs.home");
    }

    static HttpResponse<String> post(HttpClient c, String path, String body) throws Exception
    {
        return c.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    static HttpClient systemUser() throws Exception
    {
        HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
        post(c, "/system/Logon.do", WebAppTest.form("system", "s3cret"));
        return c;
    }

    static Long quota(String loginName, String type) throws Exception
    {
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT QUOTA FROM USER_QUOTA WHERE LOGIN_NAME = ? AND QUOTA_TYPE = ?"))
        {
            ps.setString(1, loginName);
            ps.setString(2, type);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getLong(1) : null;
            }
        }
    }

    @Test
    void updateQuotaSetsTheQuotaOfEachNamedUser() throws Exception
    {
        ObsManager.getDbsManager().addUser("carol", "pw", "PAID");
        ObsManager.getDbsManager().addUser("dave", "pw", "PAID");
        HttpResponse<String> r = post(systemUser(), "/api/www/UpdateQuota.do",
            "LoginName=carol*dave&Owner=%20*%20&UpdateQuota=BackupQuota&Quota=1000");
        assertEquals("<OK/>", r.body());
        assertEquals(1000L, quota("carol", "BackupQuota"));
        assertEquals(1000L, quota("dave", "BackupQuota"));
    }

    @Test
    void updateQuotaRefusesBadRequests() throws Exception
    {
        ObsManager.getDbsManager().addUser("erin", "pw", "PAID");
        HttpClient c = systemUser();
        assertEquals("<err>Incorrect number format</err>",
            post(c, "/api/www/UpdateQuota.do", "LoginName=erin&Owner=&UpdateQuota=BackupQuota&Quota=lots").body());
        assertEquals("<err>Login name cannot be empty.</err>",
            post(c, "/api/www/UpdateQuota.do", "LoginName=&Owner=&UpdateQuota=BackupQuota&Quota=5").body());
        // a user of another owner is not found
        assertTrue(post(c, "/api/www/UpdateQuota.do", "LoginName=erin&Owner=sub1&UpdateQuota=BackupQuota&Quota=5").body().startsWith("<err>"));
        assertEquals(null, quota("erin", "BackupQuota"));
        // without sign-in: the sign-in page, nothing changed
        HttpClient anon = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        assertTrue(post(anon, "/api/www/UpdateQuota.do", "LoginName=erin&Owner=&UpdateQuota=BackupQuota&Quota=5").body().contains("System user sign-in"));
        assertEquals(null, quota("erin", "BackupQuota"));
    }
}
