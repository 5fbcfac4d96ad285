/*
 * Drives the replication pages of the web application over HTTP, comparing each page's returned
 * HTML with the rows it leaves in the database behind ObsManager. Each test seeds rows directly
 * through that database's connection, then gets pages or posts forms whose callTrigger parameter
 * picks the page's action. Pages are checked both signed out, with LocalWebApp.client(), and
 * signed in, with web.systemUser(). The static LocalWebApp extension supplies the server, its
 * port, its home folder and the sign-in. post insists on a 200 answer and id reads the first
 * column of a query's result. Most checks cut one div out of a page by its id with a regular
 * expression before matching.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The replication pages of the running web application (embedded Tomcat): the sender's settings
 * and the backup sets it replicates; the receivers, the sender IP ranges each accepts, the restore
 * of a receiver's snapshot; the running restores.
 */
class ReplicationPagesTest
{
    /**
     * Registered as a static JUnit extension, so its callbacks apply to every test here; all tests
     * reach the server, its port and its home folder through this one field.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    /**
     * Fails the test unless the answer is 200, giving the body as the failure message so a wrong
     * page shows in the report; the body is returned for further matching.
     */
    static String post(HttpClient c, String path, String form) throws Exception
    {
        HttpResponse<String> r = web.post(c, path, form);
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    /**
     * Reads column one of the query's result as a long and serves both row ids and COUNT(*)
     * results. Result set, statement and connection close in reverse order when the block ends.
     */
    static long id(String sql) throws Exception
    {
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql))
        {
            return rs.getLong(1);
        }
    }

    /**
     * Covers the sender side: which backup sets are replicated, the sender's own traffic limits,
     * and the receiver settings stored under Replication.* keys.
     */
    @Test
    void replicatedBackupSetsAndReceiverAreChosen() throws Exception
    {
        String page = "/obs/replicate/Index.do";
        // A signed-out client is shown the sign-in page instead of the replication page.
        assertTrue(post(LocalWebApp.client(), page, "").contains("System user sign-in"));
        HttpClient c = web.systemUser();
        // The server settings page must link to the replication page.
        assertTrue(web.get(c, "/system/config/system/ListServerSettings.do").body().contains("/obs/replicate/Index.do"));
        ObsManager.getDbsManager().addUser("rita", "pw", "OBM");
        ObsManager.getDbsManager().addUser("sam", "pw", "OBM");
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement())
        {
            // Two sets for rita and one for sam, so that choosing one of rita's and all of sam's
            // leaves exactly Mail on offer.
            st.executeUpdate("INSERT INTO BACKUP_SET (LOGIN_NAME, ID, NAME) VALUES ('rita', '1700000000010', 'Docs'), ('rita', '1700000000011', 'Mail'), "
                + "('sam', '1700000000012', 'Photos')");
        }
        // A post with no trigger only shows the page; Docs must already be a candidate before
        // anything is chosen.
        String shown = post(c, page, "");
        assertTrue(shown.contains("<td class=\"BSET_NAME\">Docs</td>"), shown);

        // one backup set of rita, and all of sam's
        String added = post(c, page, "callTrigger=CREATE_REP_BSET&bset=" + id("SELECT ROWID FROM BACKUP_SET WHERE NAME = 'Docs'")
            + "&user=" + id("SELECT ID FROM USERS WHERE NAME = 'sam'"));
        // (?s) lets the dot cross line breaks; the lazy group keeps the ListRepBSetBean div's
        // content up to its first closing div, and the outer parts drop the rest of the page.
        // Choosing sam by user id instead of by set shows up as a row named All.
        String chosen = added.replaceAll("(?s).*<div id=\"ListRepBSetBean\">(.*?)</div>.*", "$1");
        assertTrue(chosen.contains("<td class=\"BSET_NAME\">Docs</td>") && chosen.contains("<td class=\"BSET_NAME\">All</td>"), chosen);
        // Mail is rita's other set; choosing Docs must not pull in the rest of rita's sets.
        assertFalse(chosen.contains("Mail"), chosen);
        // what is replicated is no longer offered
        String offered = added.replaceAll("(?s).*<div id=\"SelectRepBSetBean\">(.*?)</div>.*", "$1");
        // Docs is gone because it was chosen, Photos because all of sam's sets are chosen, while
        // Mail stays.
        assertTrue(offered.contains("Mail") && !offered.contains("Docs") && !offered.contains("Photos"), offered);

        // Removal goes by the REP_BSET row id, found through the backup set id stored for Docs.
        String removed = post(c, page, "callTrigger=DELETE_REP_BSET&id=" + id("SELECT ID FROM REP_BSET WHERE BSET_ID = '1700000000010'"));
        assertFalse(removed.replaceAll("(?s).*<div id=\"ListRepBSetBean\">(.*?)</div>.*", "$1").contains("Docs"), removed);

        // a traffic limit of the sender, apart from the receiver's
        String form = post(c, page, "callTrigger=CREATE_TRAFFIC_LIMIT");
        // The create trigger returns a form holding a fresh id in a hidden field; it is parsed out
        // so the same limit can be saved and later deleted.
        long limit = Long.parseLong(form.replaceAll("(?s).*name=\"id\" value=\"([0-9]+)\".*", "$1"));
        String limits = post(c, "/obs/replicate/EditTrafficLimit.do", "callTrigger=saveTrigger&id=" + limit + "&name=night&always=true&maxTransferRate=64"
            + "&transferRateUnit=1024").replaceAll("(?s).*<div id=\"ListTrafficLimitBean\">(.*?)</div>.*", "$1");
        assertTrue(limits.contains("<td class=\"NAME\">night</td>"), limits);
        // Checked against the receiver's table: zero rows there shows the saved limit went
        // elsewhere.
        assertEquals(0, id("SELECT COUNT(*) FROM RPS_TRAFFIC_LIMIT"));
        assertFalse(post(c, page, "callTrigger=DELETE_TRAFFIC_LIMIT&id=" + limit).contains("night"));

        // the receiver: turning replication on needs its host
        String error = post(c, page, "callTrigger=SAVE&configForm.enableReplication=true&configForm.replicationHost=");
        // Enabling with an empty host is refused with an error paragraph, and nothing is written:
        // Replication.Enabled stays unset, read back as null.
        assertTrue(error.contains("<p class=\"error\">No replication receiver host</p>"), error);
        assertEquals(null, ObsManager.getDbsManager().getSetting("Replication.Enabled"));
        String saved = post(c, page, "callTrigger=SAVE&configForm.enableReplication=true&configForm.replicationHost=127.0.0.1"
            + "&configForm.replicationPort=9444&configForm.replicationLoginName=rcv&configForm.replicationPassword=pw5");
        // The form comes back with the box checked, and the four values are stored as separate
        // settings, compared here joined by spaces.
        assertTrue(saved.contains("name=\"configForm.enableReplication\" value=\"true\" checked"), saved);
        assertEquals("127.0.0.1 9444 rcv pw5", ObsManager.getDbsManager().getSetting("Replication.Host") + " "
            + ObsManager.getDbsManager().getSetting("Replication.Port") + " " + ObsManager.getDbsManager().getSetting("Replication.LoginName") + " "
            + ObsManager.getDbsManager().getSetting("Replication.Password"));
        // another trigger keeps the stored settings; an empty password keeps the stored one
        assertTrue(post(c, page, "callTrigger=DELETE_REP_BSET").contains("value=\"127.0.0.1\""));
        // enableReplication is absent here, as an unchecked box would be, so Enabled is stored as
        // N; the password is absent too, so the earlier one survives.
        post(c, page, "callTrigger=SAVE&configForm.replicationHost=127.0.0.1&configForm.replicationPort=9444&configForm.replicationLoginName=rcv");
        assertEquals("N pw5", ObsManager.getDbsManager().getSetting("Replication.Enabled") + " " + ObsManager.getDbsManager().getSetting("Replication.Password"));
    }

    /**
     * Covers the receivers list and edit pages. IP ranges are edited against the receiver being
     * built, under id 0 for new ones, and must reach RPS_IP_RESTRICTION under the receiver's id
     * once it is saved.
     */
    @Test
    void receiversAndTheirSenderIpRangesAreEdited() throws Exception
    {
        String list = "/rps/config/receiver/ListReceivers.do";
        String edit = "/rps/config/receiver/EditReceiver.do";
        String range = "/rps/config/receiver/EditIPRestriction.do";
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/system/config/system/ListServerSettings.do").body().contains(list));
        // Create opens a blank edit form, with an empty login name.
        assertTrue(post(c, list, "callTrigger=CREATE_ROW_TRIGGER").contains("name=\"loginName\" value=\"\""));
        // the ranges go into the receiver being edited
        assertTrue(post(c, edit, "callTrigger=CREATE_IP_RESTRICTION_TRIGGER").contains("name=\"id\" value=\"0\""));
        // The range editor answers a save with just OK, compared after trimming surrounding
        // whitespace.
        assertEquals("OK", post(c, range, "callTrigger=saveTrigger&id=0&from=10.0.0.1&to=10.0.0.255").trim());
        post(c, range, "callTrigger=saveTrigger&id=0&from=192.168.1.1&to=192.168.1.9");
        // Whitespace between tags is squeezed out so neighbouring cells can be matched as one
        // string.
        String ranges = web.get(c, edit).body().replaceAll("(?s).*<div id=\"ListIPRestrictionBean\">(.*?)</div>.*", "$1").replaceAll(">\\s+<", "><");
        assertTrue(ranges.contains("<td class=\"from\">10.0.0.1</td><td class=\"to\">10.0.0.255</td>"), ranges);
        // Ranges are numbered in the order added: the first is 1 and the second 2.
        assertTrue(ranges.contains("<td class=\"Id\">2</td><td class=\"from\">192.168.1.1</td>"), ranges);
        // each range opens its edit page from the receiver's page
        assertTrue(web.get(c, edit).body().contains("href=\"/cbs" + range + "?id=1\""));
        assertTrue(web.get(c, range + "?id=1").body().contains("name=\"to\" value=\"10.0.0.255\""));
        post(c, range, "callTrigger=saveTrigger&id=1&from=10.0.0.1&to=10.0.0.128");
        // Deleting range 2 from the receiver page leaves only range 1 listed.
        assertFalse(post(c, edit, "callTrigger=DELETE_IP_RESTRICTION_TRIGGER&id=2").contains("192.168.1.1"));

        // An empty login name is refused with an error paragraph.
        assertTrue(post(c, edit, "callTrigger=SAVE_RECEIVER_TRIGGER&loginName=").contains("<p class=\"error\">No login name</p>"));
        String saved = post(c, edit, "callTrigger=SAVE_RECEIVER_TRIGGER&loginName=sender1&password=pw3");
        assertTrue(saved.contains("<td class=\"LOGIN_NAME\">sender1</td>"), saved);
        long rid = id("SELECT ID FROM RPS_RECEIVER WHERE LOGIN_NAME = 'sender1'");
        // group_concat joins every stored range of the receiver; a single FROM-TO pair proves that
        // the edit of range 1 and the delete of range 2 both reached the database.
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement();
            ResultSet rs = st.executeQuery("SELECT group_concat(FROM_IP || '-' || TO_IP) FROM RPS_IP_RESTRICTION WHERE RECEIVER_ID = " + rid))
        {
            assertEquals("10.0.0.1-10.0.0.128", rs.getString(1));
        }
        // opened again from the list: as stored
        assertTrue(saved.contains(edit + "?update=Y&amp;id=" + rid), saved);
        String again = web.get(c, edit + "?update=Y&id=" + rid).body();
        assertTrue(again.contains("value=\"sender1\"") && again.contains("10.0.0.128"), again);
        // Deleting the receiver also removes its ranges, leaving the table empty.
        assertFalse(post(c, list, "callTrigger=DELETE_ROW_TRIGGER&id=" + rid).contains("sender1"));
        assertEquals(0, id("SELECT COUNT(*) FROM RPS_IP_RESTRICTION"));
    }

    /**
     * Adds a receiver whose sending server is this same application. The add page signs in to that
     * server with the given system user, lists the sender's user homes and pairs each home with a
     * folder under the receiver's home.
     */
    @Test
    void newReceiverMapsTheUserHomesOfItsSendingServer() throws Exception
    {
        String add = "/rps/config/receiver/AddReceiver.do";
        HttpClient c = web.systemUser();
        assertTrue(post(c, "/rps/config/receiver/ListReceivers.do", "callTrigger=CREATE_ROW_TRIGGER").contains(add));
        // the sending server is this web application, asked through its API for its user homes
        String server = "loginName=sender3&obsVersion=7&obsProtocol=http&obsHost=127.0.0.1&obsPort=" + web.port + "&obsSysUser=system";
        // A wrong password yields no home rows and exactly one GUIConfigError entry in SYSTEM_LOG
        // naming the failed connection and the bad SysUser or SysPwd.
        assertFalse(post(c, add, server + "&obsSysPwd=wrong").contains("class=\"obsHome\""));
        assertEquals(1, id("SELECT COUNT(*) FROM SYSTEM_LOG WHERE TYPE = 'GUIConfigError' AND MESSAGE LIKE 'Failed to connect to OBS%Incorrect SysUser or SysPwd%'"));
        String homes = post(c, add, server + "&obsSysPwd=s3cret");
        // The sender's user home is the user folder of the application's home.
        String userHome = web.home.resolve("user").toString();
        assertTrue(homes.contains("<td class=\"obsHome\">" + userHome + "</td>"), homes);
        // The receiver side is shown as a canonical path, so the expected value is made canonical
        // too.
        assertTrue(homes.contains("<span class=\"systemHome\">" + web.home.resolve("rcvshome/sender3").toFile().getCanonicalPath() + "</span>"), homes);
        // userHomeMappings[0] is URL-encoded as %5B0%5D and /data/r1 as %2Fdata%2Fr1; the trigger
        // attaches that folder to the first user home.
        String receiver = post(c, add, "callTrigger=recvTrigger&userHomeMappings%5B0%5D.RPSDir=%2Fdata%2Fr1");
        assertTrue(receiver.contains("<td class=\"obsHome\">" + userHome + "</td><td class=\"rpsDir\">/data/r1</td>"), receiver);
        // Saving through the edit page must write the mapping set up on the add page into
        // RPS_HOME_MAPPING.
        post(c, "/rps/config/receiver/EditReceiver.do", "callTrigger=SAVE_RECEIVER_TRIGGER&loginName=sender3&password=pw");
        long rid = id("SELECT ID FROM RPS_RECEIVER WHERE LOGIN_NAME = 'sender3'");
        assertEquals(1, id("SELECT COUNT(*) FROM RPS_HOME_MAPPING WHERE RECEIVER_ID = " + rid + " AND RPS_DIR = '/data/r1'"));
    }

    /**
     * The live restores page for login name tina must show only restores still running.
     */
    @Test
    void runningRestoresAreLive() throws Exception
    {
        String page = "/monitor/live/obs/restore/ShowRestoreStatus.do?loginName=tina";
        assertTrue(web.get(LocalWebApp.client(), page).body().contains("System user sign-in"));
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/monitor/obs/Index.do").body().contains("/monitor/live/obs/restore/ShowRestoreStatus.do"));
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement())
        {
            // Three jobs: a RESTORE with END_TIME 0, a RESTORE_DRILL with END_TIME 9, and a
            // UTILITY job with END_TIME 0; only the first is both a restore and unended.
            st.executeUpdate("INSERT INTO JOB_REPORT (TYPE, LOGIN_NAME, BSET_ID, JOB_ID, START_TIME, END_TIME, FILE_COUNT, SIZE) VALUES "
                + "('RESTORE', 'tina', '1700000000020', '2026-12-12-13-00-00', 5, 0, 7, 2048), "
                + "('RESTORE_DRILL', 'tina', '1700000000020', '2026-12-12-08-00-00', 1, 9, 1, 1), "
                + "('UTILITY', 'tina', '1700000000020', '2026-12-12-14-00-00', 6, 0, 1, 1)");
        }
        String live = web.get(c, page).body();
        // Cells run Type, BackupSet, JobId, and later Files and Size, taken from FILE_COUNT and
        // SIZE.
        assertTrue(live.contains("<td class=\"Type\">RESTORE</td><td class=\"BackupSet\">1700000000020</td><td class=\"JobId\">2026-12-12-13-00-00</td>"), live);
        assertTrue(live.contains("<td class=\"Files\">7</td><td class=\"Size\">2048</td>"), live);
        // an ended restore and a utility job are not running restores
        assertFalse(live.contains("2026-12-12-08-00-00") || live.contains("2026-12-12-14-00-00"), live);
    }

    /**
     * Builds a receiver snapshot on disk, rcvshome/sender2 then a snapshot folder with one folder
     * per backup user, and restores one user's folder elsewhere.
     */
    @Test
    void receiverSnapshotIsRestored() throws Exception
    {
        Path snapshot = web.home.resolve("rcvshome/sender2/2026-12-01");
        // alice gets one file and bob an empty folder; each top-level folder in the snapshot is
        // listed as a backup user.
        Files.createDirectories(snapshot.resolve("alice/data"));
        Files.writeString(snapshot.resolve("alice/data/a.txt"), "alice's file");
        Files.createDirectories(snapshot.resolve("bob"));
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement())
        {
            // The receiver row's login name matches the folder under rcvshome.
            st.executeUpdate("INSERT INTO RPS_RECEIVER (LOGIN_NAME) VALUES ('sender2')");
        }
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/rps/config/receiver/ListReceivers.do").body().contains("/rps/config/receiver/ListRestoreSnapshot.do"));
        String snapshots = web.get(c, "/rps/config/receiver/ListRestoreSnapshot.do").body();
        assertTrue(snapshots.contains("<td class=\"SNAPSHOT\">2026-12-01</td>"), snapshots);
        String page = "/rps/config/receiver/RestoreSnapshot.do";
        // The list links each snapshot's restore page with the receiver and snapshot names as
        // parameters.
        assertTrue(snapshots.contains(page + "?receiver=sender2&amp;snapshot=2026-12-01"), snapshots);
        String users = web.get(c, page + "?receiver=sender2&snapshot=2026-12-01").body();
        assertTrue(users.contains("<td class=\"LOGIN_NAME\">alice</td>") && users.contains("<td class=\"LOGIN_NAME\">bob</td>"), users);

        Path to = web.home.resolve("restored");
        // Only alice is named, so only alice's tree is copied, keeping its relative path under
        // restoreDir.
        String done = post(c, page, "callTrigger=RESTORE_TRIGGER&receiver=sender2&snapshot=2026-12-01&user=alice&restoreDir=" + to);
        assertTrue(done.contains("Restored 1 backup user(s)"), done);
        assertEquals("alice's file", Files.readString(to.resolve("alice/data/a.txt")));
        assertFalse(Files.exists(to.resolve("bob")));
        // only the snapshot's own folders are restored
        post(c, page, "callTrigger=RESTORE_TRIGGER&receiver=sender2&snapshot=..&user=sender2&restoreDir=" + to);
        assertFalse(Files.exists(to.resolve("sender2")));
    }

    /**
     * Receiver email servers: Index lists the chosen ones, ListEmailServers adds and deletes, and
     * AddEmailServer offers candidates and takes the checked rows.
     */
    @Test
    void receiverEmailServersAreAddedAndRemoved() throws Exception
    {
        String index = "/rps/config/Index.do";
        assertTrue(web.get(LocalWebApp.client(), index).body().contains("System user sign-in"));
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/system/config/system/ListServerSettings.do").body().contains(index));
        String empty = web.get(c, index).body();
        // A fresh page lists no server rows.
        assertFalse(empty.contains("<td class=\"HOST\">"), empty);
        // the list's Create opens the add page and its candidate servers
        String offered = post(c, "/rps/config/system/ListEmailServers.do", "callTrigger=addEmailServerTrigger");
        assertTrue(offered.contains("<td class=\"PORT\">25</td>") && offered.contains("<td class=\"PORT\">587</td>"), offered);
        // the checked one becomes the receiver's
        post(c, "/rps/config/system/AddEmailServer.do", "callTrigger=addEmailTrigger&listEmailServerBean.rows[1].checked=true");
        String chosen = web.get(c, index).body().replaceAll("(?s).*<div id=\"ListEmailServersBean\">(.*?)</div>.*", "$1");
        assertTrue(chosen.contains("<td class=\"PORT\">587</td>") && !chosen.contains("<td class=\"PORT\">25</td>"), chosen);
        // Here rows[0] indexes the chosen list, which holds only the 587 server.
        post(c, "/rps/config/system/ListEmailServers.do", "callTrigger=deleteEmailServerTrigger&rows[0].checked=true");
        assertFalse(web.get(c, index).body().contains("<td class=\"PORT\">587</td>"));
    }

    @Test
    void receiverEmailServersAddedLaterAreAddedToTheEarlierOnes() throws Exception
    {
        String index = "/rps/config/Index.do";
        HttpClient c = web.systemUser();
        web.get(c, index);
        post(c, "/rps/config/system/ListEmailServers.do", "callTrigger=addEmailServerTrigger");
        // Two separate adds, each checking a different candidate: the second must be added to the
        // first instead of replacing it.
        post(c, "/rps/config/system/AddEmailServer.do", "callTrigger=addEmailTrigger&listEmailServerBean.rows[0].checked=true");
        post(c, "/rps/config/system/AddEmailServer.do", "callTrigger=addEmailTrigger&listEmailServerBean.rows[1].checked=true");
        String chosen = web.get(c, index).body().replaceAll("(?s).*<div id=\"ListEmailServersBean\">(.*?)</div>.*", "$1");
        assertTrue(chosen.contains("<td class=\"PORT\">25</td>") && chosen.contains("<td class=\"PORT\">587</td>"), chosen);
    }

    /**
     * The sending log reads REP_LOG, the receiving log RPS_REP_LOG, and the activities log the
     * system log for one date.
     */
    @Test
    void replicationLogsAreShown() throws Exception
    {
        String sending = "/monitor/rps/ShowObsReplicationLog.do";
        assertTrue(web.get(LocalWebApp.client(), sending).body().contains("System user sign-in"));
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/monitor/obs/Index.do").body().contains("/monitor/rps/Index.do"));
        assertTrue(web.get(c, "/monitor/rps/Index.do").body().contains(sending));
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement())
        {
            // Two sending entries at times 1 and 2 plus one receiving entry, to show each page
            // reads only its own table.
            st.executeUpdate("INSERT INTO REP_LOG (LOG_TIME, LOGIN_NAME, BSET_ID, TYPE, MESSAGE) VALUES (1, 'uma', '1700000000030', 'Info', 'first'), "
                + "(2, 'uma', '1700000000030', 'Error', 'second')");
            st.executeUpdate("INSERT INTO RPS_REP_LOG (LOG_TIME, RECEIVER, LOGIN_NAME, TYPE, MESSAGE) VALUES (3, 'sender3', 'vic', 'Info', 'received')");
        }
        String sent = web.get(c, sending).body().replaceAll(">\\s+<", "><");
        // Newest first: the entry at LOG_TIME 2 must come before the one at LOG_TIME 1.
        assertTrue(sent.indexOf("<td class=\"MESSAGE\">second</td>") < sent.indexOf("<td class=\"MESSAGE\">first</td>"), sent);
        assertTrue(sent.contains("<td class=\"BSET_ID\">1700000000030</td><td class=\"LOGIN_NAME\">uma</td><td class=\"TYPE\">Error</td>"), sent);
        assertFalse(sent.contains("received"), sent);
        String received = web.get(c, "/monitor/rps/ShowRpsReplicationLog.do").body();
        assertTrue(received.contains("<td class=\"RECEIVER\">sender3</td>") && !received.contains("first"), received);
        // the activities log: the server's system log, one day of it
        assertTrue(web.get(c, "/monitor/rps/Index.do").body().contains("/monitor/rps/ShowSystemLog.do"));
        // Signing in writes a System user signed in entry today; the default date shows it and
        // yesterday's date does not.
        assertTrue(web.get(c, "/monitor/rps/ShowSystemLog.do").body().contains("<td class=\"MESSAGE\">System user signed in</td>"));
        assertFalse(web.get(c, "/monitor/rps/ShowSystemLog.do?date=" + java.time.LocalDate.now().minusDays(1)).body().contains("System user signed in"));
    }

    /**
     * The live sender status shows the receiver host from Replication.Host and one row per
     * replicated set, with the type of its latest REP_LOG entry as status.
     */
    @Test
    void replicationStatusIsLive() throws Exception
    {
        String page = "/monitor/live/rps/sender/ShowListReplicationStatus.do";
        assertTrue(web.get(LocalWebApp.client(), page).body().contains("System user sign-in"));
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/monitor/obs/Index.do").body().contains(page));
        // Set directly so the page's arrow has a host to show without saving the whole form.
        ObsManager.getDbsManager().setSetting("Replication.Host", "127.0.0.1");
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement())
        {
            st.executeUpdate("INSERT INTO BACKUP_SET (LOGIN_NAME, ID, NAME) VALUES ('wes', '1700000000040', 'Music')");
            // xia's REP_BSET row has an empty BSET_ID, shown as All, the same as choosing all of a
            // user's sets.
            st.executeUpdate("INSERT INTO REP_BSET (LOGIN_NAME, BSET_ID) VALUES ('wes', '1700000000040'), ('xia', '')");
            st.executeUpdate("INSERT INTO REP_LOG (LOG_TIME, LOGIN_NAME, BSET_ID, TYPE, MESSAGE) VALUES (1, 'wes', '1700000000040', 'Started', 'a'), "
                + "(2, 'wes', '1700000000040', 'Replicating', 'song.mp3'), (3, 'xia', '1700000000041', 'Completed', 'done')");
        }
        String all = web.get(c, page).body().replaceAll(">\\s+<", "><");
        assertTrue(all.contains("&rarr; 127.0.0.1"), all);
        // wes's latest entry, at time 2, is Replicating, so it wins over Started at time 1.
        assertTrue(all.contains("<td class=\"BSET_NAME\">Music</td><td class=\"STATUS\">Replicating</td>"), all);
        // xia's All row takes Completed from xia's entry, although that entry names a set id with
        // no BACKUP_SET row.
        assertTrue(all.contains("<td class=\"BSET_NAME\">All</td><td class=\"STATUS\">Completed</td>"), all);
        // The status filter keeps the Replicating row with its message, song.mp3, and drops the
        // Completed one.
        String replicating = web.get(c, page + "?status=Replicating").body();
        assertTrue(replicating.contains("song.mp3") && !replicating.contains("<td class=\"STATUS\">Completed</td>"), replicating);
    }

    /**
     * One row per receiver and backup user, with the type of its latest RPS_REP_LOG entry as
     * status.
     */
    @Test
    void receiverStatusIsLive() throws Exception
    {
        String page = "/monitor/live/rps/receiver/ShowReceiverStatus.do";
        assertTrue(web.get(LocalWebApp.client(), page).body().contains("System user sign-in"));
        HttpClient c = web.systemUser();
        assertTrue(web.get(c, "/monitor/obs/Index.do").body().contains(page));
        try (Connection conn = ObsManager.getDbsManager().getConnection(); Statement st = conn.createStatement())
        {
            st.executeUpdate("INSERT INTO RPS_RECEIVER (LOGIN_NAME) VALUES ('sender7'), ('sender8')");
            st.executeUpdate("INSERT INTO RPS_REP_LOG (LOG_TIME, RECEIVER, LOGIN_NAME, TYPE, MESSAGE) VALUES (1, 'sender7', 'yan', 'Receiving', 'a.doc'), "
                + "(2, 'sender7', 'yan', 'Completed', 'done'), (3, 'sender8', 'zoe', 'Receiving', 'b.doc')");
        }
        String all = web.get(c, page).body().replaceAll(">\\s+<", "><");
        // sender7's Completed entry at time 2 replaces its Receiving entry at time 1.
        assertTrue(all.contains("<td class=\"RECEIVER\">sender7</td><td class=\"LOGIN_NAME\">yan</td><td class=\"STATUS\">Completed</td>"), all);
        assertTrue(all.contains("<td class=\"RECEIVER\">sender8</td><td class=\"LOGIN_NAME\">zoe</td><td class=\"STATUS\">Receiving</td>"), all);
        String receiving = web.get(c, page + "?status=Receiving").body();
        // So filtering on Receiving leaves sender8 alone.
        assertTrue(receiving.contains("sender8") && !receiving.contains("sender7"), receiving);
    }
}
