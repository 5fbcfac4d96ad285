/*
 * Exercises the web application's JSON APIs, its older form-posted and query-string endpoints, and
 * its binary Message upload servlets. All run against one LocalWebApp started once for the class
 * in a temporary directory. Tests set up users, backup sets and files directly through
 * ObsManager's DbsManager and UserCacheManager, then call endpoints through helpers. call() posts
 * JSON and asserts HTTP 200; form() and get() return the raw body text; upload() sends a Message.
 * The app and its store are shared by all tests, so each test uses its own user names, and names()
 * filters ListUsers results by prefix.
 */
package com.ixdaria.obs.api.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.dbs.SuspendedUserException;
import com.ixdaria.support.LocalWebApp;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JSON user and backup-set APIs of the web application in embedded Tomcat.
 */
class JSONApiTest
{
    @TempDir
    static Path tmp;

    static LocalWebApp web;

    static Path home;

    @BeforeAll
    static void start() throws Exception
    {
        web = new LocalWebApp(tmp);
        // The application's home directory, where tests look for mail files and logs.
        home = web.home;
    }

    @AfterAll
    static void stop() throws Exception
    {
        web.close();
    }

    /**
     * Every response, including application errors, is expected with HTTP status 200; the JSON
     * Status field tells success from failure. headers are given as name/value pairs, as in the
     * X-Forwarded-For call.
     */
    static JSONObject call(String path, String json, String... headers) throws Exception
    {
        HttpResponse<String> r = web.postJson(path, json, headers);
        assertEquals(200, r.statusCode(), r.body());
        return new JSONObject(r.body());
    }

    /**
     * Wraps the given JSON fields with the system-user login the api/json endpoints check. more
     * must be one or more "key":value pairs without braces.
     */
    static String sys(String more)
    {
        return "{\"SysUser\":\"system\",\"SysPwd\":\"s3cret\"," + more + "}";
    }

    static void assertError(JSONObject r, String message)
    {
        assertEquals("Error", r.getString("Status"), r.toString());
        // An empty message matches any text, so assertError(r, "") only checks that the call
        // failed.
        assertTrue(r.getString("Message").contains(message), r.toString());
    }

    @Test
    void modifyUserStatusSuspendsTheUser() throws Exception
    {
        ObsManager.getDbsManager().addUser("bob", "pw", "PAID");
        // Authenticates once before the change. The later SuspendedUserException then shows the
        // change reaches a user who had already logged in.
        ObsManager.getUserCacheManager().authenticate("bob", "pw");
        JSONObject r = call("/api/json/ModifyUserStatus.do", sys("\"LoginName\":\"bob\",\"Status\":\"SUSPENDED\""));
        assertEquals("OK", r.getString("Status"), r.toString());
        assertThrows(SuspendedUserException.class, () -> ObsManager.getUserCacheManager().authenticate("bob", "pw"));
        // The newest system log entry records both the old and the new status.
        assertTrue(ObsManager.getDbsManager().getSystemLogs(1).get(0).contains("ModifyUserStatus: Status=ENABLE->SUSPENDED"));
    }

    @Test
    void listUsersByNameMatcher() throws Exception
    {
        com.ixdaria.obs.core.dbs.DbsManager dm = ObsManager.getDbsManager();
        dm.addUser("lu-anna", "pw", "PAID");
        dm.addUser("lu-bert", "pw", "TRIAL");
        dm.addUser("lu-cora", "pw", "PAID");
        dm.updateUserStatus("lu-cora", "SUSPENDED");
        // lu-anna's set is from now, lu-bert's is 31 days old (31L*24*3600*1000 = 2,678,400,000
        // ms, kept in long because it exceeds the int range). With lu-cora suspended and without a
        // set, INACTIVE is expected to give lu-bert and lu-cora.
        dm.updateBackupSet("lu-anna", new com.ixdaria.obx.cxp.obs.BackupSet("1", "docs", System.currentTimeMillis()));
        dm.updateBackupSet("lu-bert", new com.ixdaria.obx.cxp.obs.BackupSet("2", "mail", System.currentTimeMillis() - 31L * 24 * 3600 * 1000));
        // lu-cora is listed under PAID although suspended, so the plan filter and SUSPENDED are
        // matched separately.
        assertEquals("[lu-anna, lu-cora]", names(call("/api/json/ListUsers.do", sys("\"Filter\":\"PAID\""))));
        assertEquals("[lu-bert]", names(call("/api/json/ListUsers.do", sys("\"Filter\":\"TRIAL\""))));
        assertEquals("[lu-cora]", names(call("/api/json/ListUsers.do", sys("\"Filter\":\"SUSPENDED\""))));
        assertEquals("[lu-bert, lu-cora]", names(call("/api/json/ListUsers.do", sys("\"Filter\":\"INACTIVE\""))));
        assertError(call("/api/json/ListUsers.do", sys("\"Filter\":\"SOME\"")), "Invalid Filter 'SOME'");
    }

