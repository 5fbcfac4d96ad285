/*
 * Covers the policy editor as a system user. It saves and shows again a policy group's user,
 * backup set and mobile settings, adds a backup set type, adds default backup sources through a
 * separate window, and creates the advertisements of the policy's advertisement group. Forms are
 * posted with a callTrigger naming the action and with dotted field names. The same paths are read
 * back from the stored JSON through getPolicySettings, per section. The editor keeps the group
 * being edited between requests: a dialog or window post without a policyGroupID acts on that
 * group, and a Save stores the sources added in the window.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The policy editor of the running web application (embedded Tomcat), reached from the policy
 * groups page: a policy group's user, backup set and mobile settings are saved and shown again, a
 * backup set type is added through its dialog, an unchecked setting is
 * turned off, and an unknown group is refused; the advertisements of its advertisement group.
 */
class PolicyEditorPageTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserEditsAPolicyGroupsUserSettings() throws Exception
    {
        // The returned long is the ID the editor takes as policyGroupID.
        long id = ObsManager.getDbsManager().addPolicyGroup("Strict", "PAID", "");
        HttpClient c = LocalWebApp.client();
        String editor = "/obs/policy/EditPolicy.do";
        assertTrue(web.get(c, editor + "?policyGroupID=" + id).body().contains("System user sign-in"));
        web.signIn(c);

        String groups = web.get(c, "/obs/access/userGroup/EditAddPolicy.do").body();
        // Finds the Strict cell, then the next editPolicy class after it, then the nearest href
        // before that class. The +6 skips past href=" so that the link comes from the page instead
        // of being built.
        String link = groups.substring(groups.lastIndexOf("href=\"", groups.indexOf("class=\"editPolicy\"", groups.indexOf("\"policyGroup\">Strict<"))) + 6);
        // Page links carry HTML-escaped ampersands and the /cbs prefix. Both are removed so the
        // link matches the paths these tests pass to web.get.
        link = link.substring(0, link.indexOf('"')).replace("&amp;", "&").replace("/cbs", "");
        String page = web.get(c, link).body();
        assertTrue(page.contains("Edit policy group Strict"), page);
        // the defaults: most backup sets disabled, 10
        assertTrue(page.contains("name=\"userSettings.maxBSet.maxNo\" value=\"10\""), page);
        assertFalse(page.contains("name=\"userSettings.maxBSet.enable\" value=\"on\" checked"), page);

        // The time is URL-encoded (%3A is a colon). One Save carries fields of all three sections.
        web.post(c, editor, "policyGroupID=" + id + "&callTrigger=SAVE_ACTION&userSettings.maxBSet.enable=on&userSettings.maxBSet.maxNo=3"
            + "&userSettings.password.enable=on&userSettings.password.minLength=12&userSettings.emailRpt.backupReport.sendType=ERROR"
            + "&bsetSettings.destOpt.enable=on&bsetSettings.destOpt.maxDestination=2&mobileSettings.defaultValue.sch.time=23%3A30");
        page = web.get(c, editor + "?policyGroupID=" + id).body();
        assertTrue(page.contains("name=\"userSettings.maxBSet.enable\" value=\"on\" checked=\"checked\""), page);
        assertTrue(page.contains("name=\"userSettings.maxBSet.maxNo\" value=\"3\""), page);
        assertTrue(page.contains("name=\"userSettings.password.minLength\" value=\"12\""), page);
        assertTrue(page.contains("name=\"bsetSettings.destOpt.enable\" value=\"on\" checked=\"checked\""), page);
        assertTrue(page.contains("name=\"mobileSettings.defaultValue.sch.time\" value=\"23:30\""), page);
        JSONObject saved = ObsManager.getDbsManager().getPolicySettings(id, "UserSettings");
        assertTrue(saved.getJSONObject("maxBSet").getBoolean("enable"));
        assertEquals("ERROR", saved.getJSONObject("emailRpt").getJSONObject("backupReport").getString("sendType"));

        // a checkbox left out of the form turns its setting off
        web.post(c, editor, "policyGroupID=" + id + "&callTrigger=SAVE_ACTION&userSettings.maxBSet.maxNo=3");
        assertFalse(ObsManager.getDbsManager().getPolicySettings(id, "UserSettings").getJSONObject("maxBSet").getBoolean("enable"));

        // the dialog that allows one more backup set type
        String dialog = "/obs/policy/bsetSettings/EditBSetType.do";
        // Before adding, the dialog offers MySQL among its types.
        assertTrue(web.get(c, dialog).body().contains("<option value=\"MySQL\">MySQL</option>"));
        // An empty type is refused. The post has no policyGroupID, so the ADD that follows acts on
        // the group whose editor is open.
        assertTrue(web.post(c, dialog, "callTrigger=ADD&type=").body().contains("Choose a backup set type"));
        page = web.post(c, dialog, "callTrigger=ADD&type=MySQL").body();
        assertTrue(page.contains("name=\"bsetSettings.bsetType.types\" value=\"MySQL\""), page);
        // Once a type is added, the dialog no longer offers it.
        assertFalse(web.get(c, dialog).body().contains("<option value=\"MySQL\">"));
        // With a single type, the stored types value is the plain string MySQL.
        assertEquals("MySQL", ObsManager.getDbsManager().getPolicySettings(id, "BSetSettings").getJSONObject("bsetType").getString("types"));

        // An ID that names no group gets a refusal instead of an editor.
        assertTrue(web.get(c, editor + "?policyGroupID=999").body().contains("There is no such policy group"));
    }

    /**
     * Every choice of the policy's forms is on the editor and kept by Save: the e-mail report
     * choices (a new policy includes the uploaded size), the Office 365 and Google Workspace
     * customizations, the mobile default sources; a setting left off the form is turned off.
     */
    @Test
    void systemUserKeepsReportChoicesCustomizationsAndMobileSources() throws Exception
    {
        // A new group starts with includeUploadSize checked, so its absence after the Save below
        // shows that an unposted box is turned off.
        long id = ObsManager.getDbsManager().addPolicyGroup("Custom", "PAID", "");
        HttpClient c = web.systemUser();
        String editor = "/obs/policy/EditPolicy.do", checked = "\" value=\"on\" checked=\"checked\"";
        assertTrue(web.get(c, editor + "?policyGroupID=" + id).body().contains("userSettings.emailRpt.backupReport.includeUploadSize" + checked));
        // Two prefixes shorten the field names of the two customization sections.
        String china = "bsetSettings.o365CustomizationSettings.chinaCustomization.", org = "bsetSettings.gwsCustomizationSettings.orgCustomization.";
        // Only these fields are sent: sendWarnings, one customization's enable flag and client ID,
        // the other's client secret, and one mobile source. Every other box counts as unchecked.
        web.post(c, editor, "policyGroupID=" + id + "&callTrigger=SAVE_ACTION&userSettings.emailRpt.backupReport.sendWarnings=on&" + china + "enable=on&"
            + china + "clientID=app-cn&" + org + "clientSecret=s1&mobileSettings.defaultValue.src.backupSms=on");
        String page = web.get(c, editor + "?policyGroupID=" + id).body();
        assertTrue(page.contains("userSettings.emailRpt.backupReport.sendWarnings" + checked) && page.contains(china + "enable" + checked), page);
        assertTrue(page.contains(china + "clientID\" value=\"app-cn\"") && page.contains("mobileSettings.defaultValue.src.backupSms" + checked), page);
        assertFalse(page.contains("userSettings.emailRpt.backupReport.includeUploadSize" + checked), page);
        JSONObject bset = ObsManager.getDbsManager().getPolicySettings(id, "BSetSettings");
        assertEquals("s1", bset.getJSONObject("gwsCustomizationSettings").getJSONObject("orgCustomization").getString("clientSecret"));
        // The global customization was never posted, yet it is stored with enable false;
        // getBoolean would throw if the key were missing.
        assertFalse(bset.getJSONObject("o365CustomizationSettings").getJSONObject("globalCustomization").getBoolean("enable"));
        assertTrue(ObsManager.getDbsManager().getPolicySettings(id, "MobileSettings").getJSONObject("defaultValue").getJSONObject("src").getBoolean("backupSms"));
    }

    /**
     * The policy's source window (EditWin) adds a default backup source to the policy being
     * edited; Save keeps it; a second source of the same name is refused.
     */
    @Test
    void systemUserAddsADefaultBackupSource() throws Exception
    {
        long id = ObsManager.getDbsManager().addPolicyGroup("Defaults", "PAID", "");
        HttpClient c = web.systemUser();
        String editor = "/obs/policy/EditPolicy.do";
        String page = web.get(c, editor + "?policyGroupID=" + id).body();
        // The add link is found after its addDefaultSource class and cleaned up like the group
        // link above.
        String link = page.substring(page.indexOf("href=\"", page.indexOf("class=\"addDefaultSource\"")) + 6);
        link = link.substring(0, link.indexOf('"')).replace("&amp;", "&").replace("/cbs", "");
        // the add window names the applied modules of the client type
        String window = web.get(c, link).body();
        // The window selects FILE by default and also offers MySQL.
        assertTrue(window.contains("<option value=\"FILE\" selected=\"selected\">FILE</option>"), window);
        assertTrue(window.contains("<option value=\"MySQL\">"), window);
        String idField = "name=\"backupSource.appliedModule.id\" value=\"";
        // The window gives the new source an ID. It is read here and posted back so that the
        // source keeps it.
        String sourceID = window.substring(window.indexOf(idField) + idField.length());
        sourceID = sourceID.substring(0, sourceID.indexOf('"'));

        String win = "/obs/policy/values/source/EditWin.do";
        // okTrigger answers with a parentAction header naming the editor to return to, and the
        // test reads only that header.
        String parent = web.post(c, win, "callTrigger=okTrigger&backupSource.appliedModule.id=" + sourceID
            + "&backupSource.appliedModule.name=Desktops&backupSource.appliedModule.appliedModule=FILE&backupSource.winDesktop=on" + "&backupSource.winLiveMail=on")
            .headers().firstValue("parentAction").orElse("");
        assertEquals("/cbs/obs/policy/EditPolicy.do", parent);
        // Opened without a policyGroupID, the editor shows the group still in edit, now with the
        // new source.
        page = web.get(c, editor).body();
        assertTrue(page.contains(">Desktops</a></td>") && page.contains("<td class=\"desktop\">true</td>"), page);
        // A second source named Desktops is refused, even under another ID.
        assertTrue(web.post(c, win, "callTrigger=okTrigger&backupSource.appliedModule.id=1&backupSource.appliedModule.name=Desktops")
            .body().contains("A default backup source of this name exists already"));
        // the source's link opens it with its values; Cancel goes back and leaves it as it was
        window = web.get(c, win + "?id=" + sourceID).body();
        assertTrue(window.contains("value=\"Desktops\"") && window.contains("name=\"backupSource.winDesktop\" value=\"on\" checked=\"checked\""), window);
        // A new name is posted with Cancel, and the editor below still shows the old name.
        HttpResponse<String> cancel = web.post(c, win, "callTrigger=cancelTrigger&backupSource.appliedModule.id=" + sourceID
            + "&backupSource.appliedModule.name=Laptops");
        assertEquals("/cbs/obs/policy/EditPolicy.do", cancel.headers().firstValue("parentAction").orElse(""));
        page = web.get(c, editor).body();
        assertTrue(page.contains(">Desktops</a></td>") && !page.contains("Laptops"), page);

        // Save stores the sources under DefaultValues as a Source array. winMail was never posted,
        // so it is stored as false.
        web.post(c, editor, "policyGroupID=" + id + "&callTrigger=SAVE_ACTION");
        JSONObject saved = ObsManager.getDbsManager().getPolicySettings(id, "DefaultValues").getJSONArray("Source").getJSONObject(0);
        assertEquals("Desktops", saved.getJSONObject("appliedModule").getString("name"));
        assertTrue(saved.getBoolean("winDesktop") && saved.getBoolean("winLiveMail") && !saved.getBoolean("winMail"));
        assertTrue(web.get(c, editor + "?policyGroupID=" + id).body().contains(">Desktops</a></td>"));

        // another group's editor opened since: this group's posted form saves over this group's own settings
        long other = ObsManager.getDbsManager().addPolicyGroup("Other", "PAID", "");
        // Opening another group's editor changes the group in edit. A post carrying this group's
        // ID still saves to this group: its source is kept, and the other group gets no
        // UserSettings at all.
        web.get(c, editor + "?policyGroupID=" + other);
        web.post(c, editor, "policyGroupID=" + id + "&callTrigger=SAVE_ACTION&userSettings.maxBSet.maxNo=4");
        JSONObject kept = ObsManager.getDbsManager().getPolicySettings(id, "DefaultValues").getJSONArray("Source").getJSONObject(0);
        assertEquals("Desktops", kept.getJSONObject("appliedModule").getString("name"));
        assertEquals(4, ObsManager.getDbsManager().getPolicySettings(id, "UserSettings").getJSONObject("maxBSet").getInt("maxNo"));
        assertEquals(null, ObsManager.getDbsManager().getPolicySettings(other, "UserSettings"));
    }

    @Test
    void systemUserCreatesAndDeletesTheAdvertisementsOfAPolicy() throws Exception
    {
        long id = ObsManager.getDbsManager().addPolicyGroup("Ads", "PAID", "");
        // This group's ID is the value the policy's adGroupID field names.
        long adGroup = ObsManager.getDbsManager().addAdGroup("Spring");
        HttpClient c = web.systemUser();
        String editor = "/obs/policy/EditPolicy.do", policy = "policyGroupID=" + id + "&";
        web.get(c, editor + "?policyGroupID=" + id);
        // Creating an advertisement is refused while the policy names no advertisement group.
        assertTrue(web.post(c, editor, policy + "callTrigger=CREATE_ROW_TRIGGER&adName=Sale").body().contains("The policy has no advertisement group"));
        web.post(c, editor, policy + "callTrigger=SAVE_ACTION&userSettings.advertisement.enable=on&userSettings.advertisement.adGroupID=" + adGroup);
        assertTrue(web.post(c, editor, policy + "callTrigger=CREATE_ROW_TRIGGER&adName=+").body().contains("An advertisement needs a name"));
        String page = web.post(c, editor, policy + "callTrigger=CREATE_ROW_TRIGGER&adName=Sale&adText=Half+price&adTarget=http%3A%2F%2Flocalhost%2F").body();
        assertTrue(page.contains("<td class=\"adName\">Sale</td><td class=\"adText\">Half price</td>"), page);
        // The single advertisement created is tied to the advertisement group through
        // AD_GROUP_LIST, which holds the ID as a string.
        java.util.Map<String, Object> ad = ObsManager.getDbsManager().getAdvertisements(null).get(0);
        assertEquals(String.valueOf(adGroup), ad.get("AD_GROUP_LIST"));
        // Deleting by the advertisement's ID leaves no row on the page and none stored.
        page = web.post(c, editor, policy + "callTrigger=DELETE_ROW_TRIGGER&adID=" + ad.get("ID")).body();
        assertFalse(page.contains("<td class=\"adName\">"), page);
        assertTrue(ObsManager.getDbsManager().getAdvertisements(null).isEmpty());
    }
}
