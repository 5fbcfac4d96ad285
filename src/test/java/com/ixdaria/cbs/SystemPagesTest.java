/*
 * Checks the monitoring, status and configuration pages of one running web application against
 * data seeded into its database or home folder. A single LocalWebApp is started in the class's
 * temporary folder before all tests and closed after them. The static client c is replaced before
 * each test, so every test starts with a new client and signs in itself. get and post fail the
 * test on any status other than 200 and return the page body; upload builds a multipart request by
 * hand. Many tests read a generated id back, through MAX(ID) or a regular expression over the
 * HTML, and use it in their next request.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalProxy;
import com.ixdaria.support.LocalSmtpServer;
import com.ixdaria.support.LocalWebApp;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The monitoring pages of the running web application (embedded Tomcat): the system log, the
 * admin log, the backup jobs, the running backups, the system status, the system file browser and
 * download, the proxy test, the administrator contacts and the SMTP servers.
 */
class SystemPagesTest
{
    /**
     * The application's home is created here; several tests read or write files under cbs/conf
     * directly.
     */
    @TempDir
    static Path tmp;

    static LocalWebApp web;

    /**
     * Static so that the static helpers get, post and upload can reach it; newClient sets it
     * before each test.
     */
    static HttpClient c;

    @BeforeAll
    static void start() throws Exception
    {
        web = new LocalWebApp(tmp);
    }

    @org.junit.jupiter.api.BeforeEach
    void newClient()
    {
        // A new client per test, which is why requests made before signIn get the sign-in form, as
        // several tests assert.
        c = LocalWebApp.client();
    }

    @AfterAll
    static void stop() throws Exception
    {
        web.close();
    }

