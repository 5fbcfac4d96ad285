/*
 * Exercises the backup users' backups page over HTTP against the web application run by the
 * registered LocalWebApp extension. The single test first acts as a client. It registers a backup
 * set with two destinations through the client JSON endpoint and starts a backup on the second
 * one, keeping the job ID from the reply. It then signs in as a system user to check the page rows
 * and each refusal of the cancel and initiate actions. Last, it cancels the running job and reads
 * the client's job info to confirm the stop request reached it.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The backup users' backups page (EditBackupUsersBean): each set's destinations with the job
 * a client started on the server; cancelling asks that job to stop, as the client then reads it;
 * a backup cannot be initiated from the server.
 */
class BackupUsersBackupsPageTest
{
    /**
     * Static, so a single instance serves the whole class.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    static final String PAGE = "/obs/access/user/backupUsers/EditBackupUsers.do";

    @Test
    void systemUserCancelsTheRunningBackupOfADestination() throws Exception
    {
        ObsManager.getDbsManager().addUser("hal", "pw", "PAID");
        // Shared credential fragment, so the set update and the job-info request act as the same
        // backup user.
        String hal = "\"LoginName\":\"hal\",\"Password\":\"pw\"";
        web.postJson("/obc/json/UpdateBackupSet.do", "{" + hal + ",\"BackupSet\":{\"ID\":\"21\",\"Name\":\"Docs\",\"Type\":\"FILE\","
            + "\"Destination\":[{\"ID\":\"d1\",\"Name\":\"Local\"},{\"ID\":\"d2\",\"Name\":\"Cloud\"}]}}");
        // The reply to the client start request carries the job ID in a Name/Value attribute pair.
        String start = web.post(HttpClient.newHttpClient(), "/obc6/StartBackupRqt", "LOGIN_NAME=hal&PASSWORD=pw&backupSetID=21&destinationID=d2").body();
        // Group 1 takes the job ID, digits with an optional minus; it is compared with the job
        // info at the end.
        Matcher m = Pattern.compile("Name=\"BackupJobID\" Value=\"([-0-9]+)\"").matcher(start);
        assertTrue(m.find(), start);

        // A client that has not signed in gets no destination rows.
        assertFalse(web.get(LocalWebApp.client(), PAGE).body().contains("class=\"dest\""));
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/obs/access/user/ListUsers.do").body().contains(PAGE));
        String page = web.get(c, PAGE).body();
        // Radio values take the form login/set/destination; the idle destination is listed as well
        // as the one running.
        assertTrue(page.contains("value=\"hal/21/d1\"") && page.contains("<td class=\"dest\">Cloud</td><td class=\"lastBackup\">"), page);
        // The (?s) flag lets .* cross line breaks, so the Running row with an empty pending cell
        // need only follow the Cloud cell.
        assertTrue(page.matches("(?s).*Cloud</td>.*<td class=\"status\">Running</td><td class=\"pending\"></td>.*"), page);

        // A value of only two parts names no destination.
        String malformed = web.post(c, PAGE, "callTrigger=CANCEL_BACKUP&destination=hal/21").body();
        assertTrue(malformed.contains("No destination chosen"), malformed);
        String none = web.post(c, PAGE, "callTrigger=CANCEL_BACKUP&destination=hal/21/d1").body();
        assertTrue(none.contains("No backup job of the chosen destinations is running"), none);
        // Initiating is refused even for an idle destination.
        String refused = web.post(c, PAGE, "callTrigger=INITIATE_BACKUP&destination=hal/21/d1").body();
        assertTrue(refused.contains("cannot be started from the server"), refused);

        String cancelled = web.post(c, PAGE, "callTrigger=CANCEL_BACKUP&destination=hal/21/d2").body();
        // The job still shows Running after the cancel; only the pending cell changes, to Stop.
        assertTrue(cancelled.contains("<td class=\"status\">Running</td><td class=\"pending\">Stop</td>"), cancelled);
        String info = web.postJson("/obc/json/GetRunJobInfo.do", "{" + hal + "}").body();
        // The stop flag must be set on the same job the start request returned.
        assertTrue(info.contains("\"Stop\":true") && info.contains(m.group(1)), info);
    }
}
