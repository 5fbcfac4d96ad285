/*
 * Drives one running copy of the web application over HTTP to check what a system user sees of a
 * single backup user's reports. Each test seeds the database through the DbsManager, inserts
 * JOB_REPORT rows with plain JDBC, and then requests pages with one HttpClient, first without
 * signing in and then after signIn on that same client. The first test checks the job list, one
 * restore report and the log, and that each is limited to its owner. The second checks report
 * download, which works with either the owner's password or a signed-in system user.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * A backup user's report page of the running web application (embedded Tomcat): the
 * user's backup jobs and restore reports, one restore report, and the user's log.
 */
class ReportsPageTest
{
    /**
     * Both tests run against this same static instance, so each uses its own login names and
     * backup set ids to keep its rows apart from the other's.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserReadsTheReportsOfABackupUser() throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("jack", "pw", "PAID");
        dm.addUser("kim", "pw", "PAID");
        // Only the owner's set 17 gets a name; the single restore report page later shows that
        // name in its backupSet cell.
        dm.updateBackupSet("jack", new com.ixdaria.obx.cxp.obs.BackupSet("17", "Documents", 0L));
        dm.addBackupJob("jack", "17", "2026-12-01-10-00-00", "d1", 1000L);
        // A job that belongs to the other user; its job id must never appear on the owner's page.
        dm.addBackupJob("kim", "18", "2026-12-02-10-00-00", "d1", 2000L);
        dm.addSystemLog("INFO", "jack", "127.0.0.1", "Backup of Documents done");
        long report;
        // The restore report is inserted directly, and its ID is read back right afterwards as
        // MAX(ID) on the same connection. That value is then placed in the reportID parameter of
        // the report URLs below.
        try (Connection conn = dm.getConnection();
            PreparedStatement ps = conn.prepareStatement("INSERT INTO JOB_REPORT (TYPE, LOGIN_NAME, BSET_ID, JOB_ID, START_TIME, END_TIME, STATUS) "
                + "VALUES ('RESTORE', 'jack', '17', '2026-12-03-09-00-00', 3000, 4000, 'OK')"))
        {
            ps.executeUpdate();
            try (ResultSet rs = conn.createStatement().executeQuery("SELECT MAX(ID) FROM JOB_REPORT"))
            {
                rs.next();
                report = rs.getLong(1);
            }
        }
        HttpClient c = LocalWebApp.client();
        // Before signIn, this client is sent the sign-in form instead of the reports page.
        assertTrue(web.get(c, "/obs/access/user/report/EditReports.do?uid=jack").body().contains("System user sign-in"));
        web.signIn(c);

        String page = web.get(c, "/obs/access/user/report/EditReports.do?uid=jack").body();
        assertTrue(page.contains("<td class=\"JOB_ID\">2026-12-01-10-00-00</td>"), page);
        assertFalse(page.contains("2026-12-02-10-00-00"), page);
        // The restore report is listed next to the backup jobs, with its job id in the same JOB_ID
        // cell.
        assertTrue(page.contains("<td class=\"JOB_ID\">2026-12-03-09-00-00</td>"), page);
        // An unknown uid gives a message, not an empty list.
        assertTrue(web.get(c, "/obs/access/user/report/EditReports.do?uid=nobody").body().contains("There is no such backup user"));

        // Asks for the one report by its ID; the page joins it with the backup set's name and
        // shows its status.
        String one = web.get(c, "/obs/access/user/report/EditRestoreReport.do?uid=jack&reportID=" + report).body();
        assertTrue(one.contains("<td class=\"backupSet\">Documents</td>") && one.contains("<td class=\"status\">OK</td>"), one);
        // a restore report is no granular restore report, and kim has none of jack's
        assertTrue(web.get(c, "/obs/access/user/report/EditGranularRestoreReport.do?uid=jack&reportID=" + report).body().contains("There is no such report"));
        assertTrue(web.get(c, "/obs/access/user/report/EditRestoreReport.do?uid=kim&reportID=" + report).body().contains("There is no such report"));

        String log = web.get(c, "/obs/access/user/report/EditLog.do?userID=jack").body();
        assertTrue(log.contains("<td class=\"MESSAGE\">Backup of Documents done</td>"), log);
        // its time as a date and time, not in milliseconds
        assertTrue(log.contains("<td class=\"LOG_DATE\">" + java.time.LocalDate.now()) && !log.contains("<td class=\"LOG_TIME\">"), log);
        // The log line was written for the owner only, so the other user's log must not contain
        // it.
        assertFalse(web.get(c, "/obs/access/user/report/EditLog.do?userID=kim").body().contains("Backup of Documents done"));
    }

    @Test
    void reportDownloadNeedsTheUsersPasswordOrASystemUser() throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("lou", "pw", "PAID");
        dm.addBackupJob("lou", "21", "2026-12-04-08-00-00", "d2", 5000L);
        // The destination in this URL must match the one the job was added with; the assertion on
        // the d9 variant below depends on that.
        String url = "/obs/access/user/DownloadReport.do?mode=BACKUP&loginName=lou&backupSetID=21&backupJob=2026-12-04-08-00-00&destinationID=d2";
        HttpClient c = LocalWebApp.client();
        // Not signed in, the password is checked, and a wrong one is refused.
        assertTrue(web.get(c, url + "&password=wrong").body().contains("Access denied"));
        HttpResponse<String> file = web.get(c, url + "&password=pw");
        // The file name in Content-Disposition is built from the job id, as backup- followed by
        // the id and .txt.
        assertTrue(file.headers().firstValue("Content-Disposition").orElse("").contains("backup-2026-12-04-08-00-00.txt"), file.headers().toString());
        assertTrue(file.body().contains("Job: 2026-12-04-08-00-00\nDestination: d2\n"), file.body());
        // Swapping d2 for d9 points at a destination with no job, so no report is found even
        // though the password is right.
        assertTrue(web.get(c, url.replace("d2", "d9") + "&password=pw").body().contains("There is no such report"));

        // A restore drill report, again inserted by hand; its FAILED status is what the drill
        // download must show.
        try (Connection conn = dm.getConnection();
            PreparedStatement ps = conn.prepareStatement("INSERT INTO JOB_REPORT (TYPE, LOGIN_NAME, BSET_ID, JOB_ID, START_TIME, END_TIME, STATUS) "
                + "VALUES ('RESTORE_DRILL', 'lou', '21', 'drill-1', 6000, 7000, 'FAILED')"))
        {
            ps.executeUpdate();
        }
        // From here on the client is a signed-in system user, so the download URLs below carry no
        // password at all.
        web.signIn(c);
        String drill = web.get(c, "/obs/access/user/DownloadReport.do?mode=RESTORE_DRILL&loginName=lou&restoreJob=drill-1").body();
        assertTrue(drill.contains("Status: FAILED"), drill);
        // The same job id asked for in RESTORE mode finds nothing, because the mode has to match
        // the report's TYPE.
        assertTrue(web.get(c, "/obs/access/user/DownloadReport.do?mode=RESTORE&loginName=lou&restoreJob=drill-1").body().contains("There is no such report"));
    }
}
