/*
 * Drives the backup-set editor and the pages it leads to over HTTP against the running
 * application. Most tests first report a set for a new user through the JSON UpdateBackupSet API;
 * the restore tests instead store the set directly and write its job folders into the user's home.
 * Editor actions are form posts naming a callTrigger with uid and backupSetID. Each is checked
 * against the rendered page and the settings read back with getBackupSetSettings. Local stub
 * servers for Microsoft 365, Google and Proxmox are reached through system properties that are set
 * inside each test and cleared in its finally block.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;
import com.ixdaria.support.M365Admin;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The backup-set editor of the running web application (embedded Tomcat), reached from the
 * edit-user page, on the settings a client reported: rename the set, remove a filter and a
 * schedule, and the refusals of an empty name and of an unknown item; the settings of the set's type
 * (a MySQL server, an Office 365 account, the hosts of an Exchange DAG), the connection test of
 * its SQL server, and its destinations.
 */
class BackupSetEditorPageTest
{
    /**
     * One running application is shared by every test in the class, so each test uses its own user
     * name.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserEditsAReportedBackupSet() throws Exception
    {
        ObsManager.getDbsManager().addUser("hank", "pw", "PAID");
        // The set is reported as a client would report it, with system-user credentials, and holds
        // two filters, a schedule, a retention policy and two allowed IP ranges for the editor to
        // show.
        HttpResponse<String> reported = web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", "
                + "\"LoginName\": \"hank\", \"BackupSet\": {\"ID\": \"9\", \"Name\": \"Docs\", "
                + "\"Filter\": [{\"ID\": \"f1\", \"Name\": \"No tmp\", \"Type\": \"Exclude\"}, {\"ID\": \"f2\", \"Name\": \"Pdf only\"}], "
                + "\"Schedule\": [{\"ID\": \"s1\", \"Name\": \"Daily\", \"Type\": \"DAILY\"}], "
                + "\"RetentionPolicy\": [{\"ID\": \"r1\", \"Name\": \"Keep 7 days\"}], "
                + "\"AllowedIP\": [{\"ID\": \"a1\", \"From\": \"10.0.0.1\", \"To\": \"10.0.0.9\"}, {\"ID\": \"a2\", \"From\": \"10.1.0.1\", \"To\": \"10.1.0.1\"}]}}");
        assertEquals("OK", new JSONObject(reported.body()).getString("Status"));

        HttpClient c = LocalWebApp.client();
        String editor = "/obs/access/user/backupSet/EditBackupSet.do";
        // An editor request without a signed-in session answers with the sign-in page.
        assertTrue(web.get(c, editor + "?uid=hank&backupSetID=9").body().contains("System user sign-in"));
        web.signIn(c);

        // the edit-user page leads to the editor
        String user = web.get(c, "/obs/access/user/EditUser.do?uid=hank").body();
        // Finds the first href after the editBset marker; adding 6 skips the characters of href="
        // so that the substring starts at the link itself.
        String link = user.substring(user.indexOf("href=\"", user.indexOf("class=\"editBset\"")) + 6);
        // The link is HTML-escaped and carries the /cbs context prefix. It is unescaped and
        // stripped so that it takes the same form as the other paths passed to web.get.
        link = link.substring(0, link.indexOf('"')).replace("&amp;", "&").replace("/cbs", "");
        String page = web.get(c, link).body();
        assertTrue(page.contains("value=\"Docs\""), page);
        assertTrue(page.contains("<td class=\"schedule\">Daily</td><td>DAILY</td>"), page);
        assertTrue(page.contains("<td class=\"retention\">Keep 7 days</td>"), page);
        assertTrue(page.contains("<td class=\"filter\">No tmp</td>") && page.contains("<td class=\"filter\">Pdf only</td>"), page);

        String set = "uid=hank&backupSetID=9&";
        // A name of "+" decodes to a single space, which is refused as no name, and the stored
        // name stays Docs.
        assertTrue(web.post(c, editor, set + "callTrigger=SAVE_GENERAL_ACTION&name=+").body().contains("A backup set needs a name"));
        assertEquals("Docs", ObsManager.getDbsManager().getUser("hank").getBackupSet("9").getName());
        page = web.post(c, editor, set + "callTrigger=SAVE_GENERAL_ACTION&name=Papers").body();
        assertTrue(page.contains("value=\"Papers\""), page);
        assertEquals("Papers", ObsManager.getDbsManager().getUser("hank").getBackupSet("9").getName());

        page = web.post(c, editor, set + "callTrigger=REMOVE_FILTER_ACTION&itemID=f1").body();
        assertTrue(!page.contains("No tmp") && page.contains("Pdf only"), page);
        page = web.post(c, editor, set + "callTrigger=REMOVE_SCHEDULE_ACTION&itemID=s1").body();
        assertTrue(!page.contains("<td class=\"schedule\">"), page);
        // An item ID the set does not hold is refused rather than ignored.
        assertTrue(web.post(c, editor, set + "callTrigger=REMOVE_FILTER_ACTION&itemID=f9").body().contains("There is no such item"));
        // Reads the stored settings back to show that the page changes were saved: the rename, one
        // filter left and no schedule.
        JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings("hank", "9");
        assertEquals("Papers", settings.getString("Name"));
        assertEquals(1, settings.getJSONArray("Filter").length());
        assertTrue(settings.getJSONArray("Schedule").isEmpty());
        // Removing a1 leaves only the a2 range, shown as "from - to" and stored as the first
        // AllowedIP entry.
        page = web.post(c, editor, set + "callTrigger=REMOVE_ALLOWED_IP_ACTION&itemID=a1").body();
        assertTrue(!page.contains("10.0.0.9") && page.contains("<td class=\"allowedIP\">10.1.0.1 - 10.1.0.1</td>"), page);
        assertEquals("a2", ObsManager.getDbsManager().getBackupSetSettings("hank", "9").getJSONArray("AllowedIP").getJSONObject(0).getString("ID"));

        // A set ID the user does not own yields the no-such-set message.
        assertTrue(web.get(c, editor + "?uid=hank&backupSetID=77").body().contains("There is no such backup set"));
    }
    @Test
    void systemUserEditsBandwidthLimitsOtherOptionsAndLogoutReminderOfASet() throws Exception
    {
        ObsManager.getDbsManager().addUser("ivy", "pw", "PAID");
        // A file set with a Windows account in General and two bandwidth controls, only the first
        // of which has a type.
        web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"ivy\", "
            + "\"BackupSet\": {\"ID\": \"4\", \"Name\": \"Home\", \"Type\": \"FILE\", \"General\": {\"Domain\": \"corp\", \"UserName\": \"svc\", "
            + "\"Password\": \"p1\", \"ShareRoot\": \"srv\"}, \"BandwidthControl\": [{\"ID\": \"b1\", \"Name\": \"Office hours\", "
            + "\"Type\": \"SPECIFIC_PERIOD\", \"MaxTransferRate\": \"512\"}, {\"ID\": \"b2\", \"Name\": \"Always\", \"MaxTransferRate\": \"4096\"}]}}");
        HttpClient c = web.systemUser();
        String editor = "/obs/access/user/backupSet/EditBackupSet.do", set = "uid=ivy&backupSetID=4&";
        String page = web.get(c, editor + "?" + set).body();
        assertTrue(page.contains("<td class=\"bandwidth\">Office hours</td><td class=\"bandwidth\">SPECIFIC_PERIOD</td><td class=\"bandwidth\">512</td>"), page);
        // the options' own defaults until the set holds its own
        assertTrue(page.contains("name=\"followLink.enable\" value=\"on\" checked=\"checked\"")
            && page.contains("name=\"logoutReminder.enable\" value=\"on\">"), page);

        page = web.post(c, editor, set + "callTrigger=REMOVE_BANDWIDTH_CONTROL_ACTION&itemID=b1").body();
        assertTrue(!page.contains("Office hours") && page.contains("<td class=\"bandwidth\">4096</td>"), page);
        // Removing b1 a second time finds nothing and is refused.
        assertTrue(web.post(c, editor, set + "callTrigger=REMOVE_BANDWIDTH_CONTROL_ACTION&itemID=b1").body().contains("There is no such item"));

        // followLink.enable is left out of the form, and an absent checkbox is read as off. That
        // is why the page then shows it unchecked and the stored Others has FollowLink false.
        page = web.post(c, editor, set + "callTrigger=SAVE_OTHERS_ACTION&tempDir.path=%2Fvar%2Ftmp&filePermissions.enable=on"
            + "&logoutReminder.enable=on&logoutReminder.computerName.name=pc-7").body();
        assertTrue(page.contains("name=\"followLink.enable\" value=\"on\">") && page.contains("name=\"tempDir.path\" value=\"/var/tmp\""), page);
        JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings("ivy", "4");
        // similar compares the two JSON objects regardless of key order, so the stored Others must
        // hold exactly these keys and values.
        assertTrue(new JSONObject("{\"FilePermissions\":true,\"FollowLink\":false,\"GranularRestore\":false,\"OpenDirect\":false,\"RemoveTempFiles\":false,\"FileViewer\":false,"
            + "\"TempDir\":\"/var/tmp\"}").similar(settings.getJSONObject("Others")), settings.toString());
        assertEquals("pc-7", settings.getJSONObject("LogoutReminder").getString("ComputerName"));
        assertEquals(1, settings.getJSONArray("BandwidthControl").length());

        // a file set's Windows account: an empty password keeps the stored one, settings the form does not show stay
        page = web.post(c, editor, set + "callTrigger=SAVE_GENERAL_ACTION&name=Home&winUserAuth.domain=corp&winUserAuth.username=svc2&winUserAuth.password=").body();
        assertTrue(page.contains("name=\"winUserAuth.username\" value=\"svc2\""), page);
        assertTrue(new JSONObject("{\"Domain\": \"corp\", \"UserName\": \"svc2\", \"Password\": \"p1\", \"ShareRoot\": \"srv\"}")
            .similar(ObsManager.getDbsManager().getBackupSetSettings("ivy", "4").getJSONObject("General")));
    }

    @Test
    void systemUserChoosesTheMicrosoft365UsersAndGroupsASetBacksUp() throws Exception
    {
        // The stub Microsoft 365 server is closed when the try block ends; the finally block
        // inside clears the endpoint properties first, so later tests do not reach a closed
        // server.
        try (stubs.m365.M365Server m365 = new stubs.m365.M365Server())
        {
            System.setProperty("com.ixdaria.office365.graph.endpoint", m365.getEndpoint());
            System.setProperty("com.ixdaria.onedrive.token.endpoint", m365.getEndpoint() + "/common/oauth2/v2.0/token");
            try
            {
                // Three users are created, and a group Sales is created with Ann and Bob as
                // members but not Cy.
                M365Admin admin = new M365Admin(m365.getEndpoint());
                admin.addUser("ann@contoso.test", "Ann", "pw");
                admin.addUser("bob@contoso.test", "Bob", "pw");
                admin.addUser("cy@contoso.test", "Cy", "pw");
                String sales = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Sales")).getString("id");
                for (String upn : new String[] {"ann@contoso.test", "bob@contoso.test"})
                {
                    // Looks up the user's directory ID by sign-in name, then adds it to Sales as a
                    // directoryObjects reference, which is how the group-membership call takes
                    // members.
                    String id = new JSONObject(new String(admin.get("/v1.0/users/" + upn), java.nio.charset.StandardCharsets.UTF_8)).getString("id");
                    admin.post("/v1.0/groups/" + sales + "/members/$ref", new JSONObject().put("@odata.id", m365.getEndpoint() + "/v1.0/directoryObjects/" + id));
                }
                ObsManager.getDbsManager().addUser("joy", "pw", "PAID");
                // The set's account secret is a refresh token the stub issues for Ann, so the
                // editor can sign in to the stub and list users and groups.
                web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"joy\", \"BackupSet\": "
                    + "{\"ID\": \"5\", \"Name\": \"Mail\", \"Type\": \"OFFICE365_EXCHANGE_ONLINE\", \"General\": {\"Account\": {\"AccessKey\": \"app\", "
                    + "\"SecretKey\": \"" + m365.issueRefreshToken("ann@contoso.test") + "\"}}}}");
                HttpClient c = web.systemUser();
                String editor = web.get(c, "/obs/access/user/backupSet/EditBackupSet.do?uid=joy&backupSetID=5").body();
                // The source explorer is reached through the link after the sources marker,
                // unescaped and stripped of /cbs like the editor link.
                String link = editor.substring(editor.indexOf("href=\"", editor.indexOf("class=\"sources\"")) + 6);
                String explorer = link.substring(0, link.indexOf('"')).replace("&amp;", "&").replace("/cbs", "");
                String page = web.get(c, explorer).body();
                // The explorer lists users as "name (address)" and groups under "Users (Group)".
                assertTrue(page.contains("value=\"Office 365/Users/cy@contoso.test\"/>Cy (cy@contoso.test)")
                    && page.contains("value=\"Office 365/Users (Group)/Sales\"/>Sales"), page);

                // the group Sales but not Bob in it, and Cy's mailbox alone
                String set = "/obs/access/user/backupSet/source/M365GwsSourceExplorer.do", form = "uid=joy&backupSetID=5&callTrigger=SAVE&source=";
                // The group path holds spaces and parentheses, so it is URL-encoded before it goes
                // into the form.
                String group = java.net.URLEncoder.encode("Office 365/Users (Group)/Sales", java.nio.charset.StandardCharsets.UTF_8);
                // Sales and Ann are sent but Bob is not. Bob, a Sales member left unticked, is
                // saved as a deselected source, and Sales as a selected one.
                page = web.post(c, set, form + group + "&source=Office+365%2FUsers%2Fann%40contoso.test").body();
                assertTrue(page.contains("<pre class=\"selected\">Office 365/Users (Group)/Sales</pre>")
                    && page.contains("<pre class=\"deselected\">Office 365/Users/bob@contoso.test</pre>"), page);
                // A group with a deselected member shows as checked but marked partial.
                assertTrue(page.contains("<li class=\"partial\"><input type=\"checkbox\" name=\"source\" value=\"Office 365/Users (Group)/Sales\" checked"), page);
                // A save replaces the earlier choice: only Cy's Outlook module is posted, so the
                // stored selection holds that one path and nothing is deselected.
                page = web.post(c, set, form + "Office+365%2FUsers%2Fcy%40contoso.test%2FOutlook&selectedModule=Outlook").body();
                assertTrue(page.contains("value=\"Office 365/Users/cy@contoso.test/Outlook\" checked=\"checked\"/>Cy"), page);
                JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings("joy", "5");
                assertEquals("[\"Office 365/Users/cy@contoso.test/Outlook\"]", settings.getJSONArray("SelectedSource").toString());
                assertTrue(settings.getJSONArray("DeselectedSource").isEmpty());
            }
            finally
            {
                System.clearProperty("com.ixdaria.office365.graph.endpoint");
                System.clearProperty("com.ixdaria.onedrive.token.endpoint");
            }
        }
    }

    @Test
    void systemUserChoosesTheGoogleWorkspaceUsersASetBacksUp() throws Exception
    {
        // Same pattern as the Microsoft 365 test, with a single Google API endpoint property
        // pointing at the stub.
        try (stubs.gdrive.GoogleDriveServer google = new stubs.gdrive.GoogleDriveServer())
        {
            System.setProperty("com.ixdaria.google.api.endpoint", google.getRootUrl());
            try
            {
                java.net.http.HttpClient admin = java.net.http.HttpClient.newHttpClient();
                for (String u : new String[] {"zoe@example.test", "al@example.test", "amy@example.test"})
                {
                    admin.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(google.getRootUrl() + "admin/directory/v1/users"))
                        .POST(java.net.http.HttpRequest.BodyPublishers.ofString(new JSONObject().put("primaryEmail", u)
                            .put("name", new JSONObject().put("fullName", u.substring(0, u.indexOf('@')).toUpperCase())).toString())).build(),
                        HttpResponse.BodyHandlers.ofString());
                }
                ObsManager.getDbsManager().addUser("kay", "pw", "PAID");
                // The set already selects the whole Users folder, so every user starts out ticked.
                web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"kay\", \"BackupSet\": "
                    + "{\"ID\": \"6\", \"Name\": \"Gws\", \"Type\": \"GOOGLE_WORKSPACE\", \"General\": {\"Account\": {\"AccessKey\": \"app\", "
                    + "\"SecretKey\": \"refresh-1\"}}, \"SelectedSource\": [\"Google Workspace/Users\"]}}");
                HttpClient c = web.systemUser();
                String editor = web.get(c, "/obs/access/user/backupSet/EditBackupSet.do?uid=kay&backupSetID=6").body();
                String link = editor.substring(editor.indexOf("href=\"", editor.indexOf("class=\"sources\"")) + 6);
                String page = web.get(c, link.substring(0, link.indexOf('"')).replace("&amp;", "&").replace("/cbs", "")).body();
                // every user ticked through the whole domain, by initial
                assertTrue(page.contains("value=\"Google Workspace/Users/al@example.test\" checked=\"checked\"/>AL (al@example.test)")
                    && page.indexOf(">A<") < page.indexOf("amy@example.test") && page.indexOf("amy@example.test") < page.indexOf(">Z<"), page);
                // Google Workspace shows no groups, and its module list includes Tasks.
                assertTrue(!page.contains("(Group)") && page.contains("<option value=\"Tasks\">"), page);

                // the whole domain but Zoe, then only Amy's Gmail: the paths the client's Google Workspace command backs up
                String explorer = "/obs/access/user/backupSet/source/GwsSourceExplorer.do", form = "uid=kay&backupSetID=6&callTrigger=SAVE&source=";
                // The whole Users folder is posted with al and amy but without zoe, so zoe is
                // saved as the only deselected user.
                page = web.post(c, explorer, form + "Google+Workspace%2FUsers&source=Google+Workspace%2FUsers%2Fal%40example.test"
                    + "&source=Google+Workspace%2FUsers%2Famy%40example.test").body();
                assertTrue(page.contains("<pre class=\"selected\">Google Workspace/Users</pre>")
                    && page.contains("<pre class=\"deselected\">Google Workspace/Users/zoe@example.test</pre>"), page);
                // Posting only Amy's Gmail replaces the earlier selection, as in the Microsoft 365
                // test.
                page = web.post(c, explorer, form + "Google+Workspace%2FUsers%2Famy%40example.test%2FGmail&selectedModule=Gmail").body();
                assertTrue(page.contains("value=\"Google Workspace/Users/amy@example.test/Gmail\" checked=\"checked\"/>AMY"), page);
                JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings("kay", "6");
                assertEquals("[\"Google Workspace/Users/amy@example.test/Gmail\"]", settings.getJSONArray("SelectedSource").toString());
                assertTrue(settings.getJSONArray("DeselectedSource").isEmpty());
            }
            finally
            {
                System.clearProperty("com.ixdaria.google.api.endpoint");
            }
        }
    }

    @Test
    void systemUserEditsTheTypeSettingsAndDestinationsOfASet() throws Exception
    {
        ObsManager.getDbsManager().addUser("ida", "pw", "PAID");
        String report = "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"ida\", \"BackupSet\": ";
        // Set 1 is a MySQL set with a stored password pw1, and set 2 an Office 365 set with one
        // local destination whose secret key is k.
        web.postJson("/api/json/UpdateBackupSet.do", report + "{\"ID\": \"1\", \"Name\": \"Db\", \"Type\": \"MYSQL\", "
                + "\"General\": {\"Host\": \"db1\", \"Port\": \"3306\", \"LoginID\": \"root\", \"Password\": \"pw1\"}}}");
        web.postJson("/api/json/UpdateBackupSet.do", report + "{\"ID\": \"2\", \"Name\": \"Mail\", \"Type\": \"OFFICE365_EXCHANGE_ONLINE\", "
                + "\"Destination\": [{\"ID\": \"d1\", \"Name\": \"Disk\", \"Type\": \"Local\", \"Path\": \"/bk\", \"SecretKey\": \"k\"}]}}");
        HttpClient c = web.systemUser();
        String editor = "/obs/access/user/backupSet/EditBackupSet.do";

        // a MySQL set's server; an empty password box keeps the stored password
        assertTrue(web.get(c, editor + "?uid=ida&backupSetID=1").body().contains("value=\"db1\""));
        // An empty mySQL.password keeps pw1 while the host and port change.
        String page = web.post(c, editor, "uid=ida&backupSetID=1&callTrigger=SAVE_GENERAL_ACTION&name=Db&mySQL.host=db2&mySQL.port=3307"
                + "&mySQL.loginID=root&mySQL.password=&mySQL.home=/opt").body();
        assertTrue(page.contains("value=\"db2\""), page);
        JSONObject general = ObsManager.getDbsManager().getBackupSetSettings("ida", "1").getJSONObject("General");
        assertEquals("3307", general.getString("Port"));
        assertEquals("pw1", general.getString("Password"));

        // a Tibero set's server and SID
        web.postJson("/api/json/UpdateBackupSet.do", report + "{\"ID\": \"3\", \"Name\": \"Tb\", \"Type\": \"TIBERO\", "
                + "\"General\": {\"Host\": \"tb1\", \"SID\": \"tibero\", \"Password\": \"pw3\"}}}");
        assertTrue(web.get(c, editor + "?uid=ida&backupSetID=3").body().contains("name=\"tibero.sid\" value=\"tibero\""));
        // The Tibero form posts an empty password as well, and the check confirms pw3 survives
        // beside the new host, port and SID.
        web.post(c, editor, "uid=ida&backupSetID=3&callTrigger=SAVE_GENERAL_ACTION&name=Tb&tibero.host=tb2&tibero.port=8629&tibero.sid=prod"
                + "&tibero.loginID=sys&tibero.password=&tibero.home=/opt/tibero");
        general = ObsManager.getDbsManager().getBackupSetSettings("ida", "3").getJSONObject("General");
        assertEquals("tb2 8629 prod pw3", general.getString("Host") + " " + general.getString("Port") + " " + general.getString("SID") + " "
                + general.getString("Password"));

        // an Office 365 set's run-on-server mode and account, then its destinations
        String set = "uid=ida&backupSetID=2&";
        web.get(c, editor + "?" + set);
        // runOnServer is checked and the proxy box is absent, so RunOnServer is stored true and
        // UseProxy false; the account is stored with type Exchange.
        web.post(c, editor, set + "callTrigger=SAVE_GENERAL_ACTION&name=Mail&office365.mode=ALL&office365.runOnServer=on"
                + "&office365.enableRead=on&office365.editDestinationBean.accessKey=admin%40ida.test&office365.editDestinationBean.secretKey=s");
        general = ObsManager.getDbsManager().getBackupSetSettings("ida", "2").getJSONObject("General");
        assertTrue(general.getBoolean("RunOnServer") && !general.getBoolean("UseProxy"));
        assertEquals("Exchange", general.getJSONObject("Account").getString("Type"));
        assertEquals("admin@ida.test", general.getJSONObject("Account").getString("AccessKey"));

        // A save without destination.id adds a new destination beside the reported Disk.
        page = web.post(c, editor, set + "callTrigger=SAVE_DESTINATION_ACTION&destination.name=Bucket&destination.type=S3&destination.bucket=b1").body();
        assertTrue(page.contains("<td class=\"destination\">Disk</td>") && page.contains("<td class=\"destination\">Bucket</td>"), page);
        // An unknown storage type and an empty destination name are each refused.
        assertTrue(web.post(c, editor, set + "callTrigger=SAVE_DESTINATION_ACTION&destination.name=T&destination.type=Tape").body()
                .contains("There is no such storage type"));
        assertTrue(web.post(c, editor, set + "callTrigger=SAVE_DESTINATION_ACTION&destination.name=&destination.type=S3").body()
                .contains("A destination needs a name"));
        // With destination.id set, the save edits d1 in place. The empty secret key keeps the
        // stored k, which the final checks confirm.
        web.post(c, editor, set + "callTrigger=SAVE_DESTINATION_ACTION&destination.id=d1&destination.name=Disk2&destination.type=Local&destination.secretKey=");
        page = web.post(c, editor, set + "callTrigger=REMOVE_DESTINATION_ACTION&itemID=d9").body();
        assertTrue(page.contains("There is no such item"), page);
        // The added Bucket's ID is assigned on save, so it is looked up by name from the stored
        // settings.
        web.post(c, editor, set + "callTrigger=REMOVE_DESTINATION_ACTION&itemID=" + idOf("Bucket"));
        org.json.JSONArray list = ObsManager.getDbsManager().getBackupSetSettings("ida", "2").getJSONArray("Destination");
        assertEquals(1, list.length());
        assertEquals("Disk2", list.getJSONObject(0).getString("Name"));
        assertEquals("k", list.getJSONObject(0).getString("SecretKey"));
    }

    @Test
    void systemUserEditsTheMemberHostsOfAnExchangeDagSet() throws Exception
    {
        ObsManager.getDbsManager().addUser("jo", "pw", "PAID");
        web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"jo\", "
                + "\"BackupSet\": {\"ID\": \"3\", \"Name\": \"Dag\", \"Type\": \"MS_EXCHANGE_SERVER\", \"General\": {\"DAGHosts\": [\"ex1\"]}}}");
        HttpClient c = web.systemUser();
        String editor = "/obs/access/user/backupSet/EditBackupSet.do", set = "uid=jo&backupSetID=3&";
        assertTrue(web.get(c, editor + "?" + set).body().contains("<td class=\"dagHost\">ex1</td>"));
        // A host name of "+" decodes to a blank and is refused.
        assertTrue(web.post(c, editor, set + "callTrigger=CREATE_METHOD&hostName=+").body().contains("A host needs a name"));
        String page = web.post(c, editor, set + "callTrigger=CREATE_METHOD&hostName=ex2").body();
        assertTrue(page.contains("<td class=\"dagHost\">ex2</td>"), page);
        // DAG hosts are removed by host name, passed as the item ID.
        page = web.post(c, editor, set + "callTrigger=DELETE_METHOD&itemID=ex1").body();
        assertTrue(!page.contains("<td class=\"dagHost\">ex1</td>"), page);
        assertEquals("[\"ex2\"]", ObsManager.getDbsManager().getBackupSetSettings("jo", "3").getJSONObject("General").getJSONArray("DAGHosts").toString());
    }

    @Test
    void systemUserTestsTheConnectionToTheSqlServerOfASet(@org.junit.jupiter.api.io.TempDir java.nio.file.Path tmp) throws Exception
    {
        // The test is skipped, not failed, when no MariaDB server is installed on the machine.
        org.junit.jupiter.api.Assumptions.assumeTrue(com.ixdaria.support.LocalMariaDb.installed(), "MariaDB server not installed");
        ObsManager.getDbsManager().addUser("olga", "pw", "PAID");
        web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"olga\", "
                + "\"BackupSet\": {\"ID\": \"4\", \"Name\": \"Db\", \"Type\": \"MARIADB\", \"General\": {\"Host\": \"127.0.0.1\"}}}");
        HttpClient c = web.systemUser();
        String page = web.get(c, "/obs/access/user/backupSet/EditBackupSet.do?uid=olga&backupSetID=4").body();
        String test = "/obs/access/user/backupSet/addWizard/TestCloudSQL.do";
        assertTrue(page.contains("<form class=\"testSQL\" action=\"/cbs" + test + "\""), page);
        // The local MariaDB instance runs from the temporary folder and is closed when the try
        // block ends.
        try (com.ixdaria.support.LocalMariaDb db = new com.ixdaria.support.LocalMariaDb(tmp))
        {
            // root with an empty password connects, and the answer starts with "OK " followed by
            // server details naming MariaDB.
            String answer = web.post(c, test, "type=MARIADB&host=127.0.0.1&port=" + db.port + "&loginID=root&password=&home=").body();
            assertTrue(answer.startsWith("OK ") && answer.contains("MariaDB"), answer);
            // A login the server does not know yields the connect failure, giving the host and
            // port.
            assertEquals("Cannot connect to the SQL server 127.0.0.1:" + db.port,
                web.post(c, test, "type=MARIADB&host=127.0.0.1&port=" + db.port + "&loginID=nobody&password=x&home=").body());
        }
    }

    /**
     * Searches set 2 of ida, the set the destination test edits, for a destination by name. It
     * returns an empty ID when none matches, which the remove action would then refuse as no such
     * item.
     */
    private static String idOf(String name) throws Exception
    {
        org.json.JSONArray list = ObsManager.getDbsManager().getBackupSetSettings("ida", "2").getJSONArray("Destination");
        for (int i = 0; i < list.length(); i++)
        {
            if (name.equals(list.getJSONObject(i).getString("Name")))
            {
                return list.getJSONObject(i).getString("ID");
            }
        }
        return "";
    }

