/*
 * Tests the branding parts of a system user's page over HTTP: custom properties and colour
 * schemes. sysUser adds a system user and stores its properties as a JSON array under a setting
 * keyed by the user's ID. dialog pulls an entry's edit link out of the rendered page. The tests
 * open the page, follow or post to the dialog, show the page again, and then read the stored
 * setting back as JSON.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The branding of a system user's client applications on its page: the custom properties (listed, each
 * edited in its dialog and stored when the page shows again) and the colour schemes.
 */
class BrandingPagesTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    static final String PAGE = "/system/config/accounts/EditSysUser.do";

    static final String DIALOG = "/system/config/accounts/client/EditProperties.do";

    /** Adds the system user with the stored properties; answers the setting's name. */
    static String sysUser(String name, String properties) throws Exception
    {
        ObsManager.getDbsManager().addSysUser(name, "pw", "reseller");
        // The key embeds the system user's ID, so each user's properties are stored apart.
        String setting = "SysUser." + ObsManager.getDbsManager().getSysUser(name).getID() + ".Branding.Properties";
        ObsManager.getDbsManager().setSetting(setting, properties);
        return setting;
    }

    /** The dialog's link of the entry with the key on the system user page. */
    static String dialog(String page, String key)
    {
        // The (?s) whole-page match keeps only the captured path, whose ID may be negative; if no
        // link matches, the page comes back unchanged.
        return page.replaceAll("(?s).*href=\"/cbs(/system/config/accounts/client/EditProperties\\.do\\?id=-?\\d+)\">" + key + "</a>.*", "$1");
    }

    @Test
    void aCustomPropertyIsEditedInItsDialogAndStored() throws Exception
    {
        // Before sign-in the dialog answers with the sign-in page.
        assertTrue(web.get(LocalWebApp.client(), DIALOG).body().contains("System user sign-in"));
        String setting = sysUser("pia", "[{\"group\":\"BRANDING_INFO\",\"key\":\"k1\",\"enOnly\":true,\"properties\":{\"en\":\"old\"}}]");
        HttpClient c = web.systemUser();
        String page = web.get(c, PAGE + "?name=pia").body();
        // The group code BRANDING_INFO is shown as its readable name.
        assertTrue(page.contains("<td class=\"GROUP\">Branding information</td>") && page.contains("<td class=\"VALUE\">old</td>"), page);
        String form = web.get(c, dialog(page, "k1")).body();
        assertTrue(form.contains("name=\"propertiesBeanList[0].properties\" value=\"old\""), form);
        // The brackets of the indexed field name are percent-encoded; OK answers with a
        // parentAction header naming the page to return to.
        HttpResponse<String> ok = web.post(c, DIALOG, "callTrigger=okTrigger&propertiesBeanList%5B0%5D.properties=new");
        assertEquals("/cbs/system/config/accounts/EditSysUser.do", ok.headers().firstValue("parentAction").orElse(""), ok.body());
        // The new value is stored once the page shows again, as the setting check on the next line
        // reads it.
        assertTrue(web.get(c, PAGE + "?name=pia").body().contains("<td class=\"VALUE\">new</td>"));
        assertEquals("new", new JSONArray(ObsManager.getDbsManager().getSetting(setting)).getJSONObject(0).getJSONObject("properties").getString("en"));
    }

    @Test
    void aTrueOrFalseOnlyPropertyTakesItsBoxAndCancelLeavesIt() throws Exception
    {
        // A booleanOnly entry is edited as a checkbox, ticked when its value is true.
        String setting = sysUser("rob", "[{\"group\":\"INSTALLER_CONF\",\"key\":\"k2\",\"enOnly\":true,\"booleanOnly\":true,\"properties\":{\"en\":\"true\"}}]");
        HttpClient c = web.systemUser();
        String link = dialog(web.get(c, PAGE + "?name=rob").body(), "k2");
        assertTrue(web.get(c, link).body().contains("name=\"propertiesBeanList[0].enable\" value=\"true\" checked"));
        // Cancel, then the page shown again, leaves the stored value as it was.
        web.post(c, DIALOG, "callTrigger=cancelTrigger");
        web.get(c, PAGE + "?name=rob");
        assertEquals("true", new JSONArray(ObsManager.getDbsManager().getSetting(setting)).getJSONObject(0).getJSONObject("properties").getString("en"));
        // an unticked box sends nothing: false
        web.get(c, link);
        // OK with no fields after reopening the dialog: the box counts as unticked.
        web.post(c, DIALOG, "callTrigger=okTrigger");
        assertTrue(web.get(c, PAGE + "?name=rob").body().contains("<td class=\"VALUE\">false</td>"));
        assertEquals("false", new JSONArray(ObsManager.getDbsManager().getSetting(setting)).getJSONObject(0).getJSONObject("properties").getString("en"));
    }

    @Test
    void colourSchemesOfTheBrandingOfASystemUserAreStoredAndAnUnknownOneIsRefused() throws Exception
    {
        sysUser("sam", "[]");
        // The scheme settings share this prefix; the OBM and ACB names are appended.
        String prefix = "SysUser." + ObsManager.getDbsManager().getSysUser("sam").getID() + ".Branding.ColorScheme.";
        HttpClient c = web.systemUser();
        String sam = web.get(c, PAGE + "?name=sam").body();
        assertTrue(sam.contains("name=\"colorScheme.obmBean.selectedColorScheme\"><option value=\"predefined\" selected>Predefined</option>"), sam);
        // The OBM choice is the last field, so appending a value completes the form.
        String scheme = "callTrigger=saveColorSchemeTrigger&colorScheme.obmBean.selectedPredefinedColorScheme=default"
            + "&colorScheme.acbBean.selectedColorScheme=predefined&colorScheme.acbBean.selectedPredefinedColorScheme=default&colorScheme.obmBean.selectedColorScheme=";
        web.post(c, PAGE, scheme + "custom");
        // Stores the custom OBM choice, its predefined default and the ACB choice as three
        // settings.
        assertEquals("custom default predefined", String.join(" ", ObsManager.getDbsManager().getSetting(prefix + "OBM.ColorScheme"),
            ObsManager.getDbsManager().getSetting(prefix + "OBM.PredefinedColorScheme"), ObsManager.getDbsManager().getSetting(prefix + "ACB.ColorScheme")));
        // An unknown scheme is refused and the stored choice stays custom.
        assertTrue(web.post(c, PAGE, scheme + "neon").body().contains("No colour scheme neon default"));
        assertEquals("custom", ObsManager.getDbsManager().getSetting(prefix + "OBM.ColorScheme"));
        assertTrue(web.get(c, PAGE + "?name=sam").body().contains("<option value=\"custom\" selected>Custom</option>"));
    }
}