    /**
     * Because the status is asserted to be 200, the sign-in form that tests check for before
     * signing in must also come back with 200.
     */
    static String get(String path) throws Exception
    {
        HttpResponse<String> r = web.get(c, path);
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    @Test
    void systemAndAdminLogs() throws Exception
    {
        assertTrue(get("/monitor/cbs/ShowSystemLog.do").contains("System user sign-in"));
        // Written before the sign-in, so the sign-in entry is the newer of the two.
        ObsManager.getDbsManager().addSystemLog("SystemError", "bob", "10.0.0.9", "backup user bob failed");
        web.signIn(c);
        String log = get("/monitor/cbs/ShowSystemLog.do");
        assertTrue(log.contains("<td class=\"MESSAGE\">backup user bob failed</td>"), log);
        assertTrue(log.contains("<td class=\"MESSAGE\">System user signed in</td>"), log);
        // newest first
        assertTrue(log.indexOf("System user signed in") < log.indexOf("backup user bob failed"), log);

        // the admin log holds only what system users did
        String admin = get("/monitor/cbs/ShowAdminLog.do");
        // The signed-in system user's own sign-in appears in the admin log under the login name
        // system.
        assertTrue(admin.contains("<td class=\"LOGIN_NAME\">system</td>"), admin);
        assertFalse(admin.contains("bob"), admin);

        // one day of the log
        assertTrue(get("/monitor/cbs/ShowSystemLog.do?date=" + LocalDate.now()).contains("backup user bob failed"));
        // Yesterday's date filters out today's entry.
        assertFalse(get("/monitor/cbs/ShowSystemLog.do?date=" + LocalDate.now().minusDays(1)).contains("backup user bob failed"));
    }

    /** A refused system sign-in through each API is logged with the caller's address, as the sign-in page's. */
    @Test
    void refusedApiSignInsNameTheCallersAddress() throws Exception
    {
        // The JSON API is called once with a wrong password and its answer is not checked; with
        // the three form APIs below that makes four refused sign-ins in all.
        web.postJson("/api/json/ListUsers.do", "{\"SysUser\": \"system\", \"SysPwd\": \"no\"}");
        for (String api : new String[] {"/api/AddUser.do", "/api/GetSystemSetting.do", "/api/ListAdGroups.do"})
        {
            // Each form API answers the refusal with the same err element.
            assertEquals("<err>Incorrect SysUser or SysPwd</err>", post(api, "SysUser=system&SysPwd=no"));
        }
        // The four newest system log entries must all be this refusal, each naming the loopback
        // address the client called from.
        assertEquals(java.util.Collections.nCopies(4, "SystemError system 127.0.0.1 Incorrect system username/password"),
            ObsManager.getDbsManager().getSystemLogs(4));
    }

    /** The admin log's rows name the address the system user's change came from. */
    @Test
    void adminLogNamesTheSystemUsersAddress() throws Exception
    {
        web.signIn(c);
        // The user is added through the user list form, so the change is logged as the system
        // user's.
        post("/obs/access/user/ListUsers.do", "callTrigger=ADD_USER&" + LocalWebApp.form("kim", "pw1") + "&userType=PAID");
        post("/obs/policy/general/ListUserGroups.do", "callTrigger=ADD_USER_GROUP&name=Audit&userType=backup-user");
        // Cells may be separated by whitespace in the HTML; collapsing it lets one contains call
        // match the HOST and MESSAGE cells together.
        String admin = get("/monitor/cbs/ShowAdminLog.do").replaceAll("</td>\\s+<td", "</td><td");
        // Quotes around the group name come out as the escaped &quot; in the page.
        assertTrue(admin.contains("<td class=\"HOST\">127.0.0.1</td><td class=\"MESSAGE\">[AddUser][kim] Type=PAID</td>")
            && admin.contains("<td class=\"HOST\">127.0.0.1</td><td class=\"MESSAGE\">[Add User Group][Audit] Added user group &quot;Audit&quot;"), admin);
    }

    @Test
    void snmpLogAndMessagesAreShown() throws Exception
    {
        assertTrue(get("/monitor/cbs/Index.do").contains("System user sign-in"));
        // The SNMP row is stamped with the current time so that today's log includes it, and the
        // filter for yesterday excludes it.
        try (java.sql.Connection conn = ObsManager.getDbsManager().getConnection(); java.sql.Statement st = conn.createStatement();
            java.sql.PreparedStatement ps = conn.prepareStatement("INSERT INTO SNMP_LOG (LOG_TIME, TYPE, LOGIN_NAME, HOST, MESSAGE) VALUES (?, 'Trap', 'carl', '127.0.0.1', 'quota of carl exceeded')"))
        {
            ps.setLong(1, System.currentTimeMillis());
            ps.executeUpdate();
            // Two messages; the second has both the larger MSG_TIME and the larger PUB_DATE, so it
            // counts as the newer one.
            st.executeUpdate("INSERT INTO MESSAGE (MSG_TIME, TYPE, PUB_DATE, TITLE, LINK, CONTENT) VALUES (1, 'News', 1765497600000, 'Older', '', 'a'), "
                + "(2, 'Update', 1765584000000, 'Version 2 is out', 'http://127.0.0.1/v2', 'what is new in version 2')");
        }
        web.signIn(c);
        assertTrue(get("/monitor/obs/Index.do").contains("/monitor/cbs/Index.do"));
        String index = get("/monitor/cbs/Index.do");
        // The newer message must be listed above the older one.
        assertTrue(index.indexOf("<td class=\"TITLE\">Version 2 is out</td>") < index.indexOf("<td class=\"TITLE\">Older</td>"), index);
        assertTrue(index.contains("/monitor/cbs/ShowSnmpLog.do"), index);
        // The lazy .*? stops at the first ShowMessage link, which is the top row and so the newer
        // message.
        String id = index.replaceAll("(?s).*?ShowMessage.do\\?id=([0-9]+)\">.*", "$1");
        String message = get("/monitor/cbs/ShowMessage.do?id=" + id);
        assertTrue(message.contains("<h1 class=\"title\">Version 2 is out</h1>") && message.contains("what is new in version 2"), message);
        // An id that matches no message shows the message list instead.
        assertTrue(get("/monitor/cbs/ShowMessage.do?id=99").contains("<td class=\"TITLE\">Older</td>"));

        String snmp = get("/monitor/cbs/ShowSnmpLog.do");
        assertTrue(snmp.contains("<td class=\"MESSAGE\">quota of carl exceeded</td>") && !snmp.contains("System user signed in"), snmp);
        // Filtering by yesterday hides the SNMP entry stamped with today's time.
        assertFalse(get("/monitor/cbs/ShowSnmpLog.do?date=" + LocalDate.now().minusDays(1)).contains("carl"));
    }

    @Test
    void backupJobs() throws Exception
    {
        web.signIn(c);
        // The job is added without an end time, so it counts as still running.
        ObsManager.getDbsManager().addBackupJob("carol", "1700000000000", "2026-12-12-10-00-00", "dest1", System.currentTimeMillis());
        assertTrue(get("/monitor/obs/Index.do").contains("/monitor/obs/ShowBackupJob.do"));
        String jobs = get("/monitor/obs/ShowBackupJob.do");
        assertTrue(jobs.contains("<td class=\"LOGIN_NAME\">carol</td>"), jobs);
        assertTrue(jobs.contains("<td class=\"JOB_ID\">2026-12-12-10-00-00</td>"), jobs);
        // still running: no end time
        assertTrue(jobs.contains("<td class=\"END_DATE\"></td>"), jobs);
    }

    @Test
    void systemStatusShowsThisServer() throws Exception
    {
        assertTrue(get("/system/system/ShowSystemStatus.do").contains("System user sign-in"));
        web.signIn(c);
        String status = get("/system/system/ShowSystemStatus.do");
        assertTrue(status.contains("<td class=\"Percentage\">"), status);
        // the JVM's heap in use, and the thread serving this request
        long heap = Long.parseLong(status.replaceAll("(?s).*?<td class=\"Usage\">([0-9]+)</td>.*", "$1"));
        // The application runs inside this JVM, so the heap it reports can never exceed this JVM's
        // maxMemory.
        assertTrue(heap > 0 && heap <= Runtime.getRuntime().maxMemory(), status);
        assertTrue(status.contains("<td class=\"Free\">"), status);
        assertTrue(status.matches("(?s).*<td class=\"gcCount\">[0-9]+</td>.*"), status);
        // Tomcat's NIO connector names its request threads with this prefix, so the thread serving
        // this request is listed.
        assertTrue(status.contains("<td class=\"threadName\">http-nio-"), status);
        // the dashboard's Cancel goes back to the monitoring pages
        assertTrue(web.post(c, "/system/system/ShowSystemStatus.do", "callTrigger=CANCEL_TRIGGER").body().contains("/monitor/live/rps/receiver/ShowReceiverStatus.do"));
    }

    @Test
    void systemFilesAreBrowsedAndDownloadedAsZip() throws Exception
    {
        assertTrue(get("/system/advanced/restore/ListSystemFile.do").contains("System user sign-in"));
        web.signIn(c);
        // only the server's and the users' homes: another folder shows the error instead of a listing
        String outside = get("/system/advanced/restore/ShowSystemFile.do?dir=" + URLEncoder.encode(tmp.resolve("tomcat").toString(), StandardCharsets.UTF_8));
        // Both parts are needed: the error text must be there, and no Name cell, so that no
        // listing came along with it.
        assertTrue(outside.contains("No access privilege") && !outside.contains("<td class=\"Name\">"), outside);
        // settings.properties in this folder is the file that is later downloaded.
        Path conf = tmp.resolve("cbs/conf");
        assertTrue(get("/system/config/system/ListServerSettings.do").contains("/system/advanced/restore/ListSystemFile.do"));
        // The start page of the file browser lists the home's top-level folders.
        assertTrue(get("/system/advanced/restore/ListSystemFile.do").contains("<td class=\"Name\">conf</td>"));
        String home = get("/system/advanced/restore/ShowSystemFile.do");
        assertTrue(home.contains("<td class=\"Name\">conf</td>"), home);
        // The folder's absolute path is passed URL-encoded as dir.
        String list = get("/system/advanced/restore/ShowSystemFile.do?dir=" + URLEncoder.encode(conf.toString(), StandardCharsets.UTF_8));
        assertTrue(list.contains("<td class=\"Name\">settings.properties</td>"), list);

        // The body is read as a stream because it is a zip archive, not text.
        HttpResponse<java.io.InputStream> zip = c.send(HttpRequest.newBuilder(URI.create(web.base + "/system/advanced/restore/DownloadSystemFile.do?file="
            + URLEncoder.encode(conf.resolve("settings.properties").toString(), StandardCharsets.UTF_8))).build(), HttpResponse.BodyHandlers.ofInputStream());
        try (ZipInputStream in = new ZipInputStream(zip.body()))
        {
            // The entry is named after the file alone, without its folder path.
            ZipEntry e = in.getNextEntry();
            assertEquals("settings.properties", e.getName());
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("SystemUser=system"));
        }
        // the JSON folder (conf) offers a .json file formatted: keys sorted, 4-space indent
        assertTrue(list.contains("name=\"beautifyJson\"") && !home.contains("name=\"beautifyJson\""), list);
        // Compact JSON with its keys out of order, so the download can show both the sorting and
        // the indenting.
        Files.writeString(conf.resolve("x.json"), "{\"b\":1,\"a\":[2]}");
        HttpResponse<java.io.InputStream> json = c.send(HttpRequest.newBuilder(URI.create(web.base + "/system/advanced/restore/DownloadSystemFile.do?beautifyJson=true&file="
            + URLEncoder.encode(conf.resolve("x.json").toString(), StandardCharsets.UTF_8))).build(), HttpResponse.BodyHandlers.ofInputStream());
        try (ZipInputStream in = new ZipInputStream(json.body()))
        {
            assertEquals("x.json", in.getNextEntry().getName());
            // From the input above: a goes before b, each key is followed by a space, a colon and
            // a space, and the array's element sits on its own line indented eight spaces, one
            // level deeper.
            assertEquals("{\n    \"a\" : [\n        2\n    ],\n    \"b\" : 1\n}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    void runningBackupsAreLive() throws Exception
    {
        assertTrue(get("/monitor/live/obs/backup/ShowListBackupStatus.do").contains("System user sign-in"));
        web.signIn(c);
        ObsManager.getDbsManager().addBackupJob("dora", "1700000000001", "2026-12-12-11-00-00", "dest1", System.currentTimeMillis());
        // A second job for the same user, in another backup set; its end time is set below.
        ObsManager.getDbsManager().addBackupJob("dora", "1700000000002", "2026-12-12-09-00-00", "dest1", System.currentTimeMillis());
        try (java.sql.Connection conn = ObsManager.getDbsManager().getConnection();
            java.sql.Statement st = conn.createStatement())
        {
            // Any non-null END_TIME marks the job as ended; the value 1 is enough.
            st.executeUpdate("UPDATE BACKUP_JOB SET END_TIME = 1 WHERE BSET_ID = '1700000000002'");
        }
        String live = get("/monitor/live/obs/backup/ShowListBackupStatus.do");
        assertTrue(live.contains("<td class=\"JOB_ID\">2026-12-12-11-00-00</td>"), live);
        // an ended job is no longer live
        assertFalse(live.contains("2026-12-12-09-00-00"), live);
    }

    @Test
    void oneUsersRunningBackupIsLive() throws Exception
    {
        web.signIn(c);
        ObsManager.getDbsManager().addBackupJob("erin", "1700000000003", "2026-12-12-12-00-00", "dest1", System.currentTimeMillis());
        try (java.sql.Connection conn = ObsManager.getDbsManager().getConnection();
            java.sql.Statement st = conn.createStatement())
        {
            // The current file name holds angle brackets so that the page's HTML escaping can be
            // checked.
            st.executeUpdate("UPDATE BACKUP_JOB SET CURRENT_FILE = '/data/a<b>.txt', CURRENT_FILE_COUNT = 3, TOTAL_FILE_COUNT = 9, "
                + "UPLOADED_SIZE = 1024, TOTAL_SIZE = 4096 WHERE LOGIN_NAME = 'erin'");
        }
        assertTrue(get("/monitor/live/obs/backup/ShowListBackupStatus.do").contains("/monitor/live/obs/backup/ShowBackupStatus.do?loginName=erin"));
        String status = get("/monitor/live/obs/backup/ShowBackupStatus.do?loginName=erin");
        // The Files cell joins CURRENT_FILE_COUNT and TOTAL_FILE_COUNT with a slash, giving 3/9.
        assertTrue(status.contains("<td class=\"CurrentFile\">/data/a&lt;b&gt;.txt</td><td class=\"Files\">3/9</td>"), status);
        // The Uploaded cell joins UPLOADED_SIZE and TOTAL_SIZE the same way.
        assertTrue(status.contains("<td class=\"Uploaded\">1024/4096</td>"), status);
        // another user runs nothing
        assertFalse(get("/monitor/live/obs/backup/ShowBackupStatus.do?loginName=frank").contains("<td class=\"JobId\">"));
    }

    @Test
    void proxyExcludeHostsAreAddedAndChanged() throws Exception
    {
        String edit = "/system/advanced/proxy/EditProxyExcludeHost.do";
        assertTrue(get(edit).contains("System user sign-in"));
        web.signIn(c);
        // The file browser page carries the link to the proxy exclude host form.
        assertTrue(get("/system/advanced/restore/ShowSystemFile.do").contains(edit));
        String form = get(edit);
        // The form's id may be negative, so the pattern allows a minus sign.
        String id = form.replaceAll("(?s).*name=\"id\" value=\"(-?[0-9]+)\".*", "$1");
        // Saving answers with the plain text OK, which may be surrounded by whitespace.
        assertEquals("OK", post(edit, "callTrigger=okTrigger&id=" + id + "&hostname=intranet.example").trim());
        String page = get("/system/advanced/restore/ShowSystemFile.do");
        assertTrue(page.contains(">intranet.example</a>"), page);
        // opened again from the list: as stored, and changed in place
        String hostId = page.replaceAll("(?s).*EditProxyExcludeHost.do\\?id=(-?[0-9]+)\">intranet.example<.*", "$1");
        // The form opened with the stored id is filled with the saved host name.
        assertTrue(get(edit + "?id=" + hostId).contains("value=\"intranet.example\""));
        // Saving with the stored id replaces the entry instead of adding a second one.
        post(edit, "callTrigger=okTrigger&id=" + hostId + "&hostname=intranet2.example");
        String changed = get("/system/advanced/restore/ShowSystemFile.do");
        assertTrue(changed.contains(">intranet2.example</a>") && !changed.contains(">intranet.example</a>"), changed);
    }

    @Test
    void proxyTestGoesThroughTheProxy() throws Exception
    {
        web.signIn(c);
        assertTrue(get("/system/advanced/proxy/CheckProxy.do").contains("NOT_CONFIGURED"));

        // a forwarding HTTP proxy on this machine
        java.util.List<String> seen = new java.util.ArrayList<String>();
        // LocalProxy forwards requests and calls this handler for each one, which records the
        // request URI in seen.
        LocalProxy proxy = new LocalProxy(ex -> seen.add(ex.getRequestURI().toString()));
        try
        {
            // With a host but no port the check fails with ERROR.
            ObsManager.getDbsManager().setSetting("ProxyHost", "127.0.0.1");
            assertTrue(get("/system/advanced/proxy/CheckProxy.do").contains("ERROR"));
            // The port of the local proxy completes the setting, so the check now goes through it.
            ObsManager.getDbsManager().setSetting("ProxyPort", String.valueOf(proxy.port));
            String ok = get("/system/advanced/proxy/CheckProxy.do");
            assertTrue(ok.contains("<p class=\"message\">OK</p>"), ok);
            // The first request that passed the proxy is the application's check of its own
            // ConnectorCheck.do.
            assertTrue(seen.get(0).endsWith("/cbs/ConnectorCheck.do"), seen.toString());
        }
        finally
        {
            // Closed in finally so the proxy's port is freed even when an assertion fails.
            proxy.close();
        }
        // no proxy listens there now
        String error = get("/system/advanced/proxy/CheckProxy.do");
        assertTrue(error.contains("<p class=\"message\">ERROR"), error);
        // Clears both settings so that later tests in the class do not use a proxy.
        ObsManager.getDbsManager().setSetting("ProxyHost", "");
        ObsManager.getDbsManager().setSetting("ProxyPort", "");
    }

    @Test
    void adminContactsAreAddedAndRemoved() throws Exception
    {
        web.signIn(c);
        String page = "/system/config/email/ListAdminContacts.do";
        assertFalse(get(page).contains("ops@example.com"));
        // The @ of the address is URL-encoded as %40 in the form body.
        String added = post(page, "callTrigger=CREATE_ADMIN_CONTACT_ACTION&name=Ops&email=ops%40example.com&encryptEmail=Y");
        assertTrue(added.contains("<td class=\"Name\">Ops</td>"), added);
        assertTrue(added.contains("<td class=\"EncryptEmail\">Y</td>"), added);
        // without an e-mail address none is added
        assertFalse(post(page, "callTrigger=CREATE_ADMIN_CONTACT_ACTION&name=Nobody&email=").contains("Nobody"));
        long id;
        // MAX(ID) picks the contact just added, the newest row.
        try (java.sql.Connection conn = ObsManager.getDbsManager().getConnection();
            java.sql.ResultSet rs = conn.createStatement().executeQuery("SELECT MAX(ID) FROM ADMIN_CONTACT"))
        {
            id = rs.getLong(1);
        }
        // Deleting by that id removes the address from the list.
        assertFalse(post(page, "callTrigger=DELETE_ADMIN_CONTACT_ACTION&id=" + id).contains("ops@example.com"));
    }

    @Test
    void adminContactIsEdited() throws Exception
    {
        web.signIn(c);
        String list = post("/system/config/email/ListAdminContacts.do", "callTrigger=CREATE_ADMIN_CONTACT_ACTION&name=Desk&email=desk%40example.com");
        // The greedy leading .* makes the pattern capture the id of the last EditAdminContact link
        // on the page.
        String id = list.replaceAll("(?s).*EditAdminContact.do\\?id=([0-9]+)\">.*", "$1");
        String edit = "/system/config/email/EditAdminContact.do";
        String form = get(edit + "?id=" + id);
        assertTrue(form.contains("name=\"emailBean.email\" value=\"desk@example.com\""), form);
        // The plus in Help+desk is a form-encoded space, which is why the Name cell shows Help
        // desk.
        String back = post(edit, "callTrigger=SUBMIT_ACTION&id=" + id + "&emailBean.name=Help+desk&emailBean.email=help%40example.com"
            + "&emailBean.encryptEmail=true&receiveBccEmail=true");
        assertTrue(back.contains("<td class=\"Name\">Help desk</td>") && back.contains("<td class=\"EncryptEmail\">Y</td>"), back);
        // The Bcc choice is saved and shown checked when the form is opened again.
        assertTrue(get(edit + "?id=" + id).contains("name=\"receiveBccEmail\" value=\"true\" checked"));
        // a contact that is not there: back to the list
        assertTrue(get(edit + "?id=999").contains("<td class=\"Name\">Help desk</td>"));
    }

    @Test
    void adminContactOpensFromALinkOnAnotherSite() throws Exception
    {
        web.signIn(c);
        String list = post("/system/config/email/ListAdminContacts.do", "callTrigger=CREATE_ADMIN_CONTACT_ACTION&name=Ops&email=ops2%40example.com");
        String id = list.replaceAll("(?s).*EditAdminContact.do\\?id=([0-9]+)\">.*", "$1");
        // A Referer from another site still gets the filled form with status 200.
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(web.base + "/system/config/email/EditAdminContact.do?id=" + id))
            .header("Referer", "http://intranet.example/links.html").build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("name=\"emailBean.email\" value=\"ops2@example.com\""), r.body());
    }

    @Test
    void smtpServersAreAddedAndRemoved() throws Exception
    {
        web.signIn(c);
        String page = "/system/config/email/ListEmailServers.do";
        // Added with a login and password; only the host and port are checked in the list.
        String added = post(page, "callTrigger=CREATE_EMAIL_SERVER_SETTING_ACTION&host=127.0.0.1&port=2525&loginName=mailer&password=pw9&tls=Y");
        assertTrue(added.contains("<td class=\"HOST\">127.0.0.1</td>"), added);
        assertTrue(added.contains("<td class=\"PORT\">2525</td>"), added);
        // the password is not shown
        assertFalse(added.contains("pw9"), added);
        long id;
        try (java.sql.Connection conn = ObsManager.getDbsManager().getConnection();
            java.sql.ResultSet rs = conn.createStatement().executeQuery("SELECT MAX(ID) FROM EMAIL_SERVER"))
        {
            id = rs.getLong(1);
        }
        // After the delete no HOST cell is left, since the mail test removes its own servers when
        // it ends.
        assertFalse(post(page, "callTrigger=DELETE_EMAIL_SERVER_SETTING_ACTION&id=" + id).contains("<td class=\"HOST\">"));
    }

    @Test
    void mailsGoThroughTheSmtpServersOfTheServerSettings() throws Exception
    {
        web.signIn(c);
        ObsManager.getDbsManager().addUser("mailee", "pw", "PAID");
        // The contact gives the broadcast to this user one e-mail address to reach.
        ObsManager.getDbsManager().addUserContact("mailee", "Mailee", "mailee@example.com");
        String page = "/system/config/email/ListEmailServers.do";
        int closed;
        // Port 0 lets the system choose a free port; once the socket is closed, nothing listens
        // there.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")))
        {
            closed = s.getLocalPort();
        }
        // LocalSmtpServer records each mail it takes in mails.
        try (LocalSmtpServer smtp = new LocalSmtpServer())
        {
            // the first server takes no connection: the next one takes the mail
            post(page, "callTrigger=CREATE_EMAIL_SERVER_SETTING_ACTION&host=127.0.0.1&port=" + closed + "&tls=N");
            // The second server has a login, and its credentials show up in the recorded AUTH
            // line.
            post(page, "callTrigger=CREATE_EMAIL_SERVER_SETTING_ACTION&host=127.0.0.1&port=" + smtp.port + "&loginName=mailer&password=pw9&tls=N");
            // The message is Down at 9, a newline (%0A) and a line holding only a dot.
            String sent = post("/obs/access/user/broadcast/EditBroadcast.do", "callTrigger=SEND&to=mailee&subject=Maintenance&message=Down+at+9%0A.&messageFormat=TEXT");
            assertTrue(sent.contains("sent to 1 contacts"), sent);
            // Only the working server got the mail, and it got it once.
            assertEquals(1, smtp.mails.size());
            String mail = smtp.mails.get(0);
            // The recorded mail begins with the AUTH line, then the envelope sender and recipient,
            // then the From header.
            assertTrue(mail.startsWith("AUTH mailer pw9\r\nFROM <cbs@localhost>\r\nTO <mailee@example.com>\r\nFrom: cbs@localhost\r\n"), mail);
            // a line of one dot goes through as it was
            assertTrue(mail.contains("Subject: Maintenance\r\n") && mail.endsWith("\r\n\r\nDown at 9\r\n.\r\n"), mail);
            // No mail may be left behind as a file in the cbs/mail folder.
            assertFalse(Files.exists(tmp.resolve("cbs/mail")) && Files.list(tmp.resolve("cbs/mail")).findAny().isPresent());
        }
        finally
        {
            try (java.sql.Connection conn = ObsManager.getDbsManager().getConnection())
            {
                // Removes every SMTP server this test added, including when an assertion fails.
                conn.createStatement().executeUpdate("DELETE FROM EMAIL_SERVER");
            }
        }
    }

    @Test
    void debugOptionIsStoredAndReadBack() throws Exception
    {
        String page = "/system/advanced/debug/editDebug.do";
        assertTrue(get(page + "?key=cbs.debug.download").contains("System user sign-in"));
        web.signIn(c);
        // A key that was never set shows an empty Value cell.
        assertTrue(get(page + "?key=cbs.debug.download").contains("<td class=\"Value\"></td>"));
        post(page, "callTrigger=okTrigger&debugBean.key=cbs.debug.download&debugBean.value=true");
        // The option is stored as a setting whose name is debug. followed by the key.
        assertEquals("true", ObsManager.getDbsManager().getSetting("debug.cbs.debug.download"));
        String shown = get(page + "?key=cbs.debug.download");
        assertTrue(shown.contains("<td class=\"Value\">true</td>"), shown);
        // without a key nothing is stored
        String error = post(page, "callTrigger=okTrigger&debugBean.key=&debugBean.value=true");
        assertTrue(error.contains("<p class=\"error\">No debug key</p>"), error);
        // An empty key would map to debug., and that setting must stay unset.
        assertEquals(null, ObsManager.getDbsManager().getSetting("debug."));
    }

    @Test
    void serverConnectorsAreListedAddedAndRemoved() throws Exception
    {
        Path xml = tmp.resolve("cbs/conf/server.xml");
        String page = "/system/config/system/ListServerSettings.do";
        assertTrue(get(page).contains("System user sign-in"));
        web.signIn(c);
        // a fresh home has the plain server.xml: its one connector, and Create adds one
        String fresh = post(page, "callTrigger=createTrigger&port=9191");
        // The default connector on 8080 is listed along with the new one on 9191.
        assertTrue(fresh.contains("<td class=\"Port\">8080</td>") && fresh.contains("<td class=\"Port\">9191</td>"), fresh);

        // Replaces server.xml with two connectors: 8080 sets its threads and timeout, while 8443
        // sets an address and a certificate but no timeout.
        Files.writeString(xml, "<Server><Service name=\"Catalina\">"
            + "<Connector port=\"8080\" protocol=\"HTTP/1.1\" maxThreads=\"150\" connectionTimeout=\"20000\"/>"
            + "<Connector port=\"8443\" protocol=\"org.apache.coyote.http11.Http11NioProtocol\" address=\"127.0.0.1\">"
            + "<SSLHostConfig><Certificate certificateKeystoreFile=\"conf/ssl.jks\"/></SSLHostConfig></Connector>"
            + "<Engine name=\"Catalina\"/></Service></Server>");
        String list = get(page);
        assertTrue(list.contains("<td class=\"MaxThreads\">150</td>"), list);
        assertTrue(list.contains("<td class=\"ConnectionTimeout\">20000</td>"), list);
        // what a connector does not set shows the server's default
        assertTrue(list.contains("<td class=\"IP\">0.0.0.0</td>"), list);
        assertTrue(list.contains("<td class=\"ConnectionTimeout\">30000</td>"), list);
        assertTrue(list.contains("<td class=\"SslCertificate\">conf/ssl.jks</td>"), list);

        String added = post(page, "callTrigger=createTrigger&port=9090&address=127.0.0.1");
        assertTrue(added.contains("<td class=\"Port\">9090</td>"), added);
        // The new connector is written with its attributes in the order address, port, protocol.
        assertTrue(Files.readString(xml).contains("<Connector address=\"127.0.0.1\" port=\"9090\" protocol=\"HTTP/1.1\"/>"), Files.readString(xml));
        // id=1 is the first connector in the file, here the one on 8080, as the list after the
        // delete shows.
        String removed = post(page, "callTrigger=deleteTrigger&id=1");
        assertFalse(removed.contains("<td class=\"Port\">8080</td>"), removed);
        assertTrue(removed.contains("<td class=\"Port\">8443</td>") && removed.contains("<td class=\"Port\">9090</td>"), removed);
        // Elements other than connectors stay in the file.
        assertTrue(Files.readString(xml).contains("<Engine name=\"Catalina\"/>"));
        // a connector's link sends the browser on to the settings page through that connector
        String link = removed.replaceAll("(?s).*href=\"([^\"]*RedirectConnection.do[^\"]*)\">9090</a>.*", "$1").replace("&amp;", "&");
        // The link carries the /cbs context path; get adds the base itself, so only the part from
        // /system/ onward is requested.
        String redirect = get(link.substring(link.indexOf("/system/")));
        // The redirect names the address and port of the 9090 connector.
        assertTrue(redirect.contains("url=http://127.0.0.1:9090/cbs/system/config/system/ListServerSettings.do"), redirect);
    }

    @Test
    void recipientCertificateIsUploaded() throws Exception
    {
        Path p12 = tmp.resolve("ops.p12");
        // keytool from the running JDK creates a PKCS12 keystore holding one key pair with a
        // certificate under the alias ops.
        Process kt = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-storetype", "PKCS12",
            "-keystore", p12.toString(), "-storepass", "pw1234", "-alias", "ops", "-keyalg", "RSA", "-dname", "CN=Ops").inheritIO().start();
        // Exit code 0 means the keystore was written.
        assertEquals(0, kt.waitFor());
        web.signIn(c);
        String page = "/system/config/email/UploadDigitalCertificate.do";
        assertTrue(get(page).contains("type=\"file\" name=\"digitalCert\""));
        // A wrong keystore password must be refused, and no certificate file may be written.
        String wrong = upload(page, "ops@example.com", Files.readAllBytes(p12), "nope");
        assertTrue(wrong.contains("<p class=\"error\">Invalid certificate"), wrong);
        Path cer = tmp.resolve("cbs/conf/cert/ops@example.com.cer");
        assertFalse(Files.exists(cer));
        assertTrue(upload(page, "ops@example.com", Files.readAllBytes(p12), "pw1234").contains("The certificate of ops@example.com is stored"));
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        ks.load(Files.newInputStream(p12), "pw1234".toCharArray());
        // The stored .cer file must be exactly the certificate's encoded bytes from the keystore.
        assertTrue(java.util.Arrays.equals(ks.getCertificate("ops").getEncoded(), Files.readAllBytes(cer)));
    }

