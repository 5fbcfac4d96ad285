/*
 * Drives the user, user group, policy and password pages of the running web application with HTTP
 * gets and posts, and checks both the returned HTML and the database as read back through
 * ObsManager's DbsManager. Each test seeds users, user groups and policy groups directly in the
 * database and links them, then acts as the system user or as the backup user. Policy settings are
 * stored as JSON under "UserSettings" and reach a user only through a user group the user belongs
 * to, so a test needs both the membership and the group-policy link before its posts.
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
 * The user group page of the running web application (embedded Tomcat): its members,
 * and its billing contacts added and removed through the contact list's buttons; the effective
 * policy of a member (the settings of its groups' policies), its host limit and whether its clients upload their
 * encryption keys.
 */
class UserGroupPageTest
{
    /**
     * Static, so one extension serves every test in the class; each test uses its own user, group
     * and policy names.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserSeesMembersAndKeepsBillingContacts() throws Exception
    {
        long group = ObsManager.getDbsManager().addUserGroup("Ops", "PAID", "");
        ObsManager.getDbsManager().addUser("ivy", "pw", "PAID");
        ObsManager.getDbsManager().addUserGroupMember(group, "ivy");
        HttpClient c = LocalWebApp.client();
        String page = "/obs/access/userGroup/ListBillingContacts.do";
        // The first request is made before sign-in, and the page answers with the system user
        // sign-in form instead of the group.
        assertTrue(web.post(c, page, "userGroupID=" + group).body().contains("System user sign-in"));
        // signIn keeps the session on client c, so every later request in this test must go
        // through the same client.
        web.signIn(c);

        HttpResponse<String> shown = web.post(c, page, "userGroupID=" + group);
        assertTrue(shown.body().contains("<td class=\"member\">ivy</td>"), shown.body());
        // 999 is an ID no group here has, and the page reports it as missing.
        assertTrue(web.post(c, page, "userGroupID=999").body().contains("There is no such user group"));

        // In form encoding "+" decodes to a space, so the e-mail is only whitespace, and the page
        // refuses it as having no address.
        HttpResponse<String> noEmail = web.post(c, page, "callTrigger=CREATE_BILLING_CONTACT_ACTION&userGroupID=" + group + "&name=Bo&email=+");
        assertTrue(noEmail.body().contains("A billing contact needs an e-mail address"), noEmail.body());
        HttpResponse<String> added = web.post(c, page,
            "callTrigger=CREATE_BILLING_CONTACT_ACTION&userGroupID=" + group + "&name=Bo&email=bo%40example.com");
        assertTrue(added.body().contains("<td class=\"Email\">bo@example.com</td>"), added.body());
        assertEquals(1, ObsManager.getDbsManager().getUserGroupBillingContacts(group).size());
        // Each contact comes back as a string array whose first element is the ID that the delete
        // action takes as contactID.
        String id = ObsManager.getDbsManager().getUserGroupBillingContacts(group).get(0)[0];
        HttpResponse<String> removed = web.post(c, page, "callTrigger=DELETE_BILLING_CONTACT_ACTION&userGroupID=" + group + "&contactID=" + id);
        assertFalse(removed.body().contains("bo@example.com"), removed.body());
        // The removal is checked both in the returned page and in the database.
        assertTrue(ObsManager.getDbsManager().getUserGroupBillingContacts(group).isEmpty());
    }

    @Test
    void systemUserSeesTheEffectivePolicyAndHostLimitOfAUser() throws Exception
    {
        com.ixdaria.obs.core.dbs.DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("eve", "pw", "PAID");
        long group = dm.addUserGroup("Staff", "PAID", ""), policy = dm.addPolicyGroup("Strict", "PAID", "");
        dm.addUserGroupMember(group, "eve");
        dm.addUserGroupPolicy(group, policy);
        // MaxHosts 3 is what the effective policy page lists as UserSettings.MaxHosts, and
        // hostLimit.maxHost 2 is the limit on the edit user page.
        dm.setPolicySettings(policy, "UserSettings", new org.json.JSONObject("{\"MaxHosts\": 3, \"Mfa\": {\"Enable\": true}, "
            + "\"hostLimit\": {\"enable\": true, \"maxHost\": 2}, \"encryptionKey\": {\"enable\": true, \"upload\": true}}"));
        // Reports one host, pc-1, for eve through the JSON API with system credentials, so the
        // edit page shows 1 of the limit of 2.
        web.postJson("/api/json/UpdateHostInfo.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", \"LoginName\": \"eve\", "
            + "\"HostInfo\": {\"Hosts\": [{\"Hostname\": \"pc-1\"}]}}");
        // This policy group is linked to no user group, so its MaxHosts 9 must not appear; the
        // later check for ">9<" proves that.
        dm.setPolicySettings(dm.addPolicyGroup("Unused", "PAID", ""), "UserSettings", new org.json.JSONObject("{\"MaxHosts\": 9}"));
        HttpClient c = web.systemUser();
        String link = "/obs/access/user/effectivePolicy/ListPolicies.do?uid=eve";
        String user = web.get(c, "/obs/access/user/EditUser.do?uid=eve").body();
        assertTrue(user.contains(link) && user.contains("<p class=\"hostLimit\">Computers: 1 / 2</p>"), user);
        // the policy has the user's clients upload their encryption keys; a user under no policy is not asked to
        assertTrue(user.contains("<p class=\"uploadEncryptionKey\">Encryption keys uploaded to the server: yes</p>"), user);
        dm.addUser("flo", "pw", "PAID");
        user = web.get(c, "/obs/access/user/EditUser.do?uid=flo").body();
        assertTrue(user.contains("<p class=\"uploadEncryptionKey\">Encryption keys uploaded to the server: no</p>"), user);
        // All whitespace is stripped so the check does not depend on the page layout, which is why
        // the expected cells read "tdclass".
        String page = web.get(c, link).body().replaceAll("\\s+", "");
        assertTrue(page.contains("<tdclass=\"Detail\">UserSettings.MaxHosts</td><tdclass=\"Category\">3</td><tdclass=\"UserGroup\">Staff</td>"
            + "<tdclass=\"PolicyGroup\">Strict</td>") && page.contains("<tdclass=\"Detail\">UserSettings.Mfa.Enable</td>"), page);
        assertFalse(page.contains(">9<"), page);
    }

    @Test
    void aPolicyKeepsItsUsersOutOfTheWebConsoleButNotOutOfTheClient() throws Exception
    {
        com.ixdaria.obs.core.dbs.DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("liv", "pw", "PAID");
        long group = dm.addUserGroup("Field", "PAID", ""), policy = dm.addPolicyGroup("ClientOnly", "PAID", "");
        dm.addUserGroupMember(group, "liv");
        dm.addUserGroupPolicy(group, policy);
        HttpClient admin = web.systemUser();
        String editor = "/obs/policy/EditPolicy.do?policyGroupID=" + policy;
        // The editor is opened with GET before the SAVE_ACTION posts, in the order a browser would
        // follow.
        web.get(admin, editor);
        // loginWebConsole is enabled without allowWebConsoleLogin, so web console sign-in is
        // refused for liv, while the client JSON endpoint still answers OK for the same
        // credentials.
        web.post(admin, editor, "callTrigger=SAVE_ACTION&userSettings.loginWebConsole.enable=on");
        HttpClient c = LocalWebApp.client();
        String page = web.post(c, "/user/Logon.do", LocalWebApp.form("liv", "pw")).body();
        assertTrue(page.contains("Your policy keeps you out of the web console"), page);
        assertTrue(web.postJson("/obc/json/UpdateHostInfo.do", "{\"LoginName\": \"liv\", \"Password\": \"pw\", \"HostInfo\": {\"Hosts\": []}}").body()
            .contains("\"OK\""));

        // A checkbox left out of a form post counts as unchecked, so this save sends both flags;
        // with allowWebConsoleLogin on, liv can sign in.
        web.post(admin, editor, "callTrigger=SAVE_ACTION&userSettings.loginWebConsole.enable=on&userSettings.loginWebConsole.allowWebConsoleLogin=on");
        assertTrue(web.post(c, "/user/Logon.do", LocalWebApp.form("liv", "pw")).body().contains("Signed in as liv"));
    }

    @Test
    void aPolicyLimitsTheBackupSetsAddedToAUser() throws Exception
    {
        com.ixdaria.obs.core.dbs.DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("max", "pw", "PAID");
        long group = dm.addUserGroup("Small", "PAID", ""), policy = dm.addPolicyGroup("OneSet", "PAID", "");
        dm.addUserGroupMember(group, "max");
        dm.addUserGroupPolicy(group, policy);
        // maxBSet with maxNo 1 caps max at one backup set: Docs is added, Mail is refused, and the
        // database keeps one set.
        dm.setPolicySettings(policy, "UserSettings", new org.json.JSONObject("{\"maxBSet\": {\"enable\": true, \"maxNo\": 1}}"));
        HttpClient c = web.systemUser();
        String edit = "/obs/access/user/EditUser.do";
        web.get(c, edit + "?uid=max");
        assertFalse(web.post(c, edit, "uid=max&callTrigger=ADD_BACKUP_SET_ACTION&newBackupSetName=Docs").body().contains("as many backup sets"));
        assertTrue(web.post(c, edit, "uid=max&callTrigger=ADD_BACKUP_SET_ACTION&newBackupSetName=Mail").body().contains("as many backup sets as the policy allows"));
        assertEquals(1, dm.getBackupSets("max").size());
    }

    @Test
    void aPolicyRefusesPasswordsShorterThanItsShortest() throws Exception
    {
        com.ixdaria.obs.core.dbs.DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("pat", "pw", "PAID");
        // Both policies go on the same group, with minimum lengths of 10 and 4.
        long group = dm.addUserGroup("Safe", "PAID", ""), policy = dm.addPolicyGroup("Long", "PAID", ""), other = dm.addPolicyGroup("Short", "PAID", "");
        dm.addUserGroupMember(group, "pat");
        dm.addUserGroupPolicy(group, policy);
        dm.addUserGroupPolicy(group, other);
        dm.setPolicySettings(policy, "UserSettings", new org.json.JSONObject("{\"password\": {\"enable\": true, \"minLength\": 10}}"));
        dm.setPolicySettings(other, "UserSettings", new org.json.JSONObject("{\"password\": {\"enable\": true, \"minLength\": 4}}"));
        HttpClient c = web.systemUser();
        String reset = "/obs/access/user/profile/ResetPassword.do";
        // of two policies the longer shortest password holds
        assertTrue(web.post(c, reset, "uid=pat&callTrigger=ACTION_SAVE&password=nine-char&retypePassword=nine-char").body()
            .contains("The password is shorter than the user"));
        // The refused reset leaves the stored password as "pw".
        assertEquals("pw", dm.getUser("pat").getPwd());
        // "ten-chars!" is exactly 10 characters, so it meets the longer minimum, where "nine-char"
        // at 9 fell one short.
        web.post(c, reset, "uid=pat&callTrigger=ACTION_SAVE&password=ten-chars!&retypePassword=ten-chars!");
        assertEquals("ten-chars!", dm.getUser("pat").getPwd());

        HttpClient user = LocalWebApp.client();
        // pat signs in with the new password on a separate client, to change it through the user's
        // own page.
        web.post(user, "/user/Logon.do", LocalWebApp.form("pat", "ten-chars!"));
        String change = "/obs/access/user/profile/EditPassword.do";
        // "short" has 5 characters, above the other policy's 4 but below 10, so the user's own
        // password page refuses it too.
        assertTrue(web.post(user, change, "callTrigger=saveTrigger&newPassword=short&confirmPassword=short").body().contains("shorter than the user"));
        // With the longer policy's setting disabled, its minLength 10 no longer counts, and only
        // the minimum of 4 is left, so "short" is saved.
        dm.setPolicySettings(policy, "UserSettings", new org.json.JSONObject("{\"password\": {\"enable\": false, \"minLength\": 10}}"));
        web.post(user, change, "callTrigger=saveTrigger&newPassword=short&confirmPassword=short");
        assertEquals("short", dm.getUser("pat").getPwd());
    }
}