    @Test
    void systemUserRestoresChosenFilesOfABackupSetAsOfAJob() throws Exception
    {
        ObsManager.getDbsManager().addUser("rae", "pw", "PAID");
        // The set is stored straight through the DBS manager instead of through the JSON API.
        ObsManager.getDbsManager().updateBackupSet("rae", new com.ixdaria.obx.cxp.obs.BackupSet("5", "Docs", 0));
        // a file set's jobs as the task engine keeps them, beside its index folder
        java.nio.file.Path blocks = ObsManager.getDbsManager().getUser("rae").getUserHome().toPath().resolve("5/obx");
        String job1 = "2020-01-01-00-00-00", job2 = "2020-01-02-00-00-00";
        java.nio.file.Files.createDirectories(blocks.resolve("index/docs"));
        java.nio.file.Files.createDirectories(blocks.resolve(job1 + "/docs/sub"));
        java.nio.file.Files.writeString(blocks.resolve(job1 + "/docs/a.txt"), "one");
        java.nio.file.Files.writeString(blocks.resolve(job1 + "/docs/sub/b.txt"), "bee");
        java.nio.file.Files.createDirectories(blocks.resolve(job2 + "/docs"));
        // Only job2 holds a newer a.txt, so a.txt's latest version is "one more", while sub/b.txt
        // exists only in job1.
        java.nio.file.Files.writeString(blocks.resolve(job2 + "/docs/a.txt"), "one more");

        HttpClient c = web.systemUser();
        String viewer = "/obs/access/user/backupSet/restore/FileViewer.do?new=Y&uid=rae&backupSetID=5";
        String user = web.get(c, "/obs/access/user/EditUser.do?uid=rae").body();
        // The edit-user page links to the viewer with its ampersands escaped.
        assertTrue(user.contains(viewer.replace("&", "&amp;")), user);
        String page = web.get(c, viewer).body();
        assertTrue(page.contains("FileViewer.do?uid=rae&amp;backupSetID=5&amp;backupJob=&amp;path=docs\">docs</a>"), page);
        page = web.get(c, viewer + "&path=docs").body();
        // Inside docs, a.txt is offered for restore, and job2 is shown as its job.
        assertTrue(page.contains("name=\"path\" value=\"docs/a.txt\"") && page.contains("<td class=\"job\">" + job2 + "</td>"), page);

        String restore = "/obs/access/user/restoreFiles/EditRestoreFiles.do";
        String asOfJob1 = "callTrigger=RESTORE_ACTION&uid=rae&backupSetID=5&backupJob=" + job1 + "&path=docs/a.txt&path=docs/sub";
        // As of job1, the chosen file and folder come back zipped. The folder brings its own
        // entry, docs/sub/, with no content, and its file b.txt; job2's newer a.txt is not used.
        assertEquals("{docs/a.txt=one, docs/sub/=, docs/sub/b.txt=bee}", unzip(c, restore, asOfJob1));

        // the index list finds files in every folder; those found are restored in their latest versions
        page = web.get(c, "/obs/access/user/backupSet/restore/ListIndexFile.do?uid=rae&backupSetID=5&backupJob=&filterColumn=endWith&searchTerm=.TXT").body();
        assertTrue(page.contains("value=\"docs/a.txt\"") && page.contains("value=\"docs/sub/b.txt\"") && page.contains(job2), page);
        // Without a backup job, each chosen file is restored from its latest job: a.txt from job2
        // and b.txt from job1.
        assertEquals("{docs/a.txt=one more, docs/sub/b.txt=bee}", unzip(c, restore, "callTrigger=RESTORE_ACTION&uid=rae&backupSetID=5&path=docs/a.txt&path=docs/sub/b.txt"));
        // An exact search for b matches no file name, since the only candidate is b.txt.
        assertTrue(!web.get(c, "/obs/access/user/backupSet/restore/ListIndexFile.do?uid=rae&backupSetID=5&filterColumn=exact&searchTerm=b").body()
            .contains("name=\"path\""));
        // A restore that names no paths is refused.
        assertTrue(web.post(c, restore, "callTrigger=RESTORE_ACTION&uid=rae&backupSetID=5").body().contains("No files chosen to restore"));
    }

