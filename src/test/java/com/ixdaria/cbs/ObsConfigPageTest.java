/*
 * Exercises the configuration pages reached from the backup users list: mass deployment, user
 * homes, skipping backup sets in data migration, and Active Directory settings and sign-in. Each
 * test seeds users, or client reports through the JSON API, and checks that the users list links
 * to the page. It then posts forms whose callTrigger names the action and checks both the rendered
 * HTML and the settings stored through DbsManager. The last test starts a local directory server
 * and points the application at it through a system property. It resets the setting and the
 * property afterwards.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.support.LocalActiveDirectory;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The OBS configuration of the running web application (embedded Tomcat), reached from the backup
 * users page: mass deployment on the computers the backup users' clients reported; the user homes.
 */
class ObsConfigPageTest
{
    /**
     * Static and shared by every test of the class, so each test adds users under its own login
     * name.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserDeploysClientsToReportedComputers() throws Exception
    {
        ObsManager.getDbsManager().addUser("kim", "pw", "PAID");
        // Reports two computers for the user through the JSON API with the system credentials, the
        // second-named one first, so the page order can be checked below.
        web.postJson("/api/json/UpdateHostInfo.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"kim\", "
            + "\"HostInfo\": {\"Hosts\": [{\"Hostname\": \"pc-2\"}, {\"Hostname\": \"pc-1\"}]}}");
        HttpClient c = LocalWebApp.client();
        String config = "/obs/access/config/EditConfig.do";
        assertTrue(web.get(c, config).body().contains("System user sign-in"));
        web.signIn(c);
        assertTrue(web.get(c, "/obs/access/user/ListUsers.do").body().contains(config));
        String page = web.get(c, config).body();
        // pc-2 was reported first, yet pc-1 must be shown first.
        assertTrue(page.indexOf("<td class=\"computer\">pc-1</td>") < page.indexOf("<td class=\"computer\">pc-2</td>"), page);

        // The checkbox fields repeat once per computer: obm names only pc-1, and acb names both.
        // Each computer is then stored as a JSON object with an OBM and an ACB flag.
        page = web.post(c, config, "callTrigger=SAVE_TRIGGER&massDeployment.enable=on&obm=pc-1&acb=pc-1&acb=pc-2").body();
        assertTrue(page.contains("name=\"massDeployment.enable\" value=\"on\" checked=\"checked\""), page);
        assertTrue(page.contains("name=\"obm\" value=\"pc-1\" checked=\"checked\"") && page.contains("name=\"obm\" value=\"pc-2\"/>"), page);
        JSONObject saved = new JSONObject(ObsManager.getDbsManager().getSetting("MassDeployment.Computers"));
        assertTrue(saved.getJSONObject("pc-2").getBoolean("ACB") && !saved.getJSONObject("pc-2").getBoolean("OBM"));
        // An unchecked box sends no field, so a Save without massDeployment.enable stores N.
        web.post(c, config, "callTrigger=SAVE_TRIGGER");
        assertEquals("N", ObsManager.getDbsManager().getSetting("MassDeployment"));
        // Cancel answers with a page that links back to the user editor.
        assertTrue(web.post(c, config, "callTrigger=CANCEL_TRIGGER").body().contains("/obs/access/user/EditUser.do"));
    }

    @Test
    void systemUserEditsAndAddsUserHomes() throws Exception
    {
        ObsManager.getDbsManager().addUser("lou", "pw", "PAID");
        HttpClient c = web.systemUser();
        String homes = "/obs/config/EditUserHome.do";
        assertTrue(web.get(c, "/obs/access/user/ListUsers.do").body().contains(homes));
        // homeId=0 opens the existing home, the user folder under the application home. The OK
        // button shows that it is being edited, not added.
        String page = web.get(c, homes + "?homeId=0").body();
        assertTrue(page.contains("<td class=\"home\">" + web.home.resolve("user") + "</td>") && page.contains("value=\"OK\""), page);
        // A path of a single space is refused as empty.
        assertTrue(web.post(c, homes, "homeId=0&callTrigger=ACTION_SUBMIT&homeBean.path=+").body().contains("A user home needs a folder"));

        String first = web.home.resolve("homes/a").toString(), second = web.home.resolve("homes/b").toString();
        // Changing the first home also moves the existing user: the user's home becomes the new
        // folder plus the login name.
        web.post(c, homes, "homeId=0&callTrigger=ACTION_SUBMIT&homeBean.path=" + first);
        assertEquals(java.nio.file.Path.of(first, "lou").toFile(), ObsManager.getDbsManager().getUser("lou").getUserHome());
        // homeId=1 is past the one existing home, so the page offers Add.
        assertTrue(web.get(c, homes + "?homeId=1").body().contains("<input type=\"submit\" value=\"Add\">"));
        page = web.post(c, homes, "homeId=1&callTrigger=ACTION_SUBMIT&homeBean.path=" + second).body();
        assertTrue(page.contains("<td class=\"home\">" + second + "</td>"), page);
        // All homes are kept in one setting, in order and joined by semicolons.
        assertEquals(first + ";" + second, ObsManager.getDbsManager().getSetting("UserHomes"));
    }

    @Test
    void dataMigrationSkipsTheBackupSetsChosen() throws Exception
    {
        ObsManager.getDbsManager().addUser("max", "pw", "PAID");
        // Two backup sets, with IDs 1 and 2, are reported for the user through the JSON API.
        for (String set : new String[] {"{\"ID\": \"1\", \"Name\": \"Docs\"}", "{\"ID\": \"2\", \"Name\": \"Mail\"}"})
        {
            web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"max\", "
                + "\"BackupSet\": " + set + "}");
        }
        HttpClient c = web.systemUser();
        String skip = "/obs/config/migrate/EditSkipBackupSet.do";
        assertTrue(web.get(c, "/obs/access/user/ListUsers.do").body().contains(skip));
        String page = web.get(c, skip).body();
        // The regex takes the checkbox value of the row whose user and set name match, because the
        // value the page uses for a set is not known in advance.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"bset\" value=\"([0-9]+)\"/></td>\\s*<td>max</td>\\s*<td>Mail").matcher(page);
        assertTrue(m.find() && page.contains("<input type=\"submit\" value=\"Add\">"), page);

        page = web.post(c, skip, "callTrigger=ACTION_SUBMIT&bset=" + m.group(1)).body();
        // The chosen set moves to the skipped rows, shown with its reported ID in brackets. The
        // other set stays among the migrated rows.
        assertTrue(page.contains("<tr class=\"skipped\"><td></td>\n<td>max</td>\n<td>Mail (2)</td>"), page);
        assertTrue(page.contains("<tr class=\"migrated\">") && page.contains("<td>Docs (1)</td>\n<td>N</td>"), page);
        assertTrue(web.post(c, skip, "callTrigger=ACTION_CANCEL").body().contains("/obs/access/user/EditUser.do"));
    }

    @Test
    void activeDirectorySettingsAreSaved() throws Exception
    {
        HttpClient c = web.systemUser();
        String ad = "/obs/config/Index.do";
        assertTrue(web.get(c, "/obs/access/user/ListUsers.do").body().contains(ad));
        // Checkboxes are posted as on. The deleted-users box is left out, so it comes back
        // unchecked.
        String page = web.post(c, ad, "callTrigger=SAVE&activeDirectory.enable=on&activeDirectory.domainName=corp.example"
            + "&activeDirectory.domainControllerIP=127.0.0.1&activeDirectory.disabledUsers.enable=on").body();
        assertTrue(page.contains("name=\"activeDirectory.domainName\" value=\"corp.example\""), page);
        assertTrue(page.contains("name=\"activeDirectory.disabledUsers.enable\" value=\"on\" checked=\"checked\"")
            && page.contains("name=\"activeDirectory.deletedUsers.enable\" value=\"on\">"), page);
        // The disabled-users box is stored as Y under ActiveDirectory.RemoveDisabledUsers.
        assertEquals("Y", ObsManager.getDbsManager().getSetting("ActiveDirectory.RemoveDisabledUsers"));
        // Leaving out activeDirectory.enable turns the whole feature off.
        web.post(c, ad, "callTrigger=SAVE&activeDirectory.domainName=corp.example");
        assertEquals("N", ObsManager.getDbsManager().getSetting("ActiveDirectory.Enable"));
    }

    @Test
    void activeDirectoryAccountsSignInAndDisabledOrDeletedOnesAreRemoved() throws Exception
    {
        // Try-with-resources closes the directory server after the test, even when an assertion
        // fails.
        try (LocalActiveDirectory ad = new LocalActiveDirectory("corp.example"))
        {
            ad.addUser("ann", "Ann-pw1");
            ad.addUser("ben", "Ben-pw1");
            // The directory server's port reaches the application through this system property,
            // which the finally block clears.
            System.setProperty("com.ixdaria.activedirectory.port", Integer.toString(ad.port));
            web.post(web.systemUser(), "/obs/config/Index.do", "callTrigger=SAVE&activeDirectory.enable=on&activeDirectory.domainName=corp.example"
                + "&activeDirectory.domainControllerIP=127.0.0.1&activeDirectory.deletedUsers.enable=on&activeDirectory.disabledUsers.enable=on");
            DbsManager dm = ObsManager.getDbsManager();
            try
            {
                HttpClient c = LocalWebApp.client();
                // Neither account was added to the database, yet both sign in with their directory
                // passwords, and the account then exists as a backup user (see getUser below).
                assertTrue(web.post(c, "/user/Logon.do", LocalWebApp.form("ann", "Ann-pw1")).body().contains("Signed in as ann"));
                assertTrue(web.post(c, "/user/Logon.do", LocalWebApp.form("ben", "Ben-pw1")).body().contains("Signed in as ben"));
                // An empty password and a wrong one are both refused. The latest system log then
                // tells the user to use the directory password.
                assertTrue(web.post(c, "/user/Logon.do", LocalWebApp.form("ann", "")).body().contains("Incorrect"));
                assertTrue(web.post(c, "/user/Logon.do", LocalWebApp.form("ann", "old")).body().contains("Incorrect"));
                assertTrue(dm.getSystemLogs(1).get(0).contains("Password incorrect. Please use updated Active Directory password"), dm.getSystemLogs(1).get(0));
                assertNotNull(dm.getUser("ann"));
                String profile = web.get(web.systemUser(), "/obs/access/user/EditUser.do?uid=ann").body();
                // Such a user's profile offers no password reset.
                assertTrue(profile.contains("Signs in with the Active Directory password") && !profile.contains("class=\"resetPassword\""), profile);

                // Disabling or deleting an account in the directory takes effect at its next
                // sign-in. The sign-in is refused and, with both removal settings on, the backup
                // user is deleted.
                ad.disableUser("ann");
                ad.deleteUser("ben");
                assertTrue(web.post(c, "/user/Logon.do", LocalWebApp.form("ann", "Ann-pw1")).body().contains("Incorrect"));
                assertTrue(dm.getSystemLogs(1).get(0).contains("Disabled user."), dm.getSystemLogs(1).get(0));
                assertTrue(web.post(c, "/user/Logon.do", LocalWebApp.form("ben", "Ben-pw1")).body().contains("Incorrect"));
                assertNull(dm.getUser("ann"));
                assertNull(dm.getUser("ben"));
            }
            finally
            {
                // Restored even when an assertion fails, so later tests in the shared application
                // don't reach the closed directory server.
                dm.setSetting("ActiveDirectory.Enable", "N");
                System.clearProperty("com.ixdaria.activedirectory.port");
            }
        }
    }
}
