package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The web application in embedded Tomcat: sign-in of the system user and of a backup user, the
 * system users list, the download of a configuration JSON file.
 */
class WebAppTest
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
        tomcat.addWebapp("/cbs", webapp().getAbsolutePath());
        tomcat.start();
        base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/cbs";
    }

    /**
     * src/main/webapp of the working folder or of the nearest folder above it that has one.
     */
    static File webapp()
    {
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile())
        {
            File w = new File(d, "src/main/webapp");
            if (new File(w, "WEB-INF/web.xml").isFile())
            {
                return w;
            }
        }
        throw new IllegalStateException("no src/main/webapp");
    }

    @AfterAll
    static void stop() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
        System.clearProperty("cbs.home");
    }

    static HttpClient client()
    {
        return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
    }

    static HttpResponse<String> post(HttpClient c, String path, String body) throws Exception
    {
        return c.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
    }

    static String form(String name, String pwd)
    {
        return "loginName=" + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&password=" + URLEncoder.encode(pwd, StandardCharsets.UTF_8);
    }

    @Test
    void systemUserSignsInAndSeesTheSystemUsers() throws Exception
    {
        HttpClient c = client();
        HttpResponse<String> page = c.send(HttpRequest.newBuilder(URI.create(base + "/")).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("System user sign-in"), page.body());

        HttpResponse<String> wrong = post(c, "/system/Logon.do", form("system", "wrong"));
        assertTrue(wrong.body().contains("Incorrect login name or password"), wrong.body());

        HttpResponse<String> right = post(c, "/system/Logon.do", form("system", "s3cret"));
        assertEquals(200, right.statusCode());
        assertTrue(right.body().contains("<td class=\"name\">system</td>"), right.body());

        c.send(HttpRequest.newBuilder(URI.create(base + "/system/Logout.do")).build(), HttpResponse.BodyHandlers.ofString());
        HttpResponse<String> after = c.send(HttpRequest.newBuilder(URI.create(base + "/system/config/accounts/ListSysUser.do")).build(),
            HttpResponse.BodyHandlers.ofString());
        assertTrue(after.body().contains("System user sign-in"), after.body());
    }

    @Test
    void backupUserSignsIn() throws Exception
    {
        com.ixdaria.obs.core.ObsManager.getDbsManager().addUser("alice", "pw1", "PAID");
        HttpClient c = client();
        HttpResponse<String> wrong = post(c, "/user/Logon.do", form("alice", "pw2"));
        assertTrue(wrong.body().contains("Incorrect login name or password"), wrong.body());
        HttpResponse<String> right = post(c, "/user/Logon.do", form("alice", "pw1"));
        assertTrue(right.body().contains("Signed in as alice"), right.body());
        // a backup user is no system user
        HttpResponse<String> list = c.send(HttpRequest.newBuilder(URI.create(base + "/system/config/accounts/ListSysUser.do")).build(),
            HttpResponse.BodyHandlers.ofString());
        assertFalse(list.body().contains("<td class=\"name\">"), list.body());
    }

    @Test
    void systemUserDownloadsAFormattedConfigurationFile() throws Exception
    {
        Files.writeString(tmp.resolve("cbs/conf/branding.json"), "{\"b\":1,\"a\":{\"y\":true,\"x\":[1,2]}}");
        HttpClient c = client();
        String url = "/DownloadFormattedJSON?filename=";
        String right = "{\"SysUser\":\"system\",\"SysPwd\":\"s3cret\"}";
        HttpResponse<String> file = post(c, url + "branding.json", right);
        assertEquals("attachment; filename=\"branding.json\"", file.headers().firstValue("Content-Disposition").orElse(""));
        // keys sorted, four-space indent
        assertTrue(file.body().startsWith("{\n    \"a\" : {\n        \"x\" : [\n            1,"), file.body());
        assertTrue(file.body().indexOf("\"y\"") < file.body().indexOf("\"b\""), file.body());

        HttpResponse<String> wrong = post(c, url + "branding.json", "{\"SysUser\":\"system\",\"SysPwd\":\"nope\"}");
        assertEquals("Incorrect system username/password!", new org.json.JSONObject(wrong.body()).getString("Message").replace("[Error] ", ""));
        // nothing outside the conf folder
        HttpResponse<String> outside = post(c, url + "../db/cbs.db", right);
        assertEquals("../db/cbs.db does not exist in conf folder", new org.json.JSONObject(outside.body()).getString("Message"));
    }
}