    /**
     * The listed users whose names start with "lu-", as "[a, b]".
     */
    static String names(JSONObject r)
    {
        // Keeps the API's order. The "lu-" prefix drops users created by other tests in the shared
        // app.
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (Object o : r.getJSONArray("Data"))
        {
            String name = ((JSONObject) o).getString("LoginName");
            if (name.startsWith("lu-"))
            {
                names.add(name);
            }
        }
        return names.toString();
    }

    @Test
    void modifyUserStatusRefusesBadRequests() throws Exception
    {
        ObsManager.getDbsManager().addUser("carol", "pw", "PAID");
        assertError(call("/api/json/ModifyUserStatus.do", "{\"SysUser\":\"system\",\"SysPwd\":\"no\",\"LoginName\":\"carol\",\"Status\":\"SUSPENDED\"}"),
            "Incorrect SysUser or SysPwd");
        assertError(call("/api/json/ModifyUserStatus.do", sys("\"LoginName\":\"carol\"")), "Parameter 'Status' is missing");
        assertError(call("/api/json/ModifyUserStatus.do", sys("\"LoginName\":\"carol\",\"Status\":\"GONE\"")), "Invalid status 'GONE'");
        // An unknown user is expected to fail, with any message.
        assertError(call("/api/json/ModifyUserStatus.do", sys("\"LoginName\":\"nobody\",\"Status\":\"SUSPENDED\"")), "");
        // a system user without the admin role may only read
        ObsManager.getDbsManager().addSysUser("viewer", "vpw", "read");
        String viewer = "{\"SysUser\":\"viewer\",\"SysPwd\":\"vpw\",\"LoginName\":\"carol\",\"Status\":\"SUSPENDED\"}";
        assertError(call("/api/json/ModifyUserStatus.do", viewer), "may not change settings");
        assertEquals("OK", call("/api/json/ListUsers.do", viewer).getString("Status"));
        // /obc/json endpoints log in with the user's own LoginName and Password instead of the
        // system user. A missing HostInfo is refused.
        assertError(call("/obc/json/UpdateHostInfo.do", "{\"LoginName\":\"carol\",\"Password\":\"pw\"}"), "Parameter 'HostInfo' is missing");
        // None of the refused calls changed carol's status from ENABLE.
        assertEquals("ENABLE", ObsManager.getDbsManager().getUser("carol").getStatus());
    }

    @Test
    void sendForgotPwdEmailMailsEachContact() throws Exception
    {
        ObsManager.getDbsManager().addUser("dave", "pw-dave", "PAID");
        // Without a contact address the mail is refused. After a contact is added, one mail file
        // is expected holding the recipient and the user's password.
        assertError(call("/api/json/SendForgotPwdEmail.do", sys("\"LoginName\":\"dave\"")), "no contact e-mail address");
        ObsManager.getDbsManager().addUserContact("dave", "Dave", "dave@example.test");
        assertEquals("OK", call("/api/json/SendForgotPwdEmail.do", sys("\"LoginName\":\"dave\"")).getString("Status"));
        // The embedded app leaves each mail as a file in home's mail directory, and exactly one is
        // expected.
        File[] mails = home.resolve("mail").toFile().listFiles();
        assertEquals(1, mails.length);
        String mail = Files.readString(mails[0].toPath());
        assertTrue(mail.contains("To: dave@example.test") && mail.contains("Password: pw-dave"), mail);
    }

