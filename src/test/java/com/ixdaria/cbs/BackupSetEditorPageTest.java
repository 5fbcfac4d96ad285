package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The backup-set editor of the running web application (embedded Tomcat), reached from the
 * edit-user page, on the settings a client reported: rename the set, remove a filter and a
 * schedule, and the refusals of an empty name and of an unknown item.
 */
class BackupSetEditorPageTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserEditsAReportedBackupSet() throws Exception
    {
        ObsManager.getDbsManager().addUser("hank", "pw", "PAID");
        HttpResponse<String> reported = web.postJson("/api/json/UpdateBackupSet.do", "{\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", "
                + "\"LoginName\": \"hank\", \"BackupSet\": {\"ID\": \"9\", \"Name\": \"Docs\", "
                + "\"Filter\": [{\"ID\": \"f1\", \"Name\": \"No tmp\", \"Type\": \"Exclude\"}, {\"ID\": \"f2\", \"Name\": \"Pdf only\"}], "
                + "\"Schedule\": [{\"ID\": \"s1\", \"Name\": \"Daily\", \"Type\": \"DAILY\"}], "
                + "\"RetentionPolicy\": [{\"ID\": \"r1\", \"Name\": \"Keep 7 days\"}]}}");
        assertEquals("OK", new JSONObject(reported.body()).getString("Status"));

        HttpClient c = LocalWebApp.client();
        String editor = "/obs/access/user/backupSet/EditBackupSet.do";
        assertTrue(web.get(c, editor + "?uid=hank&backupSetID=9").body().contains("System user sign-in"));
        web.signIn(c);

        // the edit-user page leads to the editor
        String user = web.get(c, "/obs/access/user/EditUser.do?uid=hank").body();
        String link = user.substring(user.indexOf("href=\"", user.indexOf("class=\"editBset\"")) + 6);
        link = link.substring(0, link.indexOf('"')).replace("&amp;", "&").replace("/cbs", "");
        String page = web.get(c, link).body();
        assertTrue(page.contains("value=\"Docs\""), page);
        assertTrue(page.contains("<td class=\"schedule\">Daily</td><td>DAILY</td>"), page);
        assertTrue(page.contains("<td class=\"retention\">Keep 7 days</td>"), page);
        assertTrue(page.contains("<td class=\"filter\">No tmp</td>") && page.contains("<td class=\"filter\">Pdf only</td>"), page);

        String set = "uid=hank&backupSetID=9&";
        assertTrue(web.post(c, editor, set + "callTrigger=SAVE_GENERAL_ACTION&name=+").body().contains("A backup set needs a name"));
        assertEquals("Docs", ObsManager.getDbsManager().getUser("hank").getBackupSet("9").getName());
        page = web.post(c, editor, set + "callTrigger=SAVE_GENERAL_ACTION&name=Papers").body();
        assertTrue(page.contains("value=\"Papers\""), page);
        assertEquals("Papers", ObsManager.getDbsManager().getUser("hank").getBackupSet("9").getName());

        page = web.post(c, editor, set + "callTrigger=REMOVE_FILTER_ACTION&itemID=f1").body();
        assertTrue(!page.contains("No tmp") && page.contains("Pdf only"), page);
        page = web.post(c, editor, set + "callTrigger=REMOVE_SCHEDULE_ACTION&itemID=s1").body();
        assertTrue(!page.contains("<td class=\"schedule\">"), page);
        assertTrue(web.post(c, editor, set + "callTrigger=REMOVE_FILTER_ACTION&itemID=f9").body().contains("There is no such item"));
        JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings("hank", "9");
        assertEquals("Papers", settings.getString("Name"));
        assertEquals(1, settings.getJSONArray("Filter").length());
        assertTrue(settings.getJSONArray("Schedule").isEmpty());

        assertTrue(web.get(c, editor + "?uid=hank&backupSetID=77").body().contains("There is no such backup set"));
    }
}
