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
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The policy editor of the running web application (embedded Tomcat), reached from the policy
 * groups page: a policy group's user, backup set and mobile settings are saved and shown again, a
 * backup set type is added through its dialog, an unchecked setting is
 * turned off, and an unknown group is refused.
 */
class PolicyEditorPageTest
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

    static String get(HttpClient c, String path) throws Exception
    {
        return c.send(HttpRequest.newBuilder(URI.create(WebAppTest.base + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void systemUserEditsAPolicyGroupsUserSettings() throws Exception
    {
        long id = ObsManager.getDbsManager().addPolicyGroup("Strict", "PAID", "");
        HttpClient c = WebAppTest.client();
        String editor = "/obs/policy/EditPolicy.do";
        assertTrue(get(c, editor + "?policyGroupID=" + id).contains("System user sign-in"));
        WebAppTest.post(c, "/system/Logon.do", WebAppTest.form("system", "s3cret"));

        String groups = get(c, "/obs/access/userGroup/EditAddPolicy.do");
        String link = groups.substring(groups.lastIndexOf("href=\"", groups.indexOf("class=\"editPolicy\"")) + 6);
        link = link.substring(0, link.indexOf('"')).replace("&amp;", "&").replace("/cbs", "");
        String page = get(c, link);
        assertTrue(page.contains("Edit policy group Strict"), page);
        // the defaults: most backup sets disabled, 10
        assertTrue(page.contains("name=\"userSettings.maxBSet.maxNo\" value=\"10\""), page);
        assertFalse(page.contains("name=\"userSettings.maxBSet.enable\" value=\"on\" checked"), page);

        WebAppTest.post(c, editor, "policyGroupID=" + id + "&callTrigger=SAVE_ACTION&userSettings.maxBSet.enable=on&userSettings.maxBSet.maxNo=3"
            + "&userSettings.password.enable=on&userSettings.password.minLength=12&userSettings.emailRpt.backupReport.sendType=ERROR"
            + "&bsetSettings.destOpt.enable=on&bsetSettings.destOpt.maxDestination=2&mobileSettings.defaultValue.sch.time=23%3A30");
        page = get(c, editor + "?policyGroupID=" + id);
        assertTrue(page.contains("name=\"userSettings.maxBSet.enable\" value=\"on\" checked=\"checked\""), page);
        assertTrue(page.contains("name=\"userSettings.maxBSet.maxNo\" value=\"3\""), page);
        assertTrue(page.contains("name=\"userSettings.password.minLength\" value=\"12\""), page);
        assertTrue(page.contains("name=\"bsetSettings.destOpt.enable\" value=\"on\" checked=\"checked\""), page);
        assertTrue(page.contains("name=\"mobileSettings.defaultValue.sch.time\" value=\"23:30\""), page);
        JSONObject saved = ObsManager.getDbsManager().getPolicySettings(id, "UserSettings");
        assertTrue(saved.getJSONObject("maxBSet").getBoolean("enable"));
        assertEquals("ERROR", saved.getJSONObject("emailRpt").getJSONObject("backupReport").getString("sendType"));

        // a checkbox left out of the form turns its setting off
        WebAppTest.post(c, editor, "policyGroupID=" + id + "&callTrigger=SAVE_ACTION&userSettings.maxBSet.maxNo=3");
        assertFalse(ObsManager.getDbsManager().getPolicySettings(id, "UserSettings").getJSONObject("maxBSet").getBoolean("enable"));

        // the dialog that allows one more backup set type
        String dialog = "/obs/policy/bsetSettings/EditBSetType.do";
        assertTrue(get(c, dialog).contains("<option value=\"MySQL\">MySQL</option>"));
        assertTrue(WebAppTest.post(c, dialog, "callTrigger=ADD&type=").body().contains("Choose a backup set type"));
        page = WebAppTest.post(c, dialog, "callTrigger=ADD&type=MySQL").body();
        assertTrue(page.contains("name=\"bsetSettings.bsetType.types\" value=\"MySQL\""), page);
        assertFalse(get(c, dialog).contains("<option value=\"MySQL\">"));
        assertEquals("MySQL", ObsManager.getDbsManager().getPolicySettings(id, "BSetSettings").getJSONObject("bsetType").getString("types"));

        assertTrue(get(c, editor + "?policyGroupID=999").contains("There is no such policy group"));
    }
}
