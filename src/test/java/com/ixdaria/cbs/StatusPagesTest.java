/*
 * Checks pages of one running web application that depend on live or derived data: the
 * redirector's status of its backup servers, the cloud storage tab of the system status, the links
 * between the signed-in pages, and the list buttons. The application starts once for the class in
 * a temporary home. The redirector's backup servers are rows inserted by addServer that point back
 * at this same application, so the status page has to contact each of them while it is being
 * rendered. get removes line breaks from every page so that adjacent table cells can be matched as
 * one string, and follow checks that a link exists before it opens the linked page.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.DbsManager;
import com.ixdaria.obx.cxp.obs.BackupSet;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The live redirection status and the storage tab of the system status, in the running web
 * application (embedded Tomcat), with this same web application as the redirector's backup server;
 * the links that lead from the signed-in pages to the monitoring, status and settings pages; and the
 * buttons of the lists shown by monitor/showList.jsp.
 */
class StatusPagesTest
{
    /**
     * A fresh home folder for the class, handed to the application when it starts.
     */
    @TempDir
    static Path tmp;

    static LocalWebApp web;

    @BeforeAll
    static void start() throws Exception
    {
        // One instance serves all tests of the class, so users and rows added by one test are
        // still there for the later ones; stop closes it after the last test.
        web = new LocalWebApp(tmp);
    }

    @AfterAll
    static void stop() throws Exception
    {
        web.close();
    }

    static String get(HttpClient c, String path) throws Exception
    {
        // With the newlines removed, a row's cells sit next to each other in the string, which
        // lets one contains or matches check a whole row.
        return web.get(c, path).body().replace("\n", "");
    }

    /**
     * Inserts a redirector backup server that logs in as system over HTTP on this application's
     * own port. host chooses which local address is contacted, pwd whether the login succeeds, and
     * enabled whether the server is asked at all.
     */
    static void addServer(String host, String pwd, String enabled) throws Exception
    {
        try (Connection conn = ObsManager.getDbsManager().getConnection(); PreparedStatement ps = conn.prepareStatement(
            "INSERT INTO RDR_BACKUP_SERVER (HOSTNAME, LOGIN_NAME, PASSWORD, HTTP_ENABLED, HTTP_PORT, ENABLED) VALUES (?, 'system', ?, 'Y', ?, ?)"))
        {
            ps.setString(1, host);
            ps.setString(2, pwd);
            ps.setLong(3, web.port);
            ps.setString(4, enabled);
            ps.executeUpdate();
        }
    }

    @Test
    void redirectionStatusAsksEachBackupServerNow() throws Exception
    {
        HttpClient c = LocalWebApp.client();
        assertTrue(get(c, "/monitor/live/rdr/ShowRedirectionStatus.do").contains("System user sign-in"));
        // This user gives the online server at least one user to list, which the [1-9][0-9]* in
        // the ONLINE row's pattern requires.
        ObsManager.getDbsManager().addUser("rs-amy", "pw", "PAID");
        // The four servers cover each outcome: right password, wrong password, disabled, and an
        // address where nothing answers.
        addServer("127.0.0.1", "s3cret", "Y");
        addServer("localhost", "wrong", "Y");
        addServer("127.0.0.2", "s3cret", "N");
        // nothing listens there: the web application is bound to 127.0.0.1 only
        addServer("127.0.0.3", "s3cret", "Y");
        web.signIn(c);
        // The monitoring index must link to the redirection status page.
        assertTrue(get(c, "/monitor/index.jsp").contains("/monitor/live/rdr/ShowRedirectionStatus.do"));
        String page = get(c, "/monitor/live/rdr/ShowRedirectionStatus.do");
        // The expected start of the ONLINE row; its Users cell is followed by a count that the
        // regular expression below checks.
        String online = "<td class=\"Hostname\">127.0.0.1</td><td class=\"Url\">http://127.0.0.1:" + web.port + "</td><td class=\"Users\">";
        // The dots of the address are escaped so that each one matches only a literal dot inside
        // the pattern.
        assertTrue(page.matches("(?s).*" + online.replace(".", "\\.") + "[1-9][0-9]*</td><td class=\"Status\">ONLINE</td>.*"), page);
        // a server that refuses the redirector's login cannot take clients
        assertTrue(page.contains("<td class=\"Hostname\">localhost</td><td class=\"Url\">http://localhost:" + web.port
            + "</td><td class=\"Users\"></td><td class=\"Status\">OFFLINE</td><td class=\"Message\">[ServerService.listUsers] "), page);
        // The error text and the URL for an unreachable address can vary, so both are matched as
        // any text without a tag.
        assertTrue(page.matches("(?s).*<td class=\"Hostname\">127\\.0\\.0\\.3</td><td class=\"Url\">[^<]+</td><td class=\"Users\"></td>"
            + "<td class=\"Status\">OFFLINE</td><td class=\"Message\">[^<]+</td>.*"), page);
        // A disabled server is never contacted, so its Url and Users cells stay empty.
        assertTrue(page.contains("<td class=\"Hostname\">127.0.0.2</td><td class=\"Url\"></td><td class=\"Users\"></td><td class=\"Status\">DISABLED</td>"), page);

        // The status parameter limits the rows to one status.
        String offline = get(c, "/monitor/live/rdr/ShowRedirectionStatus.do?status=OFFLINE");
        assertTrue(offline.contains("<td class=\"Status\">OFFLINE</td>"), offline);
        assertFalse(offline.contains("ONLINE</td>") || offline.contains("DISABLED</td>"), offline);
        // every status stays offered as a filter
        assertTrue(offline.contains("?status=ONLINE\">ONLINE</a></li>") && offline.contains("?status=OFFLINE\">OFFLINE</a> *</li>"), offline);
    }