    @Test
    void clientUpdatesItsHostInfo() throws Exception
    {
        ObsManager.getDbsManager().addUser("erin", "pw", "PAID");
        String hosts = "\"HostInfo\":{\"Hosts\":[{\"Hostname\":\"pc1\",\"CPUSocketNum\":1},{\"Hostname\":\"pc2\"}]}";
        // A wrong password is refused, with any message.
        assertError(call("/obc/json/UpdateHostInfo.do", "{\"LoginName\":\"erin\",\"Password\":\"bad\"," + hosts + "}"), "");
        call("/obc/json/UpdateHostInfo.do", "{\"LoginName\":\"erin\",\"Password\":\"pw\"," + hosts + "}");
        // The second update sends PC1 in a different case with a new socket count. The stored info
        // is expected to keep two hosts, with PC1 replacing pc1 and pc2 left in place.
        JSONObject r = call("/obc/json/UpdateHostInfo.do",
            "{\"LoginName\":\"erin\",\"Password\":\"pw\",\"HostInfo\":{\"Hosts\":[{\"Hostname\":\"PC1\",\"CPUSocketNum\":2}]}}");
        assertEquals("OK", r.getString("Status"), r.toString());
        String stored = ObsManager.getDbsManager().getUserHostInfo("erin");
        assertEquals(2, new JSONObject(stored).getJSONArray("Hosts").length(), stored);
        assertTrue(stored.contains("\"CPUSocketNum\":2") && !stored.contains("\"pc1\""), stored);
    }

    static String form(String path, String body) throws Exception
    {
        return web.post(HttpClient.newHttpClient(), path, body).body();
    }

    @Test
    void clientStartsABackupThatTheServerFollowsAndStops() throws Exception
    {
        ObsManager.getDbsManager().addUser("fay", "pw", "PAID");
        String fay = "\"LoginName\":\"fay\",\"Password\":\"pw\"";
        call("/obc/json/UpdateBackupSet.do", "{" + fay + ",\"BackupSet\":{\"ID\":\"17\",\"Name\":\"Documents\"}}");
        // The form-posted client protocol, under versioned prefixes such as acb6, obc6, obc55 and
        // acb55, answers with an XML Result. That Result carries the new job ID.
        String start = form("/acb6/StartBackupRqt", "LOGIN_NAME=fay&PASSWORD=pw&backupSetID=17");
        // The job ID is made only of digits and dashes.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("Name=\"BackupJobID\" Value=\"([-0-9]+)\"").matcher(start);
        assertTrue(m.find(), start);
        String jobId = m.group(1);
        // The acb6 prefix is expected to give EncryptExMailTo N, while obc6 gives Y.
        assertTrue(start.startsWith("<Result Status=\"OK\">") && start.contains("\"EncryptFileName\" Value=\"Y\"")
            && start.contains("\"EncryptExMailTo\" Value=\"N\""), start);
        call("/obc/json/UpdateBackupSet.do", "{" + fay + ",\"BackupSet\":{\"ID\":\"18\",\"Name\":\"Photos\"}}");
        assertTrue(form("/obc6/StartBackupRqt", "LOGIN_NAME=fay&PASSWORD=pw&backupSetID=18").contains("\"EncryptExMailTo\" Value=\"Y\""));

        // The first started job, Documents, is first in the running list and not yet asked to
        // stop.
        JSONObject running = call("/obc/json/GetRunJobInfo.do", "{" + fay + "}");
        assertEquals("Documents", running.getJSONArray("Data").getJSONObject(0).getString("BackupSetName"), running.toString());
        assertEquals(false, running.getJSONArray("Data").getJSONObject(0).getBoolean("Stop"));

        JSONObject progress = call("/api/json/GetBackupJobProgress.do", sys("\"LoginName\":\"fay\",\"BackupSetID\":\"17\",\"BackupJobID\":\"" + jobId + "\""));
        assertEquals("OK", progress.getString("Status"), progress.toString());
        assertEquals("fay", progress.getJSONObject("Data").getString("LoginName"));
        // An empty EndTime means the job is still running.
        assertEquals("", progress.getJSONObject("Data").getString("EndTime"));

        assertEquals("OK", call("/api/json/StopJob.do", sys("\"LoginName\":\"fay\",\"BackupSetID\":\"17\",\"BackupJobID\":\"" + jobId + "\"")).getString("Status"));
        // After StopJob, the client's next GetRunJobInfo poll sees Stop set.
        assertTrue(call("/obc/json/GetRunJobInfo.do", "{" + fay + "}").getJSONArray("Data").getJSONObject(0).getBoolean("Stop"));
    }

