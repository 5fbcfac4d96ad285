/*
 * Drives the web application served by the LocalWebApp extension with plain HTTP requests, using
 * one HttpClient per test so that later requests follow on from the sign-in made through that
 * client. Each test tries wrong and then right credentials and checks the page text or JSON
 * returned. The download test first writes a file into the application's conf folder and then
 * fetches it back.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The web application in embedded Tomcat: sign-in of the system user and of a backup user, the
 * system users list, the download of a configuration JSON file.
 */
class WebAppTest
{
    /**
     * Static, so one application serves every test in the class, and a user added in one test can
     * still be there in another.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserSignsInAndSeesTheSystemUsers() throws Exception
    {
        HttpClient c = LocalWebApp.client();
        HttpResponse<String> page = web.get(c, "/");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("System user sign-in"), page.body());

        // A refused logon is detected only by the error text in the body, since the status code is
        // not checked.
        HttpResponse<String> wrong = web.post(c, "/system/Logon.do", LocalWebApp.form("system", "wrong"));
        assertTrue(wrong.body().contains("Incorrect login name or password"), wrong.body());

        HttpResponse<String> right = web.post(c, "/system/Logon.do", LocalWebApp.form("system", "s3cret"));
        assertEquals(200, right.statusCode());
        // A successful logon lands straight on the system users list, which is recognised by the
        // name cell of the system account.
        assertTrue(right.body().contains("<td class=\"name\">system</td>"), right.body());
        // the list table makes this page whole
        assertTrue(right.body().contains("<html>") && right.body().trim().endsWith("</html>"), right.body());

        // The response is ignored. Only the next request matters: after logout the list URL shows
        // the sign-in page again, so the session is gone.
        web.get(c, "/system/Logout.do");
        HttpResponse<String> after = web.get(c, "/system/config/accounts/ListSysUser.do");
        assertTrue(after.body().contains("System user sign-in"), after.body());
    }

    @Test
    void backupUserSignsIn() throws Exception
    {
        // Adds the backup user, on plan PAID, directly through the DBS manager of the running
        // application before it signs in.
        com.ixdaria.obs.core.ObsManager.getDbsManager().addUser("alice", "pw1", "PAID");
        HttpClient c = LocalWebApp.client();
        HttpResponse<String> wrong = web.post(c, "/user/Logon.do", LocalWebApp.form("alice", "pw2"));
        assertTrue(wrong.body().contains("Incorrect login name or password"), wrong.body());
        HttpResponse<String> right = web.post(c, "/user/Logon.do", LocalWebApp.form("alice", "pw1"));
        assertTrue(right.body().contains("Signed in as alice"), right.body());
        // a backup user is no system user
        HttpResponse<String> list = web.get(c, "/system/config/accounts/ListSysUser.do");
        // The list page, requested with the backup user's session, contains no name cell, so that
        // session gives no system-user view.
        assertFalse(list.body().contains("<td class=\"name\">"), list.body());
    }

    @Test
    void systemUserDownloadsAFormattedConfigurationFile() throws Exception
    {
        // Writes the keys unsorted and without whitespace, so that the downloaded body must have
        // been reformatted.
        Files.writeString(web.home.resolve("conf/branding.json"), "{\"b\":1,\"a\":{\"y\":true,\"x\":[1,2]}}");
        HttpClient c = LocalWebApp.client();
        String url = "/DownloadFormattedJSON?filename=";
        // The credentials travel as a JSON request body, and the file name travels in the query
        // string.
        String right = "{\"SysUser\":\"system\",\"SysPwd\":\"s3cret\"}";
        HttpResponse<String> file = web.post(c, url + "branding.json", right);
        assertEquals("attachment; filename=\"branding.json\"", file.headers().firstValue("Content-Disposition").orElse(""));
        // keys sorted, four-space indent
        assertTrue(file.body().startsWith("{\n    \"a\" : {\n        \"x\" : [\n            1,"), file.body());
        // The key y, nested inside a, comes before the top-level b because a sorts first and its
        // content is printed in full.
        assertTrue(file.body().indexOf("\"y\"") < file.body().indexOf("\"b\""), file.body());

        HttpResponse<String> wrong = web.post(c, url + "branding.json", "{\"SysUser\":\"system\",\"SysPwd\":\"nope\"}");
        // The Message value may carry an "[Error] " prefix, so it is stripped before the
        // comparison.
        assertEquals("Incorrect system username/password!", new org.json.JSONObject(wrong.body()).getString("Message").replace("[Error] ", ""));
        // nothing outside the conf folder
        HttpResponse<String> outside = web.post(c, url + "../db/cbs.db", right);
        assertEquals("../db/cbs.db does not exist in conf folder", new org.json.JSONObject(outside.body()).getString("Message"));
    }
}