    @Test
    void storageTabListsTheCloudStorageOfTheBackupSets() throws Exception
    {
        // rs-bob has backup set 11, whose settings list three destinations: S3, Local, and one
        // without a Type.
        DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("rs-bob", "pw", "PAID");
        dm.updateBackupSet("rs-bob", new BackupSet("11", "Docs", 0));
        dm.setBackupSetSettings("rs-bob", "11", new JSONObject().put("Destination", new JSONArray()
            .put(new JSONObject().put("ID", "d1").put("Name", "Offsite").put("Type", "S3"))
            .put(new JSONObject().put("ID", "d2").put("Name", "USB").put("Type", "Local"))
            .put(new JSONObject().put("ID", "d3").put("Name", "Reported"))));
        dm.addBackupJob("rs-bob", "11", "2026-12-12-10-00-00", "d1", 1);
        // The expected Used value of 1024 matches the 1000 and 24 passed to the two endBackupJob
        // calls for d1, added together.
        dm.endBackupJob("rs-bob", "11", "2026-12-12-10-00-00", 2, 1000, 3);
        dm.addBackupJob("rs-bob", "11", "2026-12-13-10-00-00", "d1", 3);
        dm.endBackupJob("rs-bob", "11", "2026-12-13-10-00-00", 4, 24, 1);
        // This job goes to the local destination d2 and is never ended; no row may show it.
        dm.addBackupJob("rs-bob", "11", "2026-12-13-11-00-00", "d2", 5);
        HttpClient c = LocalWebApp.client();
        web.signIn(c);
        String status = get(c, "/system/system/ShowSystemStatus.do");
        // The storage tab sits on the same page as the disk figures.
        assertTrue(status.contains("<td class=\"Free\">"), status);
        assertTrue(status.contains("<h1>Cloud storage usage</h1>"), status);
        assertTrue(status.contains("<td class=\"LoginName\">rs-bob</td><td class=\"BackupSet\">Docs</td><td class=\"Destination\">Offsite</td>"
            + "<td class=\"Storage\">S3</td><td class=\"Used\">1024</td>"), status);
        // a local drive and a destination of unknown kind are no cloud storage
        assertFalse(status.contains("USB") || status.contains("Reported"), status);
        // Splitting on the LoginName cell yields one more piece than there are cells, so
        // subtracting one counts the rows; exactly one row is expected, the S3 destination.
        assertEquals(1, status.split("<td class=\"LoginName\">").length - 1, status);
    }

    /** Follows the link to path on page (a signed-in page answers, not the sign-in form). */
    static String follow(HttpClient c, String page, String path) throws Exception
    {
        // The link must end right after .do with a closing quote, a query string or a path
        // parameter that starts with a semicolon, so that a longer path sharing the same prefix
        // does not count.
        assertTrue(page.matches("(?s).*href=\"/cbs" + path + "\\.do[\"?;].*"), path + " not linked from " + page);
        java.net.http.HttpResponse<String> shown = web.get(c, path + ".do");
        // The page must answer with 200 and must not be the sign-in form, which is what a page
        // outside the session would show.
        assertFalse(shown.statusCode() != 200 || shown.body().contains("System user sign-in"), path + ": " + shown.body());
        return shown.body();
    }