    @Test
    void indexListFindsStoredMailsByTheirHeaders() throws Exception
    {
        ObsManager.getDbsManager().addUser("sid", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("sid", new com.ixdaria.obx.cxp.obs.BackupSet("6", "Mail", 0));
        // Mails of set 6 are stored under blocks, in a job folder, then the mailbox and its
        // folder.
        java.nio.file.Path box = ObsManager.getDbsManager().getUser("sid").getUserHome().toPath().resolve("6/blocks/2021-03-01-00-00-00/ann@corp/Inbox");
        java.nio.file.Files.createDirectories(box);
        // The subject is sent as two encoded words: "Réunion" in Base64 and "_budget" in Q
        // encoding, where the underscore stands for a space. Together they decode to "Réunion
        // budget".
        String subject = java.util.Base64.getEncoder().encodeToString("Réunion".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The Received header is folded onto a second line that holds the 3 March date. A Subject
        // line after the blank line belongs to the body.
        java.nio.file.Files.writeString(box.resolve("1.eml"), "From: Bob <bob@corp>\r\nTo: ann@corp\r\nSubject: =?UTF-8?B?" + subject
            + "?= =?UTF-8?Q?_budget?=\r\nDate: Tue, 2 Mar 2021 12:00:00 +0000 (UTC)\r\nReceived: from mx by corp;\r\n Wed, 3 Mar 2021 12:00:00 +0000\r\n"
            + "\r\nSubject: in the body\r\n");
        java.nio.file.Files.writeString(box.resolve("2.eml"), "From: carl@corp\r\nCc: Bob <bob@corp>\r\nSubject: Lunch\r\nDate: Fri, 5 Mar 2021 12:00:00 +0000\r\n\r\n");
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/obs/access/user/backupSet/restore/FileViewer.do?new=Y&uid=sid&backupSetID=6").body().contains("<option value=\"toMailSubject\">Subject</option>"));
        String list = "/obs/access/user/backupSet/restore/ListIndexFile.do?uid=sid&backupSetID=6&backupJob=&filterTable=";
        // An exact search in lower case matches the decoded subject, so subject matching ignores
        // case.
        assertEquals("[ann@corp/Inbox/1.eml]", found(c, list + "toMailSubject&filterColumn=exact&searchTerm=r%C3%A9union%20budget"));
        assertEquals("[ann@corp/Inbox/1.eml]", found(c, list + "toMailFrom&filterColumn=contains&searchTerm=BOB"));
        assertEquals("[ann@corp/Inbox/2.eml]", found(c, list + "toMailCC&filterColumn=contains&searchTerm=bob"));
        // The Subject line inside the body is not searched, so "body" finds nothing.
        assertEquals("[]", found(c, list + "toMailSubject&filterColumn=contains&searchTerm=body"));
        // The received date comes from the folded Received header: 3 March.
        assertEquals("[ann@corp/Inbox/1.eml]", found(c, list + "toMailReceivedDate&filterColumn=onDate&searchTerm=2021-03-03"));
        // 1.eml was sent on 2 March and 2.eml on 5 March, so only 1.eml was sent before 3 March.
        assertEquals("[ann@corp/Inbox/1.eml]", found(c, list + "toMailSentDate&filterColumn=beforeDate&searchTerm=2021-03-03"));
        // contains on a date column finds nothing, even for a year both mails share.
        assertEquals("[]", found(c, list + "toMailSentDate&filterColumn=contains&searchTerm=2021"));
        // The file filter on the .eml ending finds both mails, listed in path order.
        assertEquals("[ann@corp/Inbox/1.eml, ann@corp/Inbox/2.eml]", found(c, list + "toFile&filterColumn=endWith&searchTerm=.eml"));
    }

