/*
 * Drives the backup user pages of the web application over HTTP, mostly from a signed-in system
 * user's session. Each test seeds users, sets or files directly through ObsManager's DBS manager,
 * posts the form fields a page would send, and then checks both the returned HTML and the stored
 * state. Covered are the user list with adding and status changes, password reset and self-service
 * change, the profile and contacts, certificate upload, user groups, backup sets and their data
 * counts, and mobile backups. The last test checks that the system user's changes reach the admin
 * log and the per-user log.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The backup users page of the running web application (embedded Tomcat): the list and the adding
 * of a backup user, the edit-user page (profile, user groups, contacts, backup sets and the count of
 * their data, mobile backups), the user groups list.
 */
class BackupUsersPageTest
{
    /**
     * Static, so a single instance serves every test of the class.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserListsAndAddsBackupUsers() throws Exception
    {
        // Seeded straight into the store, so the list should show this user without any form post.
        ObsManager.getDbsManager().addUser("erin", "pw", "TRIAL");
        HttpClient c = LocalWebApp.client();
        // Before sign-in the list address answers with the sign-in page.
        assertTrue(web.get(c, "/obs/access/user/ListUsers.do").body().contains("System user sign-in"));

        // Later requests on this client are made after signing in on it.
        HttpResponse<String> home = web.signIn(c);
        assertTrue(home.body().contains("/obs/access/user/ListUsers.do"), home.body());
        HttpResponse<String> list = web.get(c, "/obs/access/user/ListUsers.do");
        assertEquals(200, list.statusCode());
        assertTrue(list.body().contains("<td class=\"NAME\">erin</td>"), list.body());
        assertTrue(list.body().contains("<td class=\"TYPE\">TRIAL</td>"), list.body());
        // The user to be added must be absent at first, so the later row proves the add.
        assertFalse(list.body().contains("dave"), list.body());
        // the frame's menus lead to the user groups and the policy groups too
        assertTrue(list.body().contains("/cbs/obs/policy/general/ListUserGroups.do") && list.body().contains("/cbs/obs/access/userGroup/EditAddPolicy.do"),
            list.body());
        // a page's forms are inside its body
        assertTrue(list.body().trim().endsWith("</body>\n</html>") && (list.body().indexOf("</html>") > list.body().lastIndexOf("</form>")), list.body());
        // A login name of a single space counts as missing.
        HttpResponse<String> noName = web.post(c, "/obs/access/user/ListUsers.do", "callTrigger=ADD_USER&" + LocalWebApp.form(" ", "pw2"));
        assertTrue(noName.body().contains("<p class=\"error\">A backup user needs a login name</p>"), noName.body());
        // An empty password is refused, and the check on the next assertion shows no user was
        // stored.
        HttpResponse<String> noPassword = web.post(c, "/obs/access/user/ListUsers.do", "callTrigger=ADD_USER&" + LocalWebApp.form("dave", ""));
        assertTrue(noPassword.body().contains("<p class=\"error\">The password must not be empty</p>"), noPassword.body());
        assertEquals(null, ObsManager.getDbsManager().getUser("dave"));

        // The user type is given explicitly here; the stored type is read back below.
        HttpResponse<String> added = web.post(c, "/obs/access/user/ListUsers.do",
            "callTrigger=ADD_USER&" + LocalWebApp.form("dave", "pw2") + "&userType=PAID");
        assertTrue(added.body().contains("<td class=\"NAME\">dave</td>"), added.body());
        assertEquals("PAID", ObsManager.getDbsManager().getUser("dave").getType());
        // sorted by login name
        assertTrue(added.body().indexOf(">dave<") < added.body().indexOf(">erin<"), added.body());
        HttpResponse<String> again = web.post(c, "/obs/access/user/ListUsers.do", "callTrigger=ADD_USER&" + LocalWebApp.form("dave", "pw3"));
        // A duplicate answers 200 with an error whose quotes are HTML-escaped.
        assertTrue((again.statusCode() == 200) && again.body().contains("User &#39;dave&#39; already exists"), again.body());

        HttpResponse<String> suspended = web.post(c, "/obs/access/user/ListUsers.do", "callTrigger=SET_STATUS&loginName=dave&status=SUSPENDED");
        assertTrue(suspended.body().contains("<td class=\"STATUS\">SUSPENDED</td>"), suspended.body());
        // An unknown status is refused and the stored status stays as set before.
        HttpResponse<String> wrong = web.post(c, "/obs/access/user/ListUsers.do", "callTrigger=SET_STATUS&loginName=dave&status=GONE");
        assertTrue(wrong.body().contains("Invalid status"), wrong.body());
        assertEquals("SUSPENDED", ObsManager.getDbsManager().getUser("dave").getStatus());
    }

    @Test
    void systemUserResetsAndBackupUserChangesThePassword() throws Exception
    {
        ObsManager.getDbsManager().addUser("fred", "old", "PAID");
        HttpClient sys = LocalWebApp.client();
        web.signIn(sys);
        String reset = "/obs/access/user/profile/ResetPassword.do";
        // Mismatched password and retype are refused before any lookup of the user.
        HttpResponse<String> notMatching = web.post(sys, reset, "uid=fred&callTrigger=ACTION_SAVE&password=a1&retypePassword=a2");
        assertTrue(notMatching.body().contains("The passwords do not match"), notMatching.body());
        HttpResponse<String> noUser = web.post(sys, reset, "uid=nobody&callTrigger=ACTION_SAVE&password=a1&retypePassword=a1");
        assertTrue(noUser.body().contains("There is no such backup user"), noUser.body());
        // A matching reset stores the new password, read back through getPwd.
        web.post(sys, reset, "uid=fred&callTrigger=ACTION_SAVE&password=new1&retypePassword=new1");
        assertEquals("new1", ObsManager.getDbsManager().getUser("fred").getPwd());

        // A separate client, so the backup user's session is apart from the system user's.
        HttpClient user = LocalWebApp.client();
        // After the reset the old password no longer signs in.
        assertTrue(web.post(user, "/user/Logon.do", LocalWebApp.form("fred", "old")).body().contains("Incorrect"));
        HttpResponse<String> home = web.post(user, "/user/Logon.do", LocalWebApp.form("fred", "new1"));
        assertTrue(home.body().contains("/obs/access/user/profile/EditPassword.do"), home.body());
        // Self-service change with matching new and confirm fields.
        web.post(user, "/obs/access/user/profile/EditPassword.do", "callTrigger=saveTrigger&newPassword=new2&confirmPassword=new2");
        assertEquals("new2", ObsManager.getDbsManager().getUser("fred").getPwd());
        // a backup user cannot reset passwords
        web.post(user, reset, "uid=fred&callTrigger=ACTION_SAVE&password=x&retypePassword=x");
        // The reset posted from the backup user's session left the password unchanged.
        assertEquals("new2", ObsManager.getDbsManager().getUser("fred").getPwd());
    }

    @Test
    void systemUserEditsProfileAndContacts() throws Exception
    {
        ObsManager.getDbsManager().addUser("gina", "pw", "PAID");
        ObsManager.getDbsManager().addUser("hank", "pw", "PAID");
        // The set ID 17 is used by the removal at the end of the test.
        ObsManager.getDbsManager().updateBackupSet("gina", new com.ixdaria.obx.cxp.obs.BackupSet("17", "Documents", 0L));
        HttpClient c = LocalWebApp.client();
        web.signIn(c);
        String edit = "/obs/access/user/EditUser.do";
        assertTrue(web.get(c, edit + "?uid=nobody").body().contains("There is no such backup user"));
        HttpResponse<String> page = web.get(c, edit + "?uid=gina");
        assertTrue(page.body().contains("PAID") && page.body().contains("<td class=\"bset\">Documents</td>"), page.body());

        // gina's page was opened, then another user's: saving gina's form saves what it posted
        web.get(c, edit + "?uid=hank");
        // The post names its uid, so the save lands on the user it posts for, not the one opened
        // last.
        String alias = web.post(c, edit, "uid=gina&callTrigger=ACTION_SAVE&userProfile.alias=Gina+B").body();
        assertEquals("Gina B", ObsManager.getDbsManager().getUser("gina").getAlias());
        assertTrue(alias.contains("name=\"userProfile.alias\" value=\"Gina B\""), alias);
        // A plus decodes to a space, so the address is blank and refused.
        HttpResponse<String> noEmail = web.post(c, edit, "uid=gina&callTrigger=ACTION_ADD_CONTACT&contactName=x&contactEmail=+");
        assertTrue(noEmail.body().contains("A contact needs an e-mail address"), noEmail.body());
        // mail to a contact whose certificate the server holds is encrypted
        java.nio.file.Files.createDirectories(web.home.resolve("conf/cert"));
        // The certificate file is named by the contact's address plus .cer under conf/cert in the
        // app home; one byte is written.
        java.nio.file.Files.write(web.home.resolve("conf/cert/ann@example.com.cer"), new byte[1]);
        // Checked on a reply rendered before the file existed.
        assertFalse(noEmail.body().contains("<td class=\"encryptEmail\">"), noEmail.body());
        HttpResponse<String> added = web.post(c, edit, "uid=gina&callTrigger=ACTION_ADD_CONTACT&contactName=Ann&contactEmail=ann%40example.com");
        assertTrue(added.body().contains("<td class=\"email\">ann@example.com</td>") && added.body().contains("<td class=\"encryptEmail\">Encrypted e-mail: yes</td>"), added.body());
        // Element 0 of a contact row is its ID, used by the edit and remove posts below.
        String id = ObsManager.getDbsManager().getUserContacts("gina").get(0)[0];
        // the contact's edit page (the edit link of the contacts list): name, address, encryption off
        String link = added.body().substring(added.body().indexOf("href=\"", added.body().indexOf("class=\"editContact\"")) + 6);
        // Unescapes &amp; and drops the /cbs prefix, as the paths passed to get and post carry
        // none.
        link = link.substring(0, link.indexOf('"')).replace("&amp;", "&").replace("/cbs", "");
        assertTrue(web.get(c, link).body().contains("value=\"ann@example.com\""));
        String contact = "/obs/access/user/profile/EditContact.do";
        assertTrue(web.post(c, contact, "uid=gina&id=" + id + "&callTrigger=SUBMIT_ACTION&name=Ann&emailBean.email=+").body().contains("A contact needs an e-mail address"));
        String saved = web.post(c, contact, "uid=gina&id=" + id + "&callTrigger=SUBMIT_ACTION&name=Ann+B&emailBean.email=ann%40example.com").body();
        // This save posts no encryption field and the list then shows encryption as no, though the
        // certificate file remains.
        assertTrue(saved.contains("<td>Ann B</td>") && saved.contains("<td class=\"encryptEmail\">Encrypted e-mail: no</td>"), saved);
        web.post(c, edit, "uid=gina&callTrigger=REMOVE_BACKUP_SET_ACTION&backupSetID=17");
        // Removing set 17 leaves the user with no sets.
        assertTrue(ObsManager.getDbsManager().getBackupSets("gina").isEmpty());
        web.post(c, edit, "uid=gina&callTrigger=ACTION_REMOVE_CONTACT&contactID=" + id);
        assertTrue(ObsManager.getDbsManager().getUserContacts("gina").isEmpty());
    }

    @Test
    void systemUserUploadsTheCertificateOfAContactFromTheUsersPage(@org.junit.jupiter.api.io.TempDir java.nio.file.Path tmp) throws Exception
    {
        java.nio.file.Path p12 = tmp.resolve("bea.p12"), cer = tmp.resolve("bea.cer");
        // Uses the keytool of the running JDK, found under java.home.
        String keytool = java.nio.file.Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        // Creates an RSA key pair in a PKCS12 store; exit code 0 is asserted and the tool's output
        // is inherited.
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-storetype", "PKCS12", "-keystore", p12.toString(), "-storepass", "pw1234",
            "-alias", "bea", "-keyalg", "RSA", "-dname", "CN=Bea").inheritIO().start().waitFor());
        // Exports that key's certificate to the file that is uploaded below.
        assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-keystore", p12.toString(), "-storepass", "pw1234", "-alias", "bea",
            "-file", cer.toString()).inheritIO().start().waitFor());
        ObsManager.getDbsManager().addUser("bea", "pw", "PAID");
        HttpClient c = web.systemUser();
        String user = web.post(c, "/obs/access/user/EditUser.do", "uid=bea&callTrigger=ACTION_ADD_CONTACT&contactName=Bea&contactEmail=bea%40example.com").body();
        // No certificate is held for the new contact yet.
        assertTrue(user.contains("<td class=\"encryptEmail\">Encrypted e-mail: no</td>"), user);
        String link = user.substring(user.indexOf("href=\"", user.indexOf("class=\"certificate\"")) + 6);
        link = link.substring(0, link.indexOf('"')).replace("&amp;", "&").replace("/cbs", "");
        String page = web.get(c, link).body();
        // The upload page comes filled with the contact's address and the backup user as sender.
        assertTrue(page.contains("name=\"emailAddress\" value=\"bea@example.com\"") && page.contains("name=\"from\" value=\"bea\""), page);

        // Drops the query; the multipart body carries the fields instead.
        String path = link.substring(0, link.indexOf('?'));
        assertTrue(upload(c, path, "bea@example.com", "bea", "ACTION_SUBMIT", "not a certificate".getBytes()).contains("<p class=\"error\">Invalid certificate"));
        assertTrue(upload(c, path, "bea@example.com", "bea", "ACTION_SUBMIT", java.nio.file.Files.readAllBytes(cer)).contains("The certificate of bea@example.com is stored"));
        // The stored file must equal the exported certificate re-encoded by the X.509 factory,
        // which getEncoded gives in DER.
        assertTrue(java.util.Arrays.equals(java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(java.nio.file.Files.newInputStream(cer))
            .getEncoded(), java.nio.file.Files.readAllBytes(web.home.resolve("conf/cert/bea@example.com.cer"))));
        // mail to the contact is now encrypted; Cancel goes back to the user
        user = upload(c, path, "", "bea", "ACTION_CANCEL", new byte[0]);
        assertTrue(user.contains("<td class=\"email\">bea@example.com</td>") && user.contains("<td class=\"encryptEmail\">Encrypted e-mail: yes</td>"), user);
    }

    /**
     * Posts a hand-built multipart/form-data body with the parts callTrigger, emailAddress, from
     * and the file part digitalCert, and returns the page; a status other than 200 fails the test.
     */
    private static String upload(HttpClient c, String path, String email, String from, String trigger, byte[] file) throws Exception
    {
        String b = "----hw7uBoundary";
        // Built as bytes, so the file part stays binary and is never converted through a String.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"callTrigger\"\r\n\r\n" + trigger + "\r\n--" + b
            + "\r\nContent-Disposition: form-data; name=\"emailAddress\"\r\n\r\n" + email + "\r\n--" + b
            + "\r\nContent-Disposition: form-data; name=\"from\"\r\n\r\n" + from + "\r\n--" + b
            + "\r\nContent-Disposition: form-data; name=\"digitalCert\"; filename=\"cert.cer\"\r\nContent-Type: application/octet-stream\r\n\r\n")
            .getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The file bytes go between the part header and the closing delimiter, unchanged.
        out.write(file);
        // The closing delimiter is the boundary followed by two hyphens.
        out.write(("\r\n--" + b + "--\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        HttpResponse<String> r = c.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(web.base + path))
            .header("Content-Type", "multipart/form-data; boundary=" + b).POST(java.net.http.HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())).build(),
            HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    @Test
    void systemUserAddsUserGroupsAndPutsUsersInThem() throws Exception
    {
        ObsManager.getDbsManager().addUser("hal", "pw", "PAID");
        HttpClient c = LocalWebApp.client();
        web.signIn(c);
        String groups = "/obs/policy/general/ListUserGroups.do";
        // A plus decodes to a space, so the group name is blank and refused.
        HttpResponse<String> noName = web.post(c, groups, "callTrigger=ADD_USER_GROUP&name=+&userType=PAID");
        assertTrue(noName.body().contains("<p class=\"error\">A user group needs a name</p>"), noName.body());
        HttpResponse<String> list = web.post(c, groups, "callTrigger=ADD_USER_GROUP&name=Sales&userType=PAID");
        assertTrue(list.body().contains("<td class=\"Name\">Sales</td>"), list.body());
        assertEquals(1, ObsManager.getDbsManager().getUserGroups().size());
        // The ID comes as a string; it is posted in the forms and parsed as a long below.
        String id = ObsManager.getDbsManager().getUserGroups().get(0).getGroupID();

        String edit = "/obs/access/user/EditUser.do";
        HttpResponse<String> joined = web.post(c, edit, "uid=hal&callTrigger=ACTION_ADD_USER_GROUP&userGroupID=" + id);
        // Once the user is in the group, the page offers its removal.
        assertTrue(joined.body().contains("ACTION_REMOVE_USER_GROUP"), joined.body());
        assertEquals(java.util.List.of(id), ObsManager.getDbsManager().getUserGroupIDs("hal"));
        // an unknown user is put into no group
        assertFalse(ObsManager.getDbsManager().addUserGroupMember(Long.parseLong(id), "nobody"));
        // Removing the group leaves the user with no group IDs.
        web.post(c, edit, "uid=hal&callTrigger=ACTION_REMOVE_USER_GROUP&userGroupID=" + id);
        assertTrue(ObsManager.getDbsManager().getUserGroupIDs("hal").isEmpty());
    }

    @Test
    void systemUserAddsABackupSetAndCountsTheDataOfTheSets() throws Exception
    {
        ObsManager.getDbsManager().addUser("ike", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("ike", new com.ixdaria.obx.cxp.obs.BackupSet("5", "Photos", 0L));
        // Files for set 5 are placed under the user's home in a nested folder of the set's blocks.
        java.nio.file.Path job = ObsManager.getDbsManager().getUser("ike").getUserHome().toPath().resolve("5/blocks/2026-01-01-00-00-00");
        java.nio.file.Files.createDirectories(job.resolve("pics"));
        java.nio.file.Files.write(job.resolve("a.txt"), new byte[3]);
        // 3 bytes plus 4 bytes in a subfolder: the count shown later should be 7.
        java.nio.file.Files.write(job.resolve("pics/b.jpg"), new byte[4]);
        HttpClient c = web.systemUser();
        String edit = "/obs/access/user/EditUser.do";
        web.get(c, edit + "?uid=ike");
        // A plus decodes to a space, so the set name is blank and refused.
        assertTrue(web.post(c, edit, "uid=ike&callTrigger=ADD_BACKUP_SET_ACTION&newBackupSetName=+").body().contains("A backup set needs a name"));
        String page = web.post(c, edit, "uid=ike&callTrigger=ADD_BACKUP_SET_ACTION&newBackupSetName=Mail").body();
        assertTrue(page.contains("<td class=\"bset\">Mail</td>"), page);
        // The existing set plus the newly added one.
        assertEquals(2, ObsManager.getDbsManager().getBackupSets("ike").size());
        // a set of a type: its editor shows the type's settings and connection test
        assertTrue(web.post(c, edit, "uid=ike&callTrigger=ADD_BACKUP_SET_ACTION&newBackupSetName=Db&newBackupSetType=NOSQL").body()
            .contains("There is no such backup set type"));
        web.post(c, edit, "uid=ike&callTrigger=ADD_BACKUP_SET_ACTION&newBackupSetName=Db&newBackupSetType=MYSQL");
        com.ixdaria.obx.cxp.obs.BackupSet db = ObsManager.getDbsManager().getBackupSets("ike").stream().filter(b -> b.getName().equals("Db")).findFirst().get();
        // The MYSQL set's editor shows its SQL connection test.
        assertTrue(web.get(c, "/obs/access/user/backupSet/EditBackupSet.do?uid=ike&backupSetID=" + db.getID()).body().contains("class=\"testSQL\""));
        // Rebuilding the statistics walks the set's folders: 3 + 4 = 7 for the set with files.
        page = web.post(c, edit, "uid=ike&callTrigger=REBUILD_STAT_ACTION").body();
        assertTrue(page.contains("<td class=\"bset\">Photos</td>") && page.contains("<td class=\"dataSize\">7</td>"), page);
        // The added set has no files, so its count is 0.
        assertTrue(page.contains("<td class=\"dataSize\">0</td>"), page);
    }

    @Test
    void systemUserSeesTheMobileBackupsOfAUser() throws Exception
    {
        ObsManager.getDbsManager().addUser("ned", "pw", "PAID");
        // Sets are posted through the JSON API with system-user credentials: a mobile set with a
        // device name and two destinations.
        web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"ned\", \"BackupSet\": "
            + "{\"ID\": \"m1\", \"Name\": \"Phone\", \"Type\": \"MOBILE\", \"DeviceName\": \"Ned's phone\", "
            + "\"Destination\": [{\"ID\": \"d1\", \"Name\": \"Server\", \"Type\": \"OBS\"}, {\"ID\": \"d2\", \"Name\": \"Cloud\", \"Type\": \"S3\"}]}}");
        // A plain file set, which must not be listed among the mobile backups.
        web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"ned\", \"BackupSet\": "
            + "{\"ID\": \"f1\", \"Name\": \"Files\", \"Type\": \"FILE\"}}");
        String page = web.get(web.systemUser(), "/obs/access/user/EditUser.do?uid=ned").body();
        // The device name is HTML-escaped, and the destination names are joined with a comma in
        // the order posted.
        assertTrue(page.contains("<td class=\"device\">Ned&#39;s phone</td><td class=\"mobileDestination\">Server, Cloud</td>"), page);
        assertFalse(page.contains("<td class=\"device\">Files</td>"), page);
    }