    @Test
    void everyMonitoringStatusAndSettingsPageIsLinkedFromTheSignedInPages() throws Exception
    {
        HttpClient c = LocalWebApp.client();
        // signIn's response is the user list page, and it is the starting point for the links that
        // follow.
        String users = web.signIn(c).body();
        // Every monitoring page below must be linked from the OBS monitoring index.
        String monitor = follow(c, users, "/monitor/obs/Index");
        for (String p : new String[] {"/monitor/obs/ShowBackupJob", "/monitor/obs/ShowBackupError", "/monitor/live/obs/backup/ShowListBackupStatus",
            "/monitor/live/rps/sender/ShowListReplicationStatus", "/monitor/live/rps/receiver/ShowReceiverStatus", "/monitor/cbs/ShowSystemLog",
            "/monitor/cbs/ShowAdminLog", "/monitor/live/rdr/ShowRedirectionStatus", "/monitor/cbs/Index", "/monitor/rps/Index"})
        {
            follow(c, monitor, p);
        }
        // The system status page is reached through the monitoring index as well.
        String status = follow(c, monitor, "/system/system/ShowSystemStatus");
        // its network part: the bits the machine's interfaces sent
        assertTrue(status.contains("<td class=\"gcCount\">") && status.matches("(?s).*<span class=\"sendBits\">[0-9]+</span>.*"), status);
        // The settings pages are reached from the user list through the server settings page.
        String settings = follow(c, users, "/system/config/system/ListServerSettings");
        for (String p : new String[] {"/rdr/config/system/ListBackupServers", "/obs/replicate/Index", "/rps/config/receiver/ListReceivers",
            "/rps/config/Index", "/system/advanced/restore/ListSystemFile", "/system/config/email/ListEmailServers", "/system/config/email/ListAdminContacts",
            "/system/advanced/debug/ListDebugs", "/system/advanced/allowedIP/ListAllowedIPOnServer", "/system/advanced/proxy/CheckProxy"})
        {
            follow(c, settings, p);
        }
        // The redirector's server configuration form must contain the free trial server field.
        assertTrue(follow(c, settings, "/rdr/config/system/EditServerConfig").contains("name=\"freeTrialServer\""));
        // the licence page shows the licence server's refusal
        assertTrue(follow(c, settings, "/system/config/accounts/backupUser/EditLicense").contains("<p class=\"error\">"));
    }

    @Test
    void theDebugAndAllowedIpListsCarryTheirCreateEditAndDeleteButtons() throws Exception
    {
        // Every request in this test goes through the client returned by systemUser.
        HttpClient c = web.systemUser();
        // Create opens the edit form, a row's Edit opens it filled, its Delete removes it
        String list = "/system/advanced/debug/ListDebugs.do";
        // Creates the debug entry that the list below must show along with its buttons.
        web.post(c, "/system/advanced/debug/editDebug.do", "callTrigger=okTrigger&debugBean.key=cbs.debug.nav&debugBean.value=true");
        String debugs = get(c, list);
        assertTrue(debugs.contains("name=\"callTrigger\" value=\"createTrigger\""), debugs);
        // Create answers with the edit form, its key field empty.
        assertTrue(web.post(c, list, "callTrigger=createTrigger").body().contains("name=\"debugBean.key\" value=\"\""));
        // Pulls the entry's id out of its Edit link; that id is then used both to open the entry
        // and to delete it.
        String id = debugs.replaceAll("(?s).*href=\"/cbs/system/advanced/debug/editDebug\\.do\\?id=([0-9]+)\".*", "$1");
        assertTrue(get(c, "/system/advanced/debug/editDebug.do?id=" + id).contains("name=\"debugBean.key\" value=\"cbs.debug.nav\""));
        // A row's Delete button sends its id as a hidden field right after the trigger.
        assertTrue(debugs.contains("value=\"deleteTrigger\"/><input type=\"hidden\" name=\"id\" value=\"" + id + "\"/>"), debugs);
        // The list returned after the delete no longer has the key.
        assertFalse(web.post(c, list, "callTrigger=deleteTrigger&id=" + id).body().contains("cbs.debug.nav"));
        // id=0 saves a new allowed address range, so that the list has a row whose buttons can be
        // checked.
        web.post(c, "/system/advanced/allowedIP/editAllowedIPOnServer.do", "callTrigger=okTrigger&id=0&allowedIPOnServerBean.from=10.1.0.1&allowedIPOnServerBean.to=10.1.0.9");
        String ips = get(c, "/system/advanced/allowedIP/ListAllowedIPOnServer.do");
        // This list's create and delete triggers have names of their own, but its rows still carry
        // Edit links.
        assertTrue(ips.contains("value=\"createAllowedIPTrigger\"") && ips.contains("value=\"deleteAllowedIPTrigger\"")
            && ips.contains("href=\"/cbs/system/advanced/allowedIP/editAllowedIPOnServer.do?id="), ips);
        // the monitoring lists have no buttons
        assertFalse(get(c, "/monitor/cbs/ShowSystemLog.do").contains("callTrigger"));
    }
}