    @Test
    void backupJobRequestsRefuseUnknownSetsAndJobs() throws Exception
    {
        ObsManager.getDbsManager().addUser("gil", "pw", "PAID");
        assertTrue(form("/obc55/StartBackupRqt", "LOGIN_NAME=gil&PASSWORD=pw&backupSetID=9").contains("Backup Set for ID='9' not found"));
        // A bad password gives an Error result.
        assertTrue(form("/obc55/StartBackupRqt", "LOGIN_NAME=gil&PASSWORD=bad&backupSetID=9").startsWith("<Result Status=\"Error\">"));
        // The set now exists but has no record of the job, so progress fails and names the set as
        // "Name (ID)".
        ObsManager.getDbsManager().updateBackupSet("gil", new com.ixdaria.obx.cxp.obs.BackupSet("9", "Mail", 0));
        String gil = "\"LoginName\":\"gil\",\"BackupSetID\":\"9\",\"BackupJobID\":\"2020-01-01-00-00-00\"";
        assertError(call("/api/json/GetBackupJobProgress.do", sys(gil)), "Backup Record for Backup Set='Mail (9)'");
        // The destination is unknown while the set has none.
        assertError(call("/api/json/GetBackupJobProgress.do", sys(gil + ",\"DestinationID\":\"d1\"")), "Destination ID='d1' not found");
        call("/obc/json/UpdateBackupSet.do", "{\"LoginName\":\"gil\",\"Password\":\"pw\",\"BackupSet\":{\"ID\":\"9\",\"Name\":\"Mail\","
            + "\"Destination\":[{\"ID\":\"d1\",\"Name\":\"Cloud\",\"Type\":\"S3\"}]}}");
        // After UpdateBackupSet adds destination d1, the error names it as "Name (ID)", but there
        // is still no record.
        assertError(call("/api/json/GetBackupJobProgress.do", sys(gil + ",\"DestinationID\":\"d1\"")), "Destination='Cloud (d1)'");
        // No job was started for this set, so StopJob refuses.
        assertError(call("/api/json/StopJob.do", sys(gil)), "No running backup job");
    }

    static String get(String pathAndQuery) throws Exception
    {
        return web.get(HttpClient.newHttpClient(), pathAndQuery).body();
    }

    @Test
    void advertisementApiListsGroupsAndNeedsTheRestrictedLicence() throws Exception
    {
        // The ampersand in the group name must come back escaped as &amp; in the XML.
        ObsManager.getDbsManager().addAdGroup("Spring & Summer");
        assertEquals("<AdGroups><AdGroup ID=\"1\" Name=\"Spring &amp; Summer\" /></AdGroups>",
            get("/api/ListAdGroups.do?SysUser=system&SysPwd=s3cret"));
        // Query-string APIs report errors as an <err> element in the body.
        assertEquals("<err>Incorrect SysUser or SysPwd</err>", get("/api/ListAdGroups.do?SysUser=system&SysPwd=no"));
        // Without a restricted licence, adding, changing and listing advertisements are refused.
        // Listing groups still works, and the group count stays at 1.
        String noLicence = "<err>Advertisements are not available: no restricted licence</err>";
        assertEquals(noLicence, get("/api/AddAdGroup.do?SysUser=system&SysPwd=s3cret&AdGroupName=Autumn"));
        assertEquals(noLicence, get("/api/ModifyAdGroup.do?SysUser=system&SysPwd=s3cret&AdGroupID=1&AdGroupName=Autumn"));
        assertEquals(noLicence, get("/api/ListAdvertisements.do?SysUser=system&SysPwd=s3cret"));
        assertError(call("/api/json/AddAdGroup.do", sys("\"NewAdGroupName\":\"Autumn\"")), "no restricted licence");
        assertEquals(1, ObsManager.getDbsManager().getAdGroups().size());
    }