    /**
     * What a system user changes on the pages reaches the admin log under the system user's name,
     * and a change to a backup user that user's log too.
     */
    @Test
    void systemUsersChangesAreLogged() throws Exception
    {
        // One system-user session makes every change whose log entry is checked below.
        HttpClient c = web.systemUser();
        web.post(c, "/obs/access/user/ListUsers.do", "callTrigger=ADD_USER&" + LocalWebApp.form("olga", "pw") + "&userType=TRIAL");
        web.post(c, "/obs/access/user/ListUsers.do", "callTrigger=SET_STATUS&loginName=olga&status=SUSPENDED");
        web.post(c, "/obs/access/user/profile/ResetPassword.do", "uid=olga&callTrigger=ACTION_SAVE&password=new1&retypePassword=new1");
        web.post(c, "/obs/access/user/EditUser.do", "uid=olga&callTrigger=ACTION_SAVE&userProfile.alias=Olga+K");
        web.post(c, "/obs/access/user/EditUser.do", "uid=olga&callTrigger=ADD_BACKUP_SET_ACTION&newBackupSetName=Docs");
        web.post(c, "/obs/policy/general/ListUserGroups.do", "callTrigger=ADD_USER_GROUP&name=Audit&userType=PAID");
        // The group's ID is found by its name, then used to add a policy group to it.
        String group = ObsManager.getDbsManager().getUserGroups().stream().filter(g -> g.getGroupName().equals("Audit")).findFirst().get().getGroupID();
        web.post(c, "/obs/access/userGroup/EditAddPolicy.do", "callTrigger=ADD_ACTION&name=Tight&userGroupID=" + group);

        String admin = web.get(c, "/monitor/cbs/ShowAdminLog.do").body();
        // -&gt; is the escaped arrow from old to new value; for example the alias goes from empty
        // to the new one.
        for (String entry : new String[] {"[AddUser][olga] Type=TRIAL", "[ModifyUserStatus][olga] Status=ENABLE-&gt;SUSPENDED",
            "[ResetPassword][olga] Password reset", "[ModifyUser][olga] Alias=-&gt;Olga K", "[AddBackupSet][olga] Name=Docs</td>",
            "[Add User Group][Audit] Added user group &quot;Audit&quot; (PAID)",
            "[Add Policy Group][Tight] Added policy group &quot;Tight&quot; to user group &quot;Audit&quot;"})
        {
            // Each entry must open a MESSAGE cell; the Docs entry includes </td> so nothing may
            // follow the name.
            assertTrue(admin.contains("<td class=\"MESSAGE\">" + entry), entry + "\n" + admin);
        }
        // The per-user log shows the entries for that user without the bracketed prefix.
        String log = web.get(c, "/obs/access/user/report/EditLog.do?userID=olga").body();
        assertTrue(log.contains("<td class=\"MESSAGE\">ModifyUserStatus: Status=ENABLE-&gt;SUSPENDED</td>")
            && log.contains("<td class=\"MESSAGE\">AddBackupSet: Name=Docs</td>"), log);
    }
}
