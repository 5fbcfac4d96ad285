/*
 * Checks the client auto-update page over HTTP. It demands sign-in, lists backup users with their
 * client type, and refuses an empty or unknown user list. It then turns a named user's auto-update
 * on and off, with each change confirmed through the DBS manager.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The client auto-update settings page of the running web application (embedded
 * Tomcat): turning the auto-update of named backup users on and off.
 */
class AutoUpdatePageTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserTurnsTheClientAutoUpdateOfUsersOnAndOff() throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("pat", "pw", "PAID");
        dm.addUser("quin", "pw", "PAID");
        // Gives pat a client type so that the listing has a type cell to match.
        dm.setUserClientType("pat", "ACB");
        // The client is not yet signed in, so the first post must come back as the sign-in page.
        HttpClient c = LocalWebApp.client();
        String page = "/obs/access/user/autoUpdate/EditAutoUpdate.do";
        assertTrue(web.post(c, page, "").body().contains("System user sign-in"));
        web.signIn(c);

        String shown = web.post(c, page, "").body();
        assertTrue(shown.contains("<td class=\"Client Type\">ACB</td><td class=\"Login Name\">pat</td>"), shown);
        assertTrue(web.post(c, page, "callTrigger=ACTION_AUTO_UPDATE").body().contains("Name the backup users"));
        assertTrue(web.post(c, page, "callTrigger=ACTION_AUTO_UPDATE&users=nobody").body().contains("There is no such backup user"));

        String on = web.post(c, page, "callTrigger=ACTION_AUTO_UPDATE&users=pat").body();
        assertTrue(on.contains("<td class=\"Login Name\">pat</td><td class=\"Owner\"></td><td class=\"Owner\"></td><td class=\"Enable\">true</td>"), on);
        assertTrue(dm.isUserAutoUpdate("pat"));
        // Only the named user changes; quin stays off.
        assertFalse(dm.isUserAutoUpdate("quin"));
        web.post(c, page, "callTrigger=ACTION_CANCEL_AUTO_UPDATE&users=pat");
        assertFalse(dm.isUserAutoUpdate("pat"));
    }
}
