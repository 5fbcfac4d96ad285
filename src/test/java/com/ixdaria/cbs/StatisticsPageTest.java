package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.ZoneOffset;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * A backup user's statistics page of the running web application (embedded Tomcat):
 * the data a backup set's jobs uploaded per day and destination within a period, and the summary
 * of the user's backup sets.
 */
class StatisticsPageTest
{
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserSeesTheUsageOfABackupSet() throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("olga", "pw", "PAID");
        dm.updateBackupSet("olga", new com.ixdaria.obx.cxp.obs.BackupSet("31", "Photos", 0L));
        dm.updateBackupSet("olga", new com.ixdaria.obx.cxp.obs.BackupSet("32", "Mail", 0L));
        // Midnight UTC of the current day, in epoch milliseconds; the jobs at today + 1000 to +
        // 4000 fall in the period "today".
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        // 70 days before midnight: outside "today", but inside "all".
        long old = today - 70L * 24 * 3600 * 1000;
        dm.addBackupJob("olga", "31", "j1", "d1", today + 1000);
        dm.addBackupJob("olga", "31", "j2", "d1", today + 2000);
        dm.addBackupJob("olga", "31", "j3", "d2", today + 3000);
        dm.addBackupJob("olga", "31", "j4", "d1", old);
        dm.addBackupJob("olga", "32", "j5", "d1", today + 4000);
        try (Connection conn = dm.getConnection();
            PreparedStatement ps = conn.prepareStatement("UPDATE BACKUP_JOB SET UPLOADED_SIZE = ? WHERE JOB_ID = ?"))
        {
            // In set 31 today, d1 gets 60 + 40 = 100 and d2 gets 50; the old job adds 7, for a set
            // total of 157 over 4 jobs. j5 belongs to set 32.
            String[][] sizes = {{"60", "j1"}, {"40", "j2"}, {"50", "j3"}, {"7", "j4"}, {"9", "j5"}};
            for (String[] s : sizes)
            {
                ps.setLong(1, Long.parseLong(s[0]));
                ps.setString(2, s[1]);
                ps.executeUpdate();
            }
        }
        HttpClient c = LocalWebApp.client();
        String page = "/obs/access/user/statistics/EditStatistics.do?uid=olga&editUsageBean.backupSetName=31";
        // Before sign-in, the page answers with the sign-in form.
        assertTrue(web.get(c, page).body().contains("System user sign-in"));
        web.signIn(c);

        String shown = web.get(c, page + "&editUsageBean.period=today").body();
        // the two jobs of today to d1 are summed; d2 is a line of its own; the old job is outside the period
        assertTrue(shown.contains("<td class=\"UPLOADED\">100</td>") && shown.contains("<td class=\"UPLOADED\">50</td>"), shown);
        assertFalse(shown.contains("<td class=\"UPLOADED\">7</td>"), shown);
        assertTrue(shown.contains(">d1: " + LocalDate.now(ZoneOffset.UTC) + "=100</li>"), shown);
        // the summary: every backup set of the user, all its jobs
        assertTrue(shown.contains("<td class=\"BSET_ID\">31</td><td class=\"JOBS\">4</td><td class=\"UPLOADED\">157</td>"), shown);
        assertTrue(shown.contains("<td class=\"BSET_ID\">32</td><td class=\"JOBS\">1</td><td class=\"UPLOADED\">9</td>"), shown);

        assertTrue(web.get(c, page + "&editUsageBean.period=all").body().contains("<td class=\"UPLOADED\">7</td>"));
        // one destination chosen: its usage alone
        shown = web.get(c, page + "&editUsageBean.period=today&editUsageBean.destinationInfo=d2").body();
        assertTrue(shown.contains("<option value=\"d2\" selected=\"selected\">d2</option>") && shown.contains(">d2: "), shown);
        assertFalse(shown.contains("<td class=\"UPLOADED\">100</td>") || shown.contains(">d1: "), shown);
        // An unknown uid gets the error text, not an empty page.
        assertTrue(web.get(c, "/obs/access/user/statistics/EditStatistics.do?uid=nobody").body().contains("There is no such backup user"));
    }
}
