package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The backup users page of the running web application (embedded Tomcat): the list and the adding
 * of a backup user, the edit-user page (profile, user groups and contacts), the user groups list.
 */
class BackupUsersPageTest
{
    @TempDir
    static Path tmp;

    static Tomcat tomcat;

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
        WebAppTest.base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/cbs";
    }

    @AfterAll
    static void stop() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
        System.clearProperty("cbs.home");
    }

    static HttpResponse<String> get(HttpClient c, String path) throws Exception
    {
        return c.send(HttpRequest.newBuilder(URI.create(WebAppTest.base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void systemUserListsAndAddsBackupUsers() throws Exception
    {
        ObsManager.getDbsManager().addUser("erin", "pw", "TRIAL");
        HttpClient c = WebAppTest.client();
        assertTrue(get(c, "/obs/access/user/ListUsers.do").body().contains("System user sign-in"));

        HttpResponse<String> home = WebAppTest.post(c, "/system/Logon.do", WebAppTest.form("system", "s3cret"));
        assertTrue(home.body().contains("/obs/access/user/ListUsers.do"), home.body());
        HttpResponse<String> list = get(c, "/obs/access/user/ListUsers.do");
        assertEquals(200, list.statusCode());
        assertTrue(list.body().contains("<td class=\"NAME\">erin</td>"), list.body());
        assertTrue(list.body().contains("<td class=\"TYPE\">TRIAL</td>"), list.body());
        assertFalse(list.body().contains("dave"), list.body());

        HttpResponse<String> added = WebAppTest.post(c, "/obs/access/user/ListUsers.do",
            "callTrigger=ADD_USER&" + WebAppTest.form("dave", "pw2") + "&userType=PAID");
        assertTrue(added.body().contains("<td class=\"NAME\">dave</td>"), added.body());
        assertEquals("PAID", ObsManager.getDbsManager().getUser("dave").getType());
        // sorted by login name
        assertTrue(added.body().indexOf(">dave<") < added.body().indexOf(">erin<"), added.body());

        HttpResponse<String> suspended = WebAppTest.post(c, "/obs/access/user/ListUsers.do", "callTrigger=SET_STATUS&loginName=dave&status=SUSPENDED");
        assertTrue(suspended.body().contains("<td class=\"STATUS\">SUSPENDED</td>"), suspended.body());
        HttpResponse<String> wrong = WebAppTest.post(c, "/obs/access/user/ListUsers.do", "callTrigger=SET_STATUS&loginName=dave&status=GONE");
        assertTrue(wrong.body().contains("Invalid status"), wrong.body());
        assertEquals("SUSPENDED", ObsManager.getDbsManager().getUser("dave").getStatus());
    }

    @Test
    void systemUserResetsAndBackupUserChangesThePassword() throws Exception
    {
        ObsManager.getDbsManager().addUser("fred", "old", "PAID");
        HttpClient sys = WebAppTest.client();
        WebAppTest.post(sys, "/system/Logon.do", WebAppTest.form("system", "s3cret"));
        String reset = "/obs/access/user/profile/ResetPassword.do";
        HttpResponse<String> notMatching = WebAppTest.post(sys, reset, "uid=fred&callTrigger=ACTION_SAVE&password=a1&retypePassword=a2");
        assertTrue(notMatching.body().contains("The passwords do not match"), notMatching.body());
        HttpResponse<String> noUser = WebAppTest.post(sys, reset, "uid=nobody&callTrigger=ACTION_SAVE&password=a1&retypePassword=a1");
        assertTrue(noUser.body().contains("There is no such backup user"), noUser.body());
        WebAppTest.post(sys, reset, "uid=fred&callTrigger=ACTION_SAVE&password=new1&retypePassword=new1");
        assertEquals("new1", ObsManager.getDbsManager().getUser("fred").getPwd());

        HttpClient user = WebAppTest.client();
        assertTrue(WebAppTest.post(user, "/user/Logon.do", WebAppTest.form("fred", "old")).body().contains("Incorrect"));
        HttpResponse<String> home = WebAppTest.post(user, "/user/Logon.do", WebAppTest.form("fred", "new1"));
        assertTrue(home.body().contains("/obs/access/user/profile/EditPassword.do"), home.body());
        WebAppTest.post(user, "/obs/access/user/profile/EditPassword.do", "callTrigger=saveTrigger&newPassword=new2&confirmPassword=new2");
        assertEquals("new2", ObsManager.getDbsManager().getUser("fred").getPwd());
        // a backup user cannot reset passwords
        WebAppTest.post(user, reset, "uid=fred&callTrigger=ACTION_SAVE&password=x&retypePassword=x");
        assertEquals("new2", ObsManager.getDbsManager().getUser("fred").getPwd());
    }

    @Test
    void systemUserEditsProfileAndContacts() throws Exception
    {
        ObsManager.getDbsManager().addUser("gina", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("gina", new com.ixdaria.obx.cxp.obs.BackupSet("17", "Documents", 0L));
        HttpClient c = WebAppTest.client();
        WebAppTest.post(c, "/system/Logon.do", WebAppTest.form("system", "s3cret"));
        String edit = "/obs/access/user/EditUser.do";
        assertTrue(get(c, edit + "?uid=nobody").body().contains("There is no such backup user"));
        HttpResponse<String> page = get(c, edit + "?uid=gina");
        assertTrue(page.body().contains("PAID") && page.body().contains("<td class=\"bset\">Documents</td>"), page.body());

        WebAppTest.post(c, edit, "uid=gina&callTrigger=ACTION_SAVE&userProfile.alias=Gina+B");
        assertEquals("Gina B", ObsManager.getDbsManager().getUser("gina").getAlias());
        HttpResponse<String> noEmail = WebAppTest.post(c, edit, "uid=gina&callTrigger=ACTION_ADD_CONTACT&contactName=x&contactEmail=+");
        assertTrue(noEmail.body().contains("A contact needs an e-mail address"), noEmail.body());
        HttpResponse<String> added = WebAppTest.post(c, edit, "uid=gina&callTrigger=ACTION_ADD_CONTACT&contactName=Ann&contactEmail=ann%40example.com");
        assertTrue(added.body().contains("<td class=\"email\">ann@example.com</td>"), added.body());
        String id = ObsManager.getDbsManager().getUserContacts("gina").get(0)[0];
        WebAppTest.post(c, edit, "uid=gina&callTrigger=REMOVE_BACKUP_SET_ACTION&backupSetID=17");
        assertTrue(ObsManager.getDbsManager().getBackupSets("gina").isEmpty());
        WebAppTest.post(c, edit, "uid=gina&callTrigger=ACTION_REMOVE_CONTACT&contactID=" + id);
        assertTrue(ObsManager.getDbsManager().getUserContacts("gina").isEmpty());
    }

    @Test
    void systemUserAddsUserGroupsAndPutsUsersInThem() throws Exception
    {
        ObsManager.getDbsManager().addUser("hal", "pw", "PAID");
        HttpClient c = WebAppTest.client();
        WebAppTest.post(c, "/system/Logon.do", WebAppTest.form("system", "s3cret"));
        String groups = "/obs/policy/general/ListUserGroups.do";
        WebAppTest.post(c, groups, "callTrigger=ADD_USER_GROUP&name=+&userType=PAID");
        HttpResponse<String> list = WebAppTest.post(c, groups, "callTrigger=ADD_USER_GROUP&name=Sales&userType=PAID");
        assertTrue(list.body().contains("<td class=\"Name\">Sales</td>"), list.body());
        assertEquals(1, ObsManager.getDbsManager().getUserGroups().size());
        String id = ObsManager.getDbsManager().getUserGroups().get(0).getGroupID();

        String edit = "/obs/access/user/EditUser.do";
        HttpResponse<String> joined = WebAppTest.post(c, edit, "uid=hal&callTrigger=ACTION_ADD_USER_GROUP&userGroupID=" + id);
        assertTrue(joined.body().contains("ACTION_REMOVE_USER_GROUP"), joined.body());
        assertEquals(java.util.List.of(id), ObsManager.getDbsManager().getUserGroupIDs("hal"));
        // an unknown user is put into no group
        assertFalse(ObsManager.getDbsManager().addUserGroupMember(Long.parseLong(id), "nobody"));
        WebAppTest.post(c, edit, "uid=hal&callTrigger=ACTION_REMOVE_USER_GROUP&userGroupID=" + id);
        assertTrue(ObsManager.getDbsManager().getUserGroupIDs("hal").isEmpty());
    }
}
