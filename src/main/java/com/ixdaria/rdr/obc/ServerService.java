package com.ixdaria.rdr.obc;

import com.ixdaria.obs.core.Constant;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.RdrObc;
import com.ixdaria.rdr.core.Config;
import com.ixdaria.rdr.core.conn.ConnectionManager;
import com.ixdaria.rdr.core.util.DailyLicenseCheck;
import com.ixdaria.rdr.core.util.InfoFactory;

import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Response;

import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The redirector's service for the clients (JAX-RS, at /rdr/obc/ in web.xml): which of the
 * redirector's backup servers (RDR_BACKUP_SERVER, enabled ones) a client goes to, as the settings
 * key RdrObc (the client reads it with RdrObc.getNewInstance), or one of the refusals the client
 * knows. GetServer finds the server that holds the user LoginName by asking each server's JSON
 * API ListUsers (/cbs/api/json/ListUsers.do, signed in with the server's login name and
 * password, through the redirector's ConnectionManager); GetFreeTrialServer names the server for
 * free trial users, the backup server whose ID is the setting FreeTrialServer. The record carries
 * the licence fields only while the redirector's licence stands (the daily licence check's
 * accepted answer); without them the client takes no record.
 */
@Path("/")
public class ServerService
{
    /**
     * Reply text the client knows; sent with status 200, like a server record.
     */
    public static final String FAILED_TO_GET_HOST = "<Reply><FAILED_TO_GET_HOST/></Reply>";

    public static final String NO_SUCH_USER = "<Reply><NO_SUCH_USER/></Reply>";

    public static final String DISABLED = "<Reply><DISABLED/></Reply>";

    public static final String FREE_TRIAL_SERVER = "FreeTrialServer";

    /** The redirector configuration's "Enable redirector" (Y/N); it and Active Directory sign-in exclude each other. */
    public static final String ENABLE_RDR = "EnableRdr";

    /** The connections (HTTP or HTTPS) to the backup servers. */
    private static final ConnectionManager CONNECTIONS = new ConnectionManager();

    /**
     * Only enabled servers with at least one protocol enabled. toObc reads its columns by position
     * (1 ID to 7 HTTP_PORT), so the column order must stay as it is.
     */
    private static final String SERVERS = "SELECT ID, HOSTNAME, LOGIN_NAME, PASSWORD, SSL_ENABLED, SSL_PORT, HTTP_PORT FROM RDR_BACKUP_SERVER "
        + "WHERE ENABLED = 'Y' AND (SSL_ENABLED = 'Y' OR HTTP_ENABLED = 'Y')";

    @POST
    @Path("GetServer")
    @Produces("text/xml")
    public Response getServer(@FormParam("LoginName") String loginName) throws Exception
    {
        // A blank name never reaches the database or the servers.
        if ((loginName == null) || loginName.isBlank())
        {
            return reply(NO_SUCH_USER);
        }
        // the servers are read first and asked after: a server on this machine may write to the
        // database while it answers
        List<Object[]> servers = new ArrayList<Object[]>();
        // Ordered by ID: when several servers list the user, the lowest ID wins.
        try (Connection conn = ObsManager.getDbsManager().getConnection(); PreparedStatement ps = conn.prepareStatement(SERVERS + " ORDER BY ID");
            ResultSet rs = ps.executeQuery())
        {
            while (rs.next())
            {
                // Each entry holds the record, the server's login name (column 3) and its password
                // (column 4).
                servers.add(new Object[] {toObc(rs), rs.getString(3), rs.getString(4)});
            }
        }
        boolean unreached = false;
        for (Object[] server : servers)
        {
            try
            {
                // The name is trimmed, but the match is exact and case-sensitive.
                if (holdsUser((RdrObc) server[0], (String) server[1], (String) server[2], loginName.trim()))
                {
                    return Response.ok(new ObcSettingOutput1(this, (RdrObc) server[0])).build();
                }
            }
            catch (Exception e)
            {
                unreached = true;
            }
        }
        // FAILED_TO_GET_HOST only when no server held the user and at least one could not be
        // asked.
        return reply(unreached ? FAILED_TO_GET_HOST : NO_SUCH_USER);
    }