    /** The paths the index list at pathAndQuery found. */
    private static String found(HttpClient c, String pathAndQuery) throws Exception
    {
        // Collects every path value offered on the page, in page order; an empty list prints as
        // [].
        java.util.List<String> paths = new java.util.ArrayList<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"path\" value=\"([^\"]*)\"").matcher(web.get(c, pathAndQuery).body());
        while (m.find())
        {
            paths.add(m.group(1));
        }
        return paths.toString();
    }

    /** The entries (name: content) of the zip archive the form body posted to path answers. */
    private static String unzip(HttpClient c, String path, String body) throws Exception
    {
        // The form is sent with a plain client call because the answer is a zip archive read as
        // bytes, not a page.
        HttpResponse<byte[]> zip = c.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(web.base + path))
            .header("Content-Type", "application/x-www-form-urlencoded").POST(java.net.http.HttpRequest.BodyPublishers.ofString(body)).build(),
            HttpResponse.BodyHandlers.ofByteArray());
        // A TreeMap keeps the entries sorted by name, so the printed result does not depend on the
        // order of entries in the archive.
        java.util.TreeMap<String, String> entries = new java.util.TreeMap<String, String>();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip.body())))
        {
            for (java.util.zip.ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry())
            {
                // A folder entry has no bytes, so its content prints as empty.
                entries.put(e.getName(), new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return entries.toString();
    }

    @Test
    void proxmoxHostConnectionIsTested() throws Exception
    {
        ObsManager.getDbsManager().addUser("pia", "pw", "PAID");
        web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"pia\", "
                + "\"BackupSet\": {\"ID\": \"3\", \"Name\": \"VMs\", \"Type\": \"PROXMOX_VE\"}}");
        HttpClient c = web.systemUser();
        String test = "/obs/access/user/backupSet/addWizard/TestProxmoxVE.do";
        String page = web.get(c, "/obs/access/user/backupSet/EditBackupSet.do?uid=pia&backupSetID=3").body();
        assertTrue(page.contains("<form class=\"testProxmox\" action=\"/cbs" + test + "\""), page);
        // The stub Proxmox server reports version 8.1.3, which a successful test answers with
        // after "OK ".
        try (stubs.proxmox.ProxmoxServer pve = new stubs.proxmox.ProxmoxServer("8.1.3"))
        {
            pve.addUser("root@pam", "pve-pw");
            // The endpoint property sends the test's requests to the stub, whatever host name the
            // form posts; the finally block clears it.
            System.setProperty(com.ixdaria.cbs.obs.access.user.backupSet.addWizard.TestProxmoxVE.ENDPOINT_PROPERTY, "http://127.0.0.1:" + pve.getPort());
            // An empty port still signs in, with the right password.
            assertEquals("OK 8.1.3", web.post(c, test, "host=pve1&port=&loginID=root%40pam&password=pve-pw").body());
            // A wrong password fails. With a port of x, the message reports port 8006.
            assertEquals("Cannot sign in to the Proxmox VE host pve1:8006", web.post(c, test, "host=pve1&port=x&loginID=root%40pam&password=no").body());
        }
        finally
        {
            System.clearProperty(com.ixdaria.cbs.obs.access.user.backupSet.addWizard.TestProxmoxVE.ENDPOINT_PROPERTY);
        }
    }
}
