/*
 * Posts 5.5-client SetUserProfileRqt requests to the running web application and then inspects the
 * database. setProfile places the login and password directly in the form, URL-encodes the profile
 * XML into OTHERS, and always reports the host as PC1. A successful profile replaces the password,
 * alias, timezone, language, contacts and backup sets as a whole, so a set that the profile leaves
 * out is dropped. A profile whose backup sets would exceed a policy's host limit is refused with
 * an Error result and stores none of its sets.
 */
package com.ixdaria.obs.obc55;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obs.core.dbs.PasswordIncorrectException;
import com.ixdaria.obx.cxp.obs.BackupSet;
import com.ixdaria.support.LocalWebApp;

import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * A 5.5 client's profile update, posted to the running web application.
 */
class SetUserProfileRqtTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    static String setProfile(String login, String pwd, String profile) throws Exception
    {
        // Only OTHERS is encoded, so the login and password passed in must contain no characters
        // with a special meaning in a form.
        return web.post(HttpClient.newHttpClient(), "/obc55/SetUserProfileRqt", "LOGIN_NAME=" + login + "&PASSWORD=" + pwd
            + "&os=Windows+10&host=PC1&OTHERS=" + URLEncoder.encode(profile, StandardCharsets.UTF_8)).body();
    }

    @Test
    void clientProfileReplacesPasswordContactsAndBackupSets() throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("pat", "old", "PAID");
        // Set 3 exists before the update and is absent from the profile, so it must be gone
        // afterwards and leave exactly one set.
        dm.updateBackupSet("pat", new BackupSet("3", "Gone", 0));
        String r = setProfile("pat", "old", "<Profile Password=\"new\" Timezone=\"Europe/Paris\" Alias=\"Pat\" Language=\"fr\">"
            + "<Contact Name=\"Pat\" Email=\"pat@example.com\"/><BackupSet ID=\"1\" Name=\"Docs\"/></Profile>");
        // Success is an OK Result element with an empty body.
        assertEquals("<Result Status=\"OK\"></Result>", r);
        // The password is stored as the SHA-2 hash from StringUtil, not as plain text.
        assertEquals(StringUtil.hashPwdSHA2("new"), dm.getUser("pat").getPwd());
        // The cache accepts the new password and returns the new alias without an explicit
        // invalidate, and the old password is refused right after.
        assertEquals("Pat", ObsManager.getUserCacheManager().authenticate("pat", "new").getAlias());
        assertThrows(PasswordIncorrectException.class, () -> ObsManager.getUserCacheManager().authenticate("pat", "old"));
        assertEquals("Europe/Paris fr", dm.getUser("pat", "new", "").getTimezone() + " " + dm.getUser("pat", "new", "").getLanguage());
        // In a contact row, element 2 holds the email address.
        assertEquals("pat@example.com", dm.getUserContacts("pat").get(0)[2]);
        assertEquals("1 Docs", dm.getBackupSets("pat").get(0).getID() + " " + dm.getBackupSets("pat").get(0).getName());
        assertEquals(1, dm.getBackupSets("pat").size());
    }

    @Test
    void profileOverThePolicysHostLimitIsRefused() throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("quin", "pw", "PAID");
        // The user is linked to the policy through a user group: user to group membership, then
        // group to policy.
        long group = dm.addUserGroup("Hosts", "PAID", ""), policy = dm.addPolicyGroup("One host", "PAID", "");
        dm.addUserGroupMember(group, "quin");
        dm.addUserGroupPolicy(group, policy);
        // This turns on the host limit with at most one host.
        dm.setPolicySettings(policy, "UserSettings", new JSONObject("{\"hostLimit\":{\"enable\":true,\"maxHost\":1}}"));
        // Set A is owned by PC2 and the request comes from host PC1, which makes 2 hosts against
        // the limit of 1. Changing PC2 to PC1 leaves 1 host, which is allowed.
        String two = "<Profile Password=\"pw\"><BackupSet ID=\"1\" Name=\"A\" Owner=\"PC2\"/><BackupSet ID=\"2\" Name=\"B\"/></Profile>";
        String r = setProfile("quin", "pw", two);
        assertTrue(r.startsWith("<Result Status=\"Error\">") && r.contains("Host limit of user 'quin' exceeded: 2 hosts, 1 allowed"), r);
        // The refusal is all or nothing, so not even the set that named no other host is stored.
        assertEquals(0, dm.getBackupSets("quin").size());
        assertTrue(setProfile("quin", "pw", two.replace("PC2", "PC1")).startsWith("<Result Status=\"OK\">"));
    }
}
