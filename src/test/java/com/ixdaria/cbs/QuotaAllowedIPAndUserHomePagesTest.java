/*
 * Drives the running web application through LocalWebApp and checks each answer against what the
 * DBS manager then holds: quota updates, allowed IP ranges on the server and their filter, the
 * user home page, and the backup-set remove APIs. Every test shares the one static extension, so
 * all requests reach the same server and database. Each test adds users under its own names and
 * builds what it needs, and one test deletes its stored IP range in a finally block. The helpers
 * quota, stub and api read the database, fake servlet interfaces and parse JSON answers.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.api.www.RemoveScheduleAPI;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Mode;
import com.ixdaria.obx.cxp.cpf.policy.guiSettings.PrivilegeConstant$Privilege;
import com.ixdaria.support.LocalWebApp;

import java.net.CookieManager;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The quota and remove APIs, the server's allowed IP ranges and the user home page in the running
 * web application (embedded Tomcat).
 */
class QuotaAllowedIPAndUserHomePagesTest
{
    /**
     * Static, so JUnit registers it once for the class and every test posts to the same
     * application and database.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    /**
     * Reads one quota row straight from USER_QUOTA instead of through an API, so a test sees
     * exactly what was stored.
     */
    static Long quota(String loginName, String type) throws Exception
    {
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            PreparedStatement ps = conn.prepareStatement("SELECT QUOTA FROM USER_QUOTA WHERE LOGIN_NAME = ? AND QUOTA_TYPE = ?"))
        {
            ps.setString(1, loginName);
            ps.setString(2, type);
            try (ResultSet rs = ps.executeQuery())
            {
                // Only the first matching row is read, and null comes back when there is none, so
                // a test can tell a quota that was never set from one set to 0.
                return rs.next() ? rs.getLong(1) : null;
            }
        }
    }

    @Test
    void updateQuotaSetsTheQuotaOfEachNamedUser() throws Exception
    {
        ObsManager.getDbsManager().addUser("carol", "pw", "PAID");
        ObsManager.getDbsManager().addUser("dave", "pw", "PAID");
        // The two names are joined by '*' in one LoginName value, and both users' rows are checked
        // afterward.
        HttpResponse<String> r = web.post(web.systemUser(), "/api/www/UpdateQuota.do",
            "LoginName=carol*dave&Owner=*&UpdateQuota=BackupQuota&Quota=1000");
        assertEquals("<OK/>", r.body());
        assertEquals(1000L, quota("carol", "BackupQuota"));
        assertEquals(1000L, quota("dave", "BackupQuota"));
    }

    @Test
    void updateQuotaRefusesBadRequests() throws Exception
    {
        ObsManager.getDbsManager().addUser("erin", "pw", "PAID");
        HttpClient c = web.systemUser();
        // A Quota that is not a number is refused with a message in the body rather than an HTTP
        // error.
        assertEquals("<err>Incorrect number format</err>",
            web.post(c, "/api/www/UpdateQuota.do", "LoginName=erin&Owner=&UpdateQuota=BackupQuota&Quota=lots").body());
        assertEquals("<err>Login name cannot be empty.</err>",
            web.post(c, "/api/www/UpdateQuota.do", "LoginName=&Owner=&UpdateQuota=BackupQuota&Quota=5").body());
        // a user of another owner is not found
        assertTrue(web.post(c, "/api/www/UpdateQuota.do", "LoginName=erin&Owner=sub1&UpdateQuota=BackupQuota&Quota=5").body().startsWith("<err>"));
        // After the three refused requests above, erin still has no BackupQuota row at all.
        assertEquals(null, quota("erin", "BackupQuota"));
        // without sign-in: the sign-in page, nothing changed
        HttpClient anon = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        // A fresh client with its own empty cookie manager has no session, so the endpoint answers
        // with the sign-in page instead of running.
        assertTrue(web.post(anon, "/api/www/UpdateQuota.do", "LoginName=erin&Owner=&UpdateQuota=BackupQuota&Quota=5").body().contains("System user sign-in"));
        assertEquals(null, quota("erin", "BackupQuota"));
    }

    /**
     * The advanced settings' allowed IP ranges: added through the list's create button and the edit
     * page, changed, listed, removed.
     */
    @Test
    void allowedIPRangesAreAddedChangedListedAndRemoved() throws Exception
    {
        String list = "/system/advanced/allowedIP/ListAllowedIPOnServer.do";
        String edit = "/system/advanced/allowedIP/editAllowedIPOnServer.do";
        HttpClient anon = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        assertTrue(web.post(anon, list, "").body().contains("System user sign-in"));
        HttpClient c = web.systemUser();
        // The create trigger on the list page answers with the edit form, whose from field is
        // checked below.
        String form = web.post(c, list, "callTrigger=createAllowedIPTrigger").body();
        assertTrue(form.contains("name=\"allowedIPOnServerBean.from\""), form);
        // id=0 with okTrigger stores a new range; the answer body is just OK.
        HttpResponse<String> ok = web.post(c, edit, "callTrigger=okTrigger&id=0&allowedIPOnServerBean.from=10.0.0.1&allowedIPOnServerBean.to=10.0.0.9");
        assertEquals("OK", ok.body().trim());
        // The parentAction header names the page the browser returns to after saving.
        assertEquals("/cbs/system/ShowAdvanced.do", ok.headers().firstValue("parentAction").orElse(null));
        long id;
        // The new row's ID is looked up by its from address, because the OK answer does not carry
        // it.
        try (Connection conn = ObsManager.getDbsManager().getConnection();
            ResultSet rs = conn.createStatement().executeQuery("SELECT ID FROM ALLOWED_IP_ON_SERVER WHERE FROM_IP = '10.0.0.1'"))
        {
            rs.next();
            id = rs.getLong(1);
        }
        // Opening the edit page with only an id loads the stored range into the form, so the saved
        // to address appears as a field value.
        assertTrue(web.post(c, edit, "id=" + id).body().contains("value=\"10.0.0.9\""));
        // The same okTrigger with the stored id changes that row instead of adding another.
        web.post(c, edit, "callTrigger=okTrigger&id=" + id + "&allowedIPOnServerBean.from=10.0.0.1&allowedIPOnServerBean.to=10.0.0.20");
        String shown = web.post(c, list, "").body();
        assertTrue(shown.contains("<td class=\"To\">10.0.0.20</td>"), shown);
        assertTrue(shown.contains("<td class=\"From\">10.0.0.1</td>"), shown);
        // Cancel answers with the word Cancel and leaves the row as it was.
        assertEquals("Cancel", web.post(c, edit, "callTrigger=cancelTrigger&id=" + id).body().trim());
        assertFalse(web.post(c, list, "callTrigger=deleteAllowedIPTrigger&id=" + id).body().contains("10.0.0.20"));
        // The delete trigger on the list removes the row itself, so the lookup by id returns null.
        assertEquals(null, ObsManager.getDbsManager().getAllowedIPOnServer(id));
    }

    /**
     * Any call on the returned proxy, whatever the method, gets answer applied to its arguments,
     * so one lambda fakes a whole interface.
     */
    static <T> T stub(Class<T> type, java.util.function.Function<Object[], Object> answer)
    {
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> answer.apply(a)));
    }

    /**
     * The server's IP filter (web.xml's) lets in, beside its own ranges, the addresses of a stored
     * allowed IP range, and no other.
     */
    @Test
    void anAllowedIPRangeOfTheServerLetsItsAddressesThroughTheFilter() throws Exception
    {
        com.ixdaria.cbs.system.advanced.allowedIP.AllowedIPFilter filter = new com.ixdaria.cbs.system.advanced.allowedIP.AllowedIPFilter();
        // The filter's own ranges come only from the Range1 init parameter, here the single
        // address 127.0.0.1.
        filter.init(stub(jakarta.servlet.FilterConfig.class, a -> "Range1".equals(a[0]) ? "127.0.0.1" : null));
        java.util.List<String> passed = new java.util.ArrayList<String>();
        // The chain records each remote address that gets through, so the final check shows which
        // requests passed and in what order.
        jakarta.servlet.FilterChain chain = (q, r) -> passed.add(q.getRemoteAddr());
        filter.doFilter(stub(jakarta.servlet.ServletRequest.class, a -> "127.0.0.1"), null, chain);
        // A refused address shows up as an IOException from doFilter, not as a call to the chain.
        org.junit.jupiter.api.Assertions.assertThrows(java.io.IOException.class,
            () -> filter.doFilter(stub(jakarta.servlet.ServletRequest.class, a -> "10.2.0.5"), null, chain));
        // Storing with id 0 adds a new range and returns its ID, which the finally block deletes.
        long id = ObsManager.getDbsManager().setAllowedIPOnServer(0, "10.2.0.1", "10.2.0.9");
        try
        {
            // The same address refused above now passes, so the filter consults the stored ranges
            // when each request arrives, not only at init.
            filter.doFilter(stub(jakarta.servlet.ServletRequest.class, a -> "10.2.0.5"), null, chain);
            org.junit.jupiter.api.Assertions.assertThrows(java.io.IOException.class,
                () -> filter.doFilter(stub(jakarta.servlet.ServletRequest.class, a -> "10.2.0.10"), null, chain));
        }
        finally
        {
            // Deleting the row in finally keeps the range from reaching later tests that share the
            // database.
            try (Connection conn = ObsManager.getDbsManager().getConnection(); PreparedStatement ps = conn.prepareStatement("DELETE FROM ALLOWED_IP_ON_SERVER WHERE ID = ?"))
            {
                ps.setLong(1, id);
                ps.executeUpdate();
            }
        }
        // Exactly two requests reached the chain: the filter's own address and the one inside the
        // stored range.
        assertEquals(java.util.List.of("127.0.0.1", "10.2.0.5"), passed);
    }

    /**
     * The user home page's fields come from its top page part: the folder, the share's login (hidden
     * until password protected) and the backup quotas of the home's users against its disk's size.
     */
    @Test
    void userHomePageShowsTheHomesFieldsAndItsUsersQuotas() throws Exception
    {
        ObsManager.getDbsManager().addUser("ida", "pw", "PAID");
        ObsManager.getDbsManager().addUser("jon", "pw", "PAID");
        HttpClient c = web.systemUser();
        // Each of the two users gets a backup quota of 1536, and the home page sums its users'
        // quotas.
        web.post(c, "/api/www/UpdateQuota.do", "LoginName=ida*jon&Owner=%20*%20&UpdateQuota=BackupQuota&Quota=1536");
        String page = web.get(c, "/obs/config/EditUserHome.do?homeId=0").body();
        // The home folder's path is the app's home directory resolved with user.
        assertTrue(page.contains("name=\"homeBean.path\" size=\"80\" value=\"" + web.home.resolve("user") + "\""), page);
        // The share's login fields are present but hidden until password protection is turned on.
        assertTrue(page.contains("id=\"credentials\" style=\"display:none\"") && page.contains("name=\"homeBean.username\""), page);
        // 1536 + 1536 = 3072 bytes, shown as 3.0 KB against the disk's size.
        assertTrue(page.contains("% (3.0 KB / "), page);
    }

    /**
     * Posts the JSON body and parses the answer; an answer that is not a JSON object makes the
     * test fail with an exception.
     */
    static JSONObject api(String path, String json) throws Exception
    {
        return new JSONObject(web.postJson(path, json).body());
    }

    /**
     * Ends with a comma and space, so it goes straight after an opening brace and before the
     * request's own fields.
     */
    static final String SYS = "\"SysUser\": \"system\", \"SysPwd\": \"s3cret\", ";

    /**
     * A client reports a backup set with its filters and schedules; the remove APIs take one each.
     */
    @Test
    void removeApisTakeAFilterAndAScheduleFromTheReportedBackupSet() throws Exception
    {
        // A client with no session adds fay; the SysUser and SysPwd fields alone authenticate the
        // request.
        assertEquals("<OK/>", web.post(HttpClient.newHttpClient(), "/api/AddUser.do",
            "SysUser=system&SysPwd=s3cret&LoginName=fay&Password=pw&ClientType=OBM").body());
        // Backup set 7 is stored with two filters and one schedule, so each remove below leaves a
        // checkable remainder.
        assertEquals("OK", api("/api/json/UpdateBackupSet.do", "{" + SYS + "\"LoginName\": \"fay\", \"BackupSet\": {\"ID\": \"7\", "
            + "\"Name\": \"Docs\", \"Filter\": [{\"ID\": \"f1\", \"Name\": \"No tmp\"}, {\"ID\": \"f2\", \"Name\": \"Pdf only\"}], "
            + "\"Schedule\": [{\"ID\": \"s1\", \"Name\": \"Daily\"}]}}").getString("Status"));

        assertEquals("OK", api("/api/www/RemoveFilterAPI.do", "{" + SYS + "\"LoginName\": \"fay\", \"BackupSetID\": \"7\", \"ID\": \"f1\"}")
            .getString("Status"));
        assertEquals("OK", api("/api/www/RemoveScheduleAPI.do", "{" + SYS + "\"LoginName\": \"fay\", \"BackupSetID\": \"7\", \"ID\": \"s1\"}")
            .getString("Status"));

        JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings("fay", "7");
        // Only filter f1 went, so f2 is the one filter left.
        assertEquals(1, settings.getJSONArray("Filter").length());
        assertEquals("f2", settings.getJSONArray("Filter").getJSONObject(0).getString("ID"));
        assertTrue(settings.getJSONArray("Schedule").isEmpty());
        // Each removal is logged with the user, client address, set name in brackets and the
        // removed ID.
        assertTrue(ObsManager.getDbsManager().getSystemLogs(10).contains("UserChangeLog fay 127.0.0.1 RemoveObmSchedule [Docs]: s1"));
        assertTrue(ObsManager.getDbsManager().getSystemLogs(10).contains("UserChangeLog fay 127.0.0.1 RemoveObmFilter [Docs]: f1"));
    }

    /**
     * A custom retention setting goes by its number; the system user's change lands in the admin log.
     */
    @Test
    void removeCustomRetentionTakesOneRetentionSetting() throws Exception
    {
        ObsManager.getDbsManager().addUser("hal", "pw", "PAID");
        api("/api/json/UpdateBackupSet.do", "{" + SYS + "\"LoginName\": \"hal\", \"BackupSet\": {\"ID\": \"3\", \"Name\": \"Files\", "
            + "\"RetentionPolicy\": [{\"ID\": \"11\", \"Name\": \"Weekly\"}, {\"ID\": \"12\", \"Name\": \"Monthly\"}]}}");
        // Setting 11 is the one named Weekly, which the admin log entry below names.
        assertEquals("OK", api("/api/www/RemoveCustomRetention.do", "{" + SYS + "\"LoginName\": \"hal\", \"BackupSetID\": \"3\", \"ID\": \"11\"}")
            .getString("Status"));
        JSONObject settings = ObsManager.getDbsManager().getBackupSetSettings("hal", "3");
        assertEquals(1, settings.getJSONArray("RetentionPolicy").length());
        assertEquals("12", settings.getJSONArray("RetentionPolicy").getJSONObject(0).getString("ID"));
        // The admin log names the removed setting by its name, while the API log below gives its
        // ID.
        assertTrue(ObsManager.getDbsManager().getSystemLogs(10)
            .contains("SystemConfigInfo system 127.0.0.1 [Remove Retention Schedule Setting][Files] Removed setting \"Weekly\""));
        assertTrue(ObsManager.getDbsManager().getSystemLogs(10).contains("APIServiceInfo hal 127.0.0.1 RemoveCustomRetentionSetting [Files]: 11"));
        // a setting that is not a number is not found: nothing removed
        assertEquals("Error", api("/api/www/RemoveCustomRetention.do", "{" + SYS + "\"LoginName\": \"hal\", \"BackupSetID\": \"3\", \"ID\": \"x\"}")
            .getString("Status"));
        assertEquals(1, ObsManager.getDbsManager().getBackupSetSettings("hal", "3").getJSONArray("RetentionPolicy").length());
    }

    /**
     * A session whose privileges grant no write on the schedule settings removes no schedule, as the
     * sibling remove APIs remove nothing without theirs.
     */
    @Test
    void removeScheduleApiNeedsTheScheduleWritePrivilege() throws Exception
    {
        ObsManager.getDbsManager().addUser("kim", "pw", "PAID");
        api("/api/json/UpdateBackupSet.do", "{" + SYS + "\"LoginName\": \"kim\", \"BackupSet\": {\"ID\": \"4\", \"Name\": \"Docs\", "
            + "\"Schedule\": [{\"ID\": \"s1\", \"Name\": \"Daily\"}]}}");
        String body = "{" + SYS + "\"LoginName\": \"kim\", \"BackupSetID\": \"4\", \"ID\": \"s1\"}";
        // The schedule is stored once before the loop, so the count check holds only when READ
        // comes ahead of every mode that removes it.
        for (PrivilegeConstant$Mode granted : PrivilegeConstant$Mode.values())
        {
            java.util.Map<Object, Object> privileges = java.util.Map.of(PrivilegeConstant$Privilege.BackupScheduleSettings, granted);
            // Any session call whose first argument is privileges returns the map granting this
            // loop's mode; every other call returns null.
            jakarta.servlet.http.HttpSession session = stub(jakarta.servlet.http.HttpSession.class, a -> "privileges".equals(a[0]) ? privileges : null);
            // The request proxy answers by method name and gives null for every other method.
            jakarta.servlet.http.HttpServletRequest request = (jakarta.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {jakarta.servlet.http.HttpServletRequest.class}, (p, m, a) -> switch (m.getName())
                {
                    case "getSession" -> session;
                    case "getContentType" -> "application/json";
                    // A new reader on each call, so the body can be read however often getReader
                    // is called.
                    case "getReader" -> new java.io.BufferedReader(new java.io.StringReader(body));
                    case "getServletPath" -> "/api/www/RemoveScheduleAPI.do";
                    case "getRemoteAddr" -> "127.0.0.1";
                    default -> null;
                });
            java.io.StringWriter answer = new java.io.StringWriter();
            java.io.PrintWriter writer = new java.io.PrintWriter(answer);
            // The API runs directly on the faked request, with no server and no mapping; every
            // call on the response stub returns the writer.
            new RemoveScheduleAPI().execute(null, null, request,
                stub(jakarta.servlet.http.HttpServletResponse.class, a -> writer));
            writer.flush();
            // The answer is OK for every mode, even when no schedule is removed.
            assertEquals("OK", new JSONObject(answer.toString()).getString("Status"));
            // READ leaves the one schedule in place; any other mode removes it.
            assertEquals(granted == PrivilegeConstant$Mode.READ ? 1 : 0,
                ObsManager.getDbsManager().getBackupSetSettings("kim", "4").getJSONArray("Schedule").length());
        }
    }

    @Test
    void removeApisRefuseWhatIsNotThere() throws Exception
    {
        ObsManager.getDbsManager().addUser("gus", "pw", "PAID");
        api("/api/json/UpdateBackupSet.do", "{" + SYS + "\"LoginName\": \"gus\", \"BackupSet\": {\"ID\": \"1\", \"Name\": \"Mail\", "
            + "\"Schedule\": [{\"ID\": \"s1\", \"Name\": \"Daily\"}]}}");
        // A set ID the user does not have is reported by name in the message.
        JSONObject noSet = api("/api/www/RemoveScheduleAPI.do", "{" + SYS + "\"LoginName\": \"gus\", \"BackupSetID\": \"2\", \"ID\": \"s1\"}");
        assertEquals("Backup set '2' not found", noSet.getString("Message"));
        // An existing set with an unknown schedule ID gives Error.
        JSONObject noItem = api("/api/www/RemoveScheduleAPI.do", "{" + SYS + "\"LoginName\": \"gus\", \"BackupSetID\": \"1\", \"ID\": \"s9\"}");
        assertEquals("Error", noItem.getString("Status"));
        // A request without an ID field is refused as well.
        JSONObject noId = api("/api/www/RemoveFilterAPI.do", "{" + SYS + "\"LoginName\": \"gus\", \"BackupSetID\": \"1\"}");
        assertEquals("Error", noId.getString("Status"));
        // A wrong system password refuses the request before anything is removed.
        JSONObject wrongPwd = api("/api/www/RemoveScheduleAPI.do",
            "{\"SysUser\": \"system\", \"SysPwd\": \"x\", \"LoginName\": \"gus\", \"BackupSetID\": \"1\", \"ID\": \"s1\"}");
        assertEquals("Error", wrongPwd.getString("Status"));
        // After the four refusals gus still has the one schedule stored above.
        assertEquals(1, ObsManager.getDbsManager().getBackupSetSettings("gus", "1").getJSONArray("Schedule").length());
    }
}
