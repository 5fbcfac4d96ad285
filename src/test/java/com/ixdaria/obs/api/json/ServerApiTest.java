package com.ixdaria.obs.api.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixdaria.obs.core.ObsManager;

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
 * The server's user API and the client protocol requests, in embedded Tomcat.
 */
class ServerApiTest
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
        tomcat.addWebapp("/cbs", JSONApiTest.webapp().getAbsolutePath());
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

    /**
     * Posts the form parameters (name, value, ...) and answers the body.
     */
    static String post(String path, String... params) throws Exception
    {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2)
        {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest r = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
        HttpResponse<String> resp = HttpClient.newHttpClient().send(r, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, resp.statusCode(), resp.body());
        return resp.body();
    }

    @Test
    void addUserAddsABackupUserOnce() throws Exception
    {
        assertEquals("<OK/>", post("/api/AddUser.do", "SysUser", "system", "SysPwd", "s3cret", "LoginName", " carol ", "Password", "pw1"));
        assertEquals("PAID", ObsManager.getDbsManager().getUser("carol").getType());
        assertEquals("<err>User 'carol' already exists</err>",
            post("/api/AddUser.do", "SysUser", "system", "SysPwd", "s3cret", "LoginName", "carol", "Password", "pw2"));
        assertEquals("<err>Password is missing</err>", post("/api/AddUser.do", "SysUser", "system", "SysPwd", "s3cret", "LoginName", "dave"));
        assertEquals("<err>Incorrect SysUser or SysPwd</err>",
            post("/api/AddUser.do", "SysUser", "system", "SysPwd", "wrong", "LoginName", "erin", "Password", "pw"));
        assertEquals(null, ObsManager.getDbsManager().getUser("erin"));
    }
}
