package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsManager;

import java.net.http.HttpClient;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client auto-update settings page of the running web application (WebAppTest's embedded
 * Tomcat): turning the auto-update of named backup users on and off.
 */
class AutoUpdatePageTest
{
    @TempDir
    static Path tmp;

    @BeforeAll
    static void start() throws Exception
    {
        WebAppTest.tmp = tmp;
        WebAppTest.start();
    }

    @AfterAll
    static void stop() throws Exception
    {
        WebAppTest.stop();
    }

    @Test
    void systemUserTurnsTheClientAutoUpdateOfUsersOnAndOff() throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("pat", "pw", "PAID");
        dm.addUser("quin", "pw", "PAID");
        dm.setUserClientType("pat", "ACB");
        HttpClient c = WebAppTest.client();
        String page = "/obs/access/user/autoUpdate/EditAutoUpdate.do";
        assertTrue(WebAppTest.post(c, page, "").body().contains("System user sign-in"));
        WebAppTest.post(c, "/system/Logon.do", WebAppTest.form("system", "s3cret"));

        String shown = WebAppTest.post(c, page, "").body();
        assertTrue(shown.contains("<td class=\"Client Type\">ACB</td><td class=\"Login Name\">pat</td>"), shown);
        assertTrue(WebAppTest.post(c, page, "callTrigger=ACTION_AUTO_UPDATE").body().contains("Name the backup users"));
        assertTrue(WebAppTest.post(c, page, "callTrigger=ACTION_AUTO_UPDATE&users=nobody").body().contains("There is no such backup user"));

        String on = WebAppTest.post(c, page, "callTrigger=ACTION_AUTO_UPDATE&users=pat").body();
        assertTrue(on.contains("<td class=\"Login Name\">pat</td><td class=\"Owner\"></td><td class=\"Owner\"></td><td class=\"Enable\">true</td>"), on);
        assertTrue(dm.isUserAutoUpdate("pat"));
        assertFalse(dm.isUserAutoUpdate("quin"));
        WebAppTest.post(c, page, "callTrigger=ACTION_CANCEL_AUTO_UPDATE&users=pat");
        assertFalse(dm.isUserAutoUpdate("pat"));
    }
}