    @Test
    void runDirectIsLocalOnlyAndTellsOldClientsToUpgrade() throws Exception
    {
        // Without a forwarding header the call counts as local; with X-Forwarded-For set it is
        // refused as remote.
        assertEquals("OK", call("/api/json/RunDirect.do", "{}").getString("Status"));
        assertError(call("/api/json/RunDirect.do", "{}", "X-Forwarded-For", "192.0.2.7"), "need to be invoked from local");
        // Client version 6.0 is refused as outdated on the /obc RunDirect endpoint.
        assertError(call("/obc/json/RunDirect.do", "{\"Version\":\"6.0\",\"Option\":{\"RunDirectType\":\"Status\"}}"),
            "outdated client software (v6.0)");
        assertError(call("/obc/json/IsRemoteActionSupported.do", "{\"LoginName\":\"nobody\"}"), "");
    }

    @Test
    void fileIndexListsTheSetAsItStoodAfterEachJob() throws Exception
    {
        ObsManager.getDbsManager().addUser("hal", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("hal", new com.ixdaria.obx.cxp.obs.BackupSet("5", "Docs", 0));
        // Builds the on-disk layout directly as user home / set ID / blocks / job ID / file path,
        // one tree per job. job1 holds docs/a.txt (3 bytes) and docs/sub/b.txt (3 bytes); job2
        // holds only a new docs/a.txt (8 bytes).
        Path blocks = ObsManager.getUserCacheManager().authenticate("hal", "pw").getUserHome().toPath().resolve("5/blocks");
        String job1 = "2020-01-01-00-00-00", job2 = "2020-01-02-00-00-00";
        Files.createDirectories(blocks.resolve(job1 + "/docs/sub"));
        Files.writeString(blocks.resolve(job1 + "/docs/a.txt"), "one");
        Files.writeString(blocks.resolve(job1 + "/docs/sub/b.txt"), "bee");
        Files.createDirectories(blocks.resolve(job2 + "/docs"));
        Files.writeString(blocks.resolve(job2 + "/docs/a.txt"), "one more");
        String hal = "\"LoginName\":\"hal\",\"BackupSetID\":\"5\",\"Path\":\"/docs\",\"BackupJobID\":";
        // Listed as of job1, a.txt has 3 bytes and is backed by job1.
        JSONObject first = call("/api/json/ListBackupFiles.do", sys(hal + "\"" + job1 + "\"")).getJSONArray("Data").getJSONObject(0);
        assertEquals("/docs/a.txt 3 " + job1, first.getString("FullPath") + " " + first.getLong("FileSize") + " " + first.getString("BackupedByJob"));
        JSONObject r = call("/api/json/ListBackupFiles.do", sys(hal + "\"" + job2 + "\""));
        // As of job2, a.txt is the 8-byte copy from job2. sub is still listed, backed by job1,
        // because a path missing from a later job's tree carries over from the earlier one.
        JSONObject a = r.getJSONArray("Data").getJSONObject(0), sub = r.getJSONArray("Data").getJSONObject(1);
        assertEquals("F 8 " + job2 + " " + job2, a.getString("Type") + " " + a.getLong("FileSize") + " " + a.getString("BackupedByJob") + " "
            + a.getString("InBackupJob"));
        assertEquals("D sub " + job1, sub.getString("Type") + " " + sub.getString("Name") + " " + sub.getString("BackupedByJob"));
        // ListAll lists the whole tree: four entries, the fourth being b.txt with a path that has
        // no leading slash.
        JSONObject all = call("/api/json/ListBackupFiles.do", sys(hal + "\"" + job2 + "\",\"ListAll\":true"));
        assertEquals(4, all.getJSONArray("Data").length(), all.toString());
        assertEquals("docs/sub/b.txt", all.getJSONArray("Data").getJSONObject(3).getString("FullPath"));

        // The form protocol lists docs/sub as it stood at job1, with sizes and the job that stored
        // each file.
        String list = form("/obc6/GetFileListRqt", "LOGIN_NAME=hal&PASSWORD=pw&backupSetID=5&backupJobID=" + job1 + "&path=docs/sub");
        assertTrue(list.contains("<File Type=\"F\" Name=\"b.txt\" FullPath=\"docs/sub/b.txt\" OriginalFileSize=\"3\" FileSize=\"3\" BackupJob=\""
            + job1 + "\"") && list.contains("\"EncryptExMailTo\" Value=\"Y\""), list);
        assertTrue(form("/acb55/GetFileListRqt", "LOGIN_NAME=hal&PASSWORD=pw&backupSetID=5&path=docs").contains("\"EncryptExMailTo\" Value=\"N\""));
        // Set 6 does not exist for this user.
        assertTrue(form("/acb6/GetFileListRqt", "LOGIN_NAME=hal&PASSWORD=pw&backupSetID=6&path=").contains("Backup Set for ID='6' not found"));
        // A path climbing out of the set with .. still gets an OK Result (its first 20 characters)
        // but lists no files.
        assertEquals("<Result Status=\"OK\">", form("/obc55/GetFileListRqt", "LOGIN_NAME=hal&PASSWORD=pw&backupSetID=5&path=../../..").substring(0, 20));
        assertTrue(!form("/obc55/GetFileListRqt", "LOGIN_NAME=hal&PASSWORD=pw&backupSetID=5&path=../../..").contains("<File"));
    }

    /**
     * Builds a Message with ida's login, set 7, the job and the path as headers and data as its
     * payload. It posts the serialized Message to /obc/ms/<servlet> and parses the reply with the
     * same arguments.
     */
    static com.ixdaria.afc.net.ms.Message upload(String servlet, String job, String path, String data) throws Exception
    {
        com.ixdaria.afc.net.ms.Message m = new com.ixdaria.afc.net.ms.Message();
        for (String[] h : new String[][] {{"LOGIN_NAME", "ida"}, {"PASSWORD", "pw"}, {"backupSetID", "7"}, {"backupJobID", job}, {"path", path}})
        {
            m.setHeader(h[0], h[1]);
        }
        m.setData(data.getBytes("UTF-8"));
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        m.write(new java.io.DataOutputStream(body), "", null);
        HttpResponse<byte[]> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(web.base + "/obc/ms/" + servlet))
            .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofByteArray());
        return com.ixdaria.afc.net.ms.Message.read(new java.io.DataInputStream(new java.io.ByteArrayInputStream(r.body())), "", null);
    }

    @Test
    void uploadedFilesJoinTheIndexAndShareStoredContent() throws Exception
    {
        ObsManager.getDbsManager().addUser("ida", "pw", "PAID");
        ObsManager.getDbsManager().updateBackupSet("ida", new com.ixdaria.obx.cxp.obs.BackupSet("7", "Docs", 0));
        String job1 = "2021-01-01-00-00-00", job2 = "2021-01-02-00-00-00";
        // Both uploads send "hello". The first is expected to return status 0, the second to reply
        // "5" and to appear in dedup.log as deduplicated.
        assertEquals("0 5", upload("NewFileRqt", job1, "/d/a.txt", "hello").getStatus() + " " + upload("NewFileRqt", job1, "/d/b.txt", "hello").getContent());
        assertTrue(Files.readString(home.resolve("logs/dedup.log")).contains("Deduplicated ida 7 /d/b.txt"));
        // UpdatedFileRqt needs an earlier version of the path. c.txt has none, so the reply has
        // status 1.
        com.ixdaria.afc.net.ms.Message refused = upload("UpdatedFileRqt", job2, "/d/c.txt", "new");
        assertTrue(refused.getStatus() == 1 && refused.getContent().contains("No earlier version of '/d/c.txt'"), refused.getContent());
        assertEquals(0, upload("UpdatedFileRqt", job2, "/d/a.txt", "hello again").getStatus());
        JSONObject r = call("/api/json/ListBackupFiles.do", sys("\"LoginName\":\"ida\",\"BackupSetID\":\"7\",\"Path\":\"/d\",\"BackupJobID\":\"" + job2 + "\""));
        JSONObject a = r.getJSONArray("Data").getJSONObject(0), b = r.getJSONArray("Data").getJSONObject(1);
        // As of job2, a.txt is 11 bytes ("hello again") from job2, while b.txt keeps its 5 bytes
        // from job1.
        assertEquals("11 " + job2 + " 5 " + job1, a.getLong("FileSize") + " " + a.getString("BackupedByJob") + " " + b.getLong("FileSize") + " "
            + b.getString("BackupedByJob"));
        // A job ID or path that climbs with .. is refused as an invalid backup job.
        assertTrue(upload("NewFileRqt", job1, "../../x", "escape").getContent().contains("Invalid backup job"));
        assertTrue(upload("NewFileRqt", "..", "/y", "escape").getContent().contains("Invalid backup job"));
    }
}