    @POST
    @Path("GetFreeTrialServer")
    @Produces("text/xml")
    public Response getFreeTrialServer() throws Exception
    {
        String id = CoreSettings.getSetting(FREE_TRIAL_SERVER);
        // Anything other than a digit string, after trimming, turns the free trial off.
        if ((id == null) || !id.trim().matches("[0-9]+"))
        {
            return reply(DISABLED);
        }
        try (Connection conn = ObsManager.getDbsManager().getConnection(); PreparedStatement ps = conn.prepareStatement(SERVERS + " AND ID = ?"))
        {
            // A digit string beyond the range of long throws NumberFormatException out of the
            // method.
            ps.setLong(1, Long.parseLong(id.trim()));
            try (ResultSet rs = ps.executeQuery())
            {
                // A set ID whose server is disabled, missing, or has no protocol enabled gives
                // FAILED_TO_GET_HOST.
                return rs.next() ? Response.ok(new ObcSettingOutput2(this, toObc(rs))).build() : reply(FAILED_TO_GET_HOST);
            }
        }
    }

    private static Response reply(String reply)
    {
        return Response.ok(reply).build();
    }

    /**
     * The record of the backup server of the current row: HTTPS where the server has it, else HTTP.
     */
    public static RdrObc toObc(ResultSet rs) throws Exception
    {
        // HTTPS is chosen whenever SSL is enabled, even when HTTP is enabled too.
        boolean ssl = "Y".equals(rs.getString(5));
        RdrObc obc = new RdrObc();
        obc.updateValue("rsv-id", rs.getString(1));
        obc.updateValue("rsv-version", Constant.RUN_VERSION);
        obc.updateValue("rsv-hostname", rs.getString(2));
        // Column 6 is SSL_PORT and column 7 is HTTP_PORT.
        obc.updateValue("rsv-port", ssl ? rs.getLong(6) : rs.getLong(7));
        obc.updateValue("rsv-protocol", ssl ? "https" : "http");
        // The configured licensee name is the fallback; an accepted licence answer replaces it
        // below.
        obc.updateValue("rsv-licensee-name", Config.getLicenseKeyParam().getLicenseeName());
        InfoFactory licence = DailyLicenseCheck.getAnswer();
        // Null while the licence does not stand; the record then has no licence key or type.
        if (licence != null)
        {
            obc.updateValue("rsv-licensee-name", licence.getLicensee());
            obc.updateValue("rsv-license-key", licence.getLicenseKey());
            // A type that is not all digits is left out instead of failing the parse.
            if ((licence.getType() != null) && licence.getType().matches("[0-9]+"))
            {
                obc.updateValue("rsv-license-type", Long.parseLong(licence.getType()));
            }
        }
        return obc;
    }

    /**
     * Whether the backup server of obc lists the user loginName.
     */
    private static boolean holdsUser(RdrObc obc, String sysUser, String sysPwd, String loginName) throws Exception
    {
        JSONArray users = listUsers(obc, sysUser, sysPwd);
        for (int i = 0; i < users.length(); i++)
        {
            // optString gives "" when LoginName is absent, which never equals a trimmed non-blank
            // name.
            if (loginName.equals(users.getJSONObject(i).optString("LoginName")))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The backup users the backup server of obc lists to the redirector's login sysUser; an
     * exception when it cannot be reached or refuses the login.
     */
    public static JSONArray listUsers(RdrObc obc, String sysUser, String sysPwd) throws Exception
    {
        // The multi-argument URI constructor quotes any characters not allowed in a host or path.
        String url = new URI(obc.getStringValue("rsv-protocol"), null, obc.getStringValue("rsv-hostname"), (int) obc.getLongValue("rsv-port"),
            "/cbs/api/json/ListUsers.do", null, null).toString();
        Map<String, String> rqt = new LinkedHashMap<String, String>();
        rqt.put("SysUser", sysUser);
        rqt.put("SysPwd", sysPwd);
        rqt.put("Filter", "ALL");
        JSONObject resp;
        try (InputStream in = CONNECTIONS.getConnection(obc.getStringValue("rsv-protocol")).open(url, rqt, true))
        {
            resp = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Anything but Status "OK" is an exception, so getServer counts the server as unreached
        // rather than as not holding the user.
        if (!"OK".equals(resp.optString("Status")))
        {
            throw new IllegalStateException("[ServerService.listUsers] " + resp.optString("Message"));
        }
        // A reply without a Data array throws a JSONException.
        return resp.getJSONArray("Data");
    }
}
