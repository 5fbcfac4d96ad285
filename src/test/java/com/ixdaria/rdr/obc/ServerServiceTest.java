package com.ixdaria.rdr.obc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.RdrObc;
import com.ixdaria.obx.cxp.RdrObc$FailedToGetHostException;
import com.ixdaria.obx.cxp.RdrObc$FreeTrialDisabledException;
import com.ixdaria.obx.cxp.RdrObc$NoSuchUserException;
import com.ixdaria.support.LocalWebApp;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The redirector's JAX-RS service for the clients in the running web application, with this same
 * web application as its one backup server.
 */
class ServerServiceTest
{
    /**
     * Static because the web app is started once in a static BeforeAll method.
     */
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

    /**
     * Inserts an enabled, HTTP-enabled server at the app's own port and returns its generated ID;
     * a password of "wrong" makes the lookup fail in the second test.
     */
    static long addServer(String pwd) throws Exception
    {
        try (Connection conn = ObsManager.getDbsManager().getConnection(); PreparedStatement ps = conn.prepareStatement(
            "INSERT INTO RDR_BACKUP_SERVER (HOSTNAME, LOGIN_NAME, PASSWORD, HTTP_ENABLED, HTTP_PORT, ENABLED) VALUES ('127.0.0.1', 'system', ?, 'Y', ?, 'Y')",
            Statement.RETURN_GENERATED_KEYS))
        {
            ps.setString(1, pwd);
            ps.setLong(2, web.port);
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys())
            {
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    /**
     * Only marks the row disabled; later lookups rely on disabled rows not being offered.
     */
    static void disable(long id) throws Exception
    {
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("UPDATE RDR_BACKUP_SERVER SET ENABLED = 'N' WHERE ID = ?"))
        {
            ps.setLong(1, id);
            ps.executeUpdate();
        }
    }

    /**
     * Posts the form to /rdr/obc/ plus path with a fresh client and returns the reply body.
     */
    static String body(String path, String form) throws Exception
    {
        return web.post(LocalWebApp.client(), "/rdr/obc/" + path, form).body();
    }

    /**
     * Wraps the reply as UTF-8 bytes so RdrObc.getNewInstance can parse it.
     */
    static InputStream call(String path, String form) throws Exception
    {
        return new ByteArrayInputStream(body(path, form).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Looks for the exact value element with its name and type; the value is joined as text, so
     * long ids and ports appear in decimal.
     */
    static void assertValue(String body, String name, String type, Object value)
    {
        assertTrue(body.contains("<value name=\"" + name + "\" type=\"" + type + "\">" + value + "</value>"), body);
    }

    @Test
    void namesTheBackupServerOfTheUserWithoutTheLicenceFieldsWhileTheLicenceIsRefused() throws Exception
    {
        ObsManager.getDbsManager().addUser("rd-amy", "pw", "PAID");
        long id = addServer("s3cret");
        try
        {
            String obc = body("GetServer", "LoginName=rd-amy");
            // The reply names the server by id, host, port and protocol but has no licence key or
            // type fields.
            assertTrue(obc.contains("<key name=\"com.ixdaria.obx.cxp.RdrObc\""), obc);
            assertValue(obc, "rsv-id", "string", id);
            assertValue(obc, "rsv-hostname", "string", "127.0.0.1");
            assertValue(obc, "rsv-port", "long", web.port);
            assertValue(obc, "rsv-protocol", "string", "http");
            assertFalse(obc.contains("rsv-license-key") || obc.contains("rsv-license-type"), obc);
            // Without the licence fields RdrObc gives null for this reply, while an unknown login
            // raises NoSuchUserException.
            assertNull(RdrObc.getNewInstance(call("GetServer", "LoginName=rd-amy")), "no licence, no record for the client");
            assertThrows(RdrObc$NoSuchUserException.class, () -> RdrObc.getNewInstance(call("GetServer", "LoginName=rd-nobody")));
        }
        finally
        {
            disable(id);
        }
    }

    @Test
    void aServerThatRefusesTheRedirectorFailsTheLookup() throws Exception
    {
        long id = addServer("wrong");
        try
        {
            // With a server whose password is "wrong", the lookup fails with
            // FailedToGetHostException.
            assertThrows(RdrObc$FailedToGetHostException.class, () -> RdrObc.getNewInstance(call("GetServer", "LoginName=rd-amy")));
        }
        finally
        {
            disable(id);
        }
    }

    @Test
    void theFreeTrialServerIsTheOneChosenOnTheConfigurationPage() throws Exception
    {
        // Before any free trial server is chosen, the lookup raises FreeTrialDisabledException.
        assertThrows(RdrObc$FreeTrialDisabledException.class, () -> RdrObc.getNewInstance(call("GetFreeTrialServer", "")));
        long id = addServer("s3cret");
        try
        {
            String page = "/rdr/config/system/EditServerConfig.do";
            // Posting freeTrialServer on the configuration page as the system user saves the
            // choice, and an empty post then renders the page with that option selected.
            HttpClient c = web.systemUser();
            web.post(c, page, "freeTrialServer=" + id);
            assertTrue(web.post(c, page, "").body().contains("<option value=\"" + id + "\" selected>127.0.0.1</option>"));
            assertValue(body("GetFreeTrialServer", ""), "rsv-id", "string", id);
        }
        finally
        {
            // Resets the setting to empty so that later tests again find the free trial disabled.
            ObsManager.getDbsManager().setSetting(ServerService.FREE_TRIAL_SERVER, "");
            disable(id);
        }
    }
}
