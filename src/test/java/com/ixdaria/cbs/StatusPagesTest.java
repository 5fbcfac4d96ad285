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
 * application (embedded Tomcat), with this same web application as the redirector's backup server.
 */
class StatusPagesTest
{
    @TempDir
    static Path tmp;

    static LocalWebApp web;

    @BeforeAll
    static void start() throws Exception
    {
        web = new LocalWebApp(tmp);
    }

    @AfterAll
    static void stop() throws Exception
    {
        web.close();
    }

    static String get(HttpClient c, String path) throws Exception
    {
        return web.get(c, path).body().replace("\n", "");
    }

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
        ObsManager.getDbsManager().addUser("rs-amy", "pw", "PAID");
        addServer("127.0.0.1", "s3cret", "Y");
        addServer("localhost", "wrong", "Y");
        addServer("127.0.0.2", "s3cret", "N");
        // nothing listens there: the web application is bound to 127.0.0.1 only
        addServer("127.0.0.3", "s3cret", "Y");
        web.signIn(c);
        assertTrue(get(c, "/monitor/index.jsp").contains("/monitor/live/rdr/ShowRedirectionStatus.do"));
        String page = get(c, "/monitor/live/rdr/ShowRedirectionStatus.do");
        String online = "<td class=\"Hostname\">127.0.0.1</td><td class=\"Url\">http://127.0.0.1:" + web.port + "</td><td class=\"Users\">";
        assertTrue(page.matches("(?s).*" + online.replace(".", "\\.") + "[1-9][0-9]*</td><td class=\"Status\">ONLINE</td>.*"), page);
        // a server that refuses the redirector's login cannot take clients
        assertTrue(page.contains("<td class=\"Hostname\">localhost</td><td class=\"Url\">http://localhost:" + web.port
            + "</td><td class=\"Users\"></td><td class=\"Status\">OFFLINE</td><td class=\"Message\">[ServerService.listUsers] "), page);
        assertTrue(page.matches("(?s).*<td class=\"Hostname\">127\\.0\\.0\\.3</td><td class=\"Url\">[^<]+</td><td class=\"Users\"></td>"
            + "<td class=\"Status\">OFFLINE</td><td class=\"Message\">[^<]+</td>.*"), page);
        assertTrue(page.contains("<td class=\"Hostname\">127.0.0.2</td><td class=\"Url\"></td><td class=\"Users\"></td><td class=\"Status\">DISABLED</td>"), page);

        String offline = get(c, "/monitor/live/rdr/ShowRedirectionStatus.do?status=OFFLINE");
        assertTrue(offline.contains("<td class=\"Status\">OFFLINE</td>"), offline);
        assertFalse(offline.contains("ONLINE</td>") || offline.contains("DISABLED</td>"), offline);
        // every status stays offered as a filter
        assertTrue(offline.contains("?status=ONLINE\">ONLINE</a></li>") && offline.contains("?status=OFFLINE\">OFFLINE</a> *</li>"), offline);
    }

    @Test
    void storageTabListsTheCloudStorageOfTheBackupSets() throws Exception
    {
        DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("rs-bob", "pw", "PAID");
        dm.updateBackupSet("rs-bob", new BackupSet("11", "Docs", 0));
        dm.setBackupSetSettings("rs-bob", "11", new JSONObject().put("Destination", new JSONArray()
            .put(new JSONObject().put("ID", "d1").put("Name", "Offsite").put("Type", "S3"))
            .put(new JSONObject().put("ID", "d2").put("Name", "USB").put("Type", "Local"))
            .put(new JSONObject().put("ID", "d3").put("Name", "Reported"))));
        dm.addBackupJob("rs-bob", "11", "2026-12-12-10-00-00", "d1", 1);
        dm.endBackupJob("rs-bob", "11", "2026-12-12-10-00-00", 2, 1000, 3);
        dm.addBackupJob("rs-bob", "11", "2026-12-13-10-00-00", "d1", 3);
        dm.endBackupJob("rs-bob", "11", "2026-12-13-10-00-00", 4, 24, 1);
        dm.addBackupJob("rs-bob", "11", "2026-12-13-11-00-00", "d2", 5);
        HttpClient c = LocalWebApp.client();
        web.signIn(c);
        String status = get(c, "/system/system/ShowSystemStatus.do");
        assertTrue(status.contains("<td class=\"Free\">"), status);
        assertTrue(status.contains("<h1>Cloud storage usage</h1>"), status);
        assertTrue(status.contains("<td class=\"LoginName\">rs-bob</td><td class=\"BackupSet\">Docs</td><td class=\"Destination\">Offsite</td>"
            + "<td class=\"Storage\">S3</td><td class=\"Used\">1024</td>"), status);
        // a local drive and a destination of unknown kind are no cloud storage
        assertFalse(status.contains("USB") || status.contains("Reported"), status);
        assertEquals(1, status.split("<td class=\"LoginName\">").length - 1, status);
    }
}
