/*
 * Drives the user API's AddUser request end to end through the embedded web application and then
 * reads the stored user back through ObsManager's database manager. The post helper turns
 * name/value pairs into a URL-encoded form, posts it, and insists on HTTP 200 before returning the
 * body. Refusals therefore arrive as a 200 reply with an <err> body rather than as an HTTP error
 * status, and the test compares those bodies as exact text.
 */
package com.ixdaria.obs.api.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The server's user API and the client protocol requests, in embedded Tomcat.
 */
class ServerApiTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    /**
     * Posts the form parameters (name, value, ...) and answers the body.
     */
    static String post(String path, String... params) throws Exception
    {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2)
        {
            // Params are read two at a time, so an odd count fails at params[i + 1]. Only values
            // are encoded and names go in as given. For example, ("A", "x y", "B", "1") becomes
            // "A=x+y&B=1".
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpResponse<String> resp = web.post(HttpClient.newHttpClient(), path, form.toString());
        assertEquals(200, resp.statusCode(), resp.body());
        return resp.body();
    }

    @Test
    void addUserAddsABackupUserOnce() throws Exception
    {
        // The login name is sent padded with spaces but is found afterwards as "carol", so the
        // spaces do not end up in the stored name.
        assertEquals("<OK/>", post("/api/AddUser.do", "SysUser", "system", "SysPwd", "s3cret", "LoginName", " carol ", "Password", "pw1"));
        assertEquals("PAID", ObsManager.getDbsManager().getUser("carol").getType());
        assertEquals("<err>User 'carol' already exists</err>",
            post("/api/AddUser.do", "SysUser", "system", "SysPwd", "s3cret", "LoginName", "carol", "Password", "pw2"));
        // A missing Password is reported as an error body, not as a failed request.
        assertEquals("<err>Password is missing</err>", post("/api/AddUser.do", "SysUser", "system", "SysPwd", "s3cret", "LoginName", "dave"));
        // A wrong SysPwd is refused before any user is created, as the null lookup for erin that
        // follows confirms.
        assertEquals("<err>Incorrect SysUser or SysPwd</err>",
            post("/api/AddUser.do", "SysUser", "system", "SysPwd", "wrong", "LoginName", "erin", "Password", "pw"));
        assertEquals(null, ObsManager.getDbsManager().getUser("erin"));
    }
}