    @Test
    void redirectorBackupServersAreAddedEditedAndRemoved() throws Exception
    {
        web.signIn(c);
        String list = "/rdr/config/system/ListBackupServers.do";
        String edit = "/rdr/config/system/EditBackupServer.do";
        // Create answers with an empty form.
        assertTrue(post(list, "callTrigger=createTrigger").contains("name=\"hostname\" value=\"\""));
        // An empty host name is refused with an error.
        assertTrue(post(edit, "callTrigger=okTrigger&id=0&hostname=").contains("<p class=\"error\">No host name</p>"));
        // Both SSL and HTTP ports are sent, but only SSL is enabled.
        String added = post(edit, "callTrigger=okTrigger&id=0&hostname=127.0.0.1&loginName=rdr&password=pw7&sslEnabled=true&sslPort=8443&httpPort=80&enabled=true");
        assertTrue(added.contains("<td class=\"HOSTNAME\">127.0.0.1</td>"), added);
        // a port that is not enabled is not shown
        assertTrue(added.contains("<td class=\"SSL_PORT\">8443</td>") && added.contains("<td class=\"HTTP_PORT\"></td>"), added);
        long id;
        try (java.sql.Connection conn = ObsManager.getDbsManager().getConnection();
            java.sql.ResultSet rs = conn.createStatement().executeQuery("SELECT MAX(ID) FROM RDR_BACKUP_SERVER"))
        {
            id = rs.getLong(1);
        }
        // The form opened by id shows the stored login name.
        assertTrue(get(edit + "?id=" + id).contains("name=\"loginName\" value=\"rdr\""));
        // an empty password keeps the stored one
        post(edit, "callTrigger=okTrigger&id=" + id + "&hostname=localhost&loginName=rdr&password=&enabled=true");
        try (java.sql.Connection conn = ObsManager.getDbsManager().getConnection();
            java.sql.ResultSet rs = conn.createStatement().executeQuery("SELECT HOSTNAME, PASSWORD, SSL_ENABLED FROM RDR_BACKUP_SERVER WHERE ID = " + id))
        {
            // The host name changed, the password was kept, and SSL_ENABLED became N because
            // sslEnabled was left out of the form.
            assertEquals("localhost pw7 N", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
        }
        // Deleting the only server leaves no HOSTNAME cell.
        assertFalse(post(list, "callTrigger=deleteTrigger&id=" + id).contains("<td class=\"HOSTNAME\">"));
        // Adding and saving a server each write an admin log entry.
        String admin = get("/monitor/cbs/ShowAdminLog.do");
        assertTrue(admin.contains("[Add Backup Server][127.0.0.1] Added backup server &quot;127.0.0.1&quot;")
            && admin.contains("[Edit Backup Server][localhost] Saved backup server &quot;localhost&quot;"), admin);
    }

    @Test
    void receiverTrafficLimitsAreAddedEditedAndRemoved() throws Exception
    {
        String list = "/rps/config/receiver/EditReceiver.do";
        String edit = "/rps/config/receiver/EditTrafficLimit.do";
        assertTrue(get(list).contains("System user sign-in"));
        web.signIn(c);
        // Create answers with the traffic limit form, which already holds the new limit's id.
        String form = post(list, "callTrigger=CREATE_TRAFFIC_LIMIT_TRIGGER");
        long id = Long.parseLong(form.replaceAll("(?s).*name=\"id\" value=\"([0-9]+)\".*", "$1"));
        String added = post(edit, "callTrigger=saveTrigger&id=" + id + "&name=office&fromDayOfWeek=2&fromHour=8&fromMin=0&toDayOfWeek=6&toHour=18"
            + "&toMin=30&maxTransferRate=512&transferRateUnit=1024");
        // The window is shown as the day number followed by hh:mm: day 2 with hour 8 and minute 0
        // gives 2 08:00, and day 6 with 18 and 30 gives 6 18:30.
        assertTrue(added.contains("<td class=\"FROM_TIME\">2 08:00</td>") && added.contains("<td class=\"TO_TIME\">6 18:30</td>"), added);
        assertTrue(get(edit + "?id=" + id).contains("name=\"toHour\" value=\"18\""));
        // all the time: no window shown
        String always = post(edit, "callTrigger=saveTrigger&id=" + id + "&name=office&always=true&maxTransferRate=512&transferRateUnit=1024");
        // Saving the same id with always set replaces the window.
        assertTrue(always.contains("<td class=\"FROM_TIME\">Always</td>") && always.contains("<td class=\"TO_TIME\"></td>"), always);
        // After the delete the limit's name is gone from the receiver page.
        assertFalse(post(list, "callTrigger=DELETE_TRAFFIC_LIMIT_TRIGGER&id=" + id).contains("office"));
    }

    /**
     * Sends a multipart form with the fields callTrigger, emailAddress and password followed by
     * the file as digitalCert, then returns the body after asserting status 200.
     */
    static String upload(String path, String email, byte[] file, String password) throws Exception
    {
        String b = "----h8nBoundary";
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Each part opens with two dashes and the boundary, and its headers are followed by an
        // empty line; the file's bytes are written raw after the last part's headers.
        out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"callTrigger\"\r\n\r\nSUBMIT_ACTION\r\n--" + b
            + "\r\nContent-Disposition: form-data; name=\"emailAddress\"\r\n\r\n" + email + "\r\n--" + b
            + "\r\nContent-Disposition: form-data; name=\"password\"\r\n\r\n" + password + "\r\n--" + b
            + "\r\nContent-Disposition: form-data; name=\"digitalCert\"; filename=\"cert.p12\"\r\nContent-Type: application/octet-stream\r\n\r\n")
            .getBytes(StandardCharsets.UTF_8));
        out.write(file);
        // The closing boundary ends with two extra dashes.
        out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // The Content-Type header names the same boundary that separates the parts.
        HttpResponse<String> r = c.send(HttpRequest.newBuilder(URI.create(web.base + path)).header("Content-Type", "multipart/form-data; boundary=" + b)
            .POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }

    static String post(String path, String body) throws Exception
    {
        // Returns the body only once the status is 200, like get.
        HttpResponse<String> r = web.post(c, path, body);
        assertEquals(200, r.statusCode(), r.body());
        return r.body();
    }
}
