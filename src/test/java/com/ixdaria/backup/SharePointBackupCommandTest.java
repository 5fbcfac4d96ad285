/*
 * Runs whole backup jobs through LicensedUser.obcs against a local M365Server and checks the files
 * left under the destination folder. Each test first makes content on the server, either through
 * SharePointService or through Graph calls of M365Admin. It then calls backup, which writes
 * settings.properties for one set S1 with a single source and runs obcs backup SPO; stored lists
 * what the job wrote under dest. The server, the two system properties that point the client at
 * it, and a refresh token are made anew before each test and removed after it. Restore runs reuse
 * the settings file and the modules value left by the last backup.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.ani.util.FileInfo;
import com.ixdaria.obx.core.backup.file.BackupFileManager;
import com.ixdaria.obx.core.backup.file.CloudFileBackupEngine;
import com.ixdaria.obx.core.backup.hotUpload.FileHotUploadTask;
import com.ixdaria.support.LicensedUser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.sharepoint.EntryReference;
import com.ixdaria.sharepoint.Node;
import com.ixdaria.sharepoint.ProxyConfig;
import com.ixdaria.sharepoint.SharePointRestClient;
import com.ixdaria.sharepoint.SharePointService;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;
import unnamed.obcs;

/**
 * A SharePoint Online set through the client's start (obcs backup): the selected site's lists
 * and items are read through BackupSharePointSiteCmd from the Microsoft 365 stand-in
 * and stored in the backed-up layout the SharePoint restore reads.
 */
class SharePointBackupCommandTest
{
    /**
     * Used both as the set's type in the settings and as the modules granted to the user, so the
     * licence check passes; one test grants another module instead to see the job refused.
     */
    private static final String TYPE = "Office 365 Exchange Online";

    private M365Server m365;
    private M365Admin admin;
    /**
     * Issued for the admin account in start and written into every settings file as
     * app.refreshToken, so the job signs in against this test's server.
     */
    private String refreshToken;

    /**
     * JUnit gives each test a fresh folder; settings, work, dest, spool and out all live under it.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        Files.createDirectories(dir.resolve("dest"));
        m365 = new M365Server();
        // The client finds Graph and the token service through these two properties; both use the
        // local server's endpoint, the second with the OAuth token path appended.
        System.setProperty("com.ixdaria.office365.graph.endpoint", m365.getEndpoint());
        System.setProperty("com.ixdaria.onedrive.token.endpoint", m365.getEndpoint() + "/common/oauth2/v2.0/token");
        admin = new M365Admin(m365.getEndpoint());
        admin.addUser("admin@contoso.test", "admin", "secret");
        // Taken after addUser, since the token is issued for that account.
        refreshToken = m365.issueRefreshToken("admin@contoso.test");
    }

    @AfterEach
    void stop()
    {
        // Cleared before the server closes, so no later test reads an endpoint of a closed server.
        System.clearProperty("com.ixdaria.office365.graph.endpoint");
        System.clearProperty("com.ixdaria.onedrive.token.endpoint");
        m365.close();
    }

    /**
     * Set by backup, or directly by a test that writes its own settings, and read by runLicensed,
     * so a restore after a backup is granted the same modules.
     */
    private String modules;

    /** obcs as a user made here whose backup server granted it the modules of the settings last written. */
    private int runLicensed(String... args) throws Exception
    {
        return LicensedUser.obcs(modules, args);
    }

    /**
     * Writes a settings file for set S1 named SPO, with the given source as its only source, a
     * work folder, the client id, the refresh token and a local destination D1 under dest, then
     * runs obcs backup SPO and returns its exit code.
     */
    private int backup(String modules, String source) throws Exception
    {
        this.modules = modules;
        // Every key of the set shares this prefix; the set id S1 also names the folder under dest
        // where the job index is looked for.
        String p = "backupSet.S1.";
        // The file is rewritten on each call, so a restore run afterwards reads the source of the
        // last backup.
        Files.writeString(dir.resolve("settings.properties"), "user.id=u1\n" + p + "name=SPO\n" + p + "type=" + TYPE + "\n"
            + p + "workingDir=" + dir.resolve("work") + "\n" + p + "source.1=" + source + "\n" + p + "app.clientId=client\n" + p + "app.refreshToken=" + refreshToken + "\n"
            + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n");
        return runLicensed(new String[] {dir.resolve("settings.properties").toString(), "backup", "SPO"});
    }

    /**
     * Relative paths of every regular file under dest, with backslashes turned to slashes so the
     * assertions match on any platform, and sorted so failure messages list them in a fixed order.
     */
    private List<String> stored() throws Exception
    {
        // createDirectories returns the folder even when it already exists, so a walk of an empty
        // dest yields an empty list.
        Path root = Files.createDirectories(dir.resolve("dest"));
        try (Stream<Path> s = Files.walk(root))
        {
            return s.filter(Files::isRegularFile).map(f -> root.relativize(f).toString().replace('\\', '/')).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void backsUpTheSitesListsAndItemsInTheRestoreLayout() throws Exception
    {
        // Content is made straight on the server before the job, so the backup has a list, an item
        // and a document to read.
        SharePointService service = new SharePointService(new SharePointRestClient("token", dir.toFile()), new ProxyConfig(3, 10), m365.getEndpoint());
        String team = m365.getEndpoint() + "/sites/team";
        Node list = service.createList(team, Map.of("Title", "Tasks", "BaseTemplate", 100), null);
        // The item's Id from the server names both its {LI} folder and its {MF} and {M} entries in
        // the stored layout.
        int plan = service.createListItem(team, list, null, Map.of("Title", "Plan"), null, null).getInt("Id");
        service.createFile(team, "/sites/team/Shared Documents/report.txt", new java.io.ByteArrayInputStream("the report".getBytes()), true, null, null);

        assertEquals(0, backup(TYPE, "/sites/team"));
        List<String> stored = stored();
        // An item is stored as a JSON file whose path repeats its Id three times; for Id 1 the
        // path ends in /sites/team/{L}Tasks/{LI}1/{MF}1/{M}1.
        String item = stored.stream().filter(p -> p.endsWith("/sites/team/{L}Tasks/{LI}" + plan + "/{MF}" + plan + "/{M}" + plan)).findFirst()
            .orElseThrow(() -> new AssertionError(stored));
        assertEquals("Plan", new JSONObject(Files.readString(dir.resolve("dest").resolve(item))).getString("Title"));
        // The list itself has its own {MF} and {M} entries, named after the list's title.
        assertTrue(stored.stream().anyMatch(p -> p.endsWith("/sites/team/{L}Tasks/{MF}Tasks/{M}Tasks")), stored.toString());
        // The document from Shared Documents is stored under a list named Documents, with its
        // content in an {R} entry; the {LI} folder's id is not fixed here, so only the prefix and
        // the ending are matched.
        String report = stored.stream().filter(p -> p.contains("/sites/team/{L}Documents/{LI}") && p.endsWith("/{R}report.txt")).findFirst()
            .orElseThrow(() -> new AssertionError(stored));
        assertEquals("the report", Files.readString(dir.resolve("dest").resolve(report)));
        // The job also writes an index under the set's folder S1.
        assertTrue(stored.stream().anyMatch(p -> p.startsWith("S1/index/")), stored.toString());
        // the job's spool area is removed
        try (Stream<Path> s = Files.walk(dir.resolve("work")))
        {
            // Files.walk throws if work does not exist, so the job must have made its work folder;
            // only the spool inside it has to be gone.
            assertFalse(s.anyMatch(f -> f.endsWith("spool")));
        }
    }

    @Test
    void backsUpAndRestoresAUsersPersonalSiteAtTheAddressOfItsDrive() throws Exception
    {
        // Adding a user gives the tenant a personal site at /personal/ followed by the user's mail
        // address with '@' and '.' turned to '_'.
        admin.addUser("ann@contoso.test", "ann", "secret");
        SharePointService service = new SharePointService(new SharePointRestClient("token", dir.toFile()), new ProxyConfig(3, 10), m365.getEndpoint());
        String site = m365.getEndpoint() + "/personal/ann_contoso_test";
        Node list = service.createList(site, Map.of("Title", "Notes", "BaseTemplate", 100), null);
        int idea = service.createListItem(site, list, null, Map.of("Title", "Idea"), null, null).getInt("Id");

        // The source names the Personal Site by the user's path in Office 365, not by URL; the
        // stored entries still sit under the site's /personal/ address.
        assertEquals(0, backup(TYPE, "Office 365/Users/ann@contoso.test/Personal Site"));
        List<String> stored = stored();
        String item = stored.stream().filter(p -> p.endsWith("/personal/ann_contoso_test/{L}Notes/{LI}" + idea + "/{MF}" + idea + "/{M}" + idea)).findFirst()
            .orElseThrow(() -> new AssertionError(stored));
        assertEquals("Idea", new JSONObject(Files.readString(dir.resolve("dest").resolve(item))).getString("Title"));

        Path out = Files.createDirectories(dir.resolve("out"));
        // With --to the restore writes to a local folder: the list becomes a CSV under the site's
        // path, whose second line is the item's row ending in its Title.
        assertEquals(0, runLicensed(new String[] {dir.resolve("settings.properties").toString(), "restore", "SPO", "--to=" + out}));
        assertTrue(Files.readAllLines(out.resolve("personal/ann_contoso_test/Notes.csv")).get(1).endsWith(",Idea"));
        // restored into the site, on its host
        service.setListItemFieldValues(site, list, idea, Map.of("Title", "Changed"), null);
        // Naming the site path without --to restores into the site itself.
        assertEquals(0, runLicensed(new String[] {dir.resolve("settings.properties").toString(), "restore", "SPO", "/personal/ann_contoso_test"}));
        assertEquals("Idea", ((EntryReference) service.getListItems(site, "Notes", null, null).get(0)).getString("Title"));
    }

    @Test
    void backsUpATeamsChannelsMessagesAndFiles() throws Exception
    {
        // Teams content is made through Graph calls of M365Admin: a team, a channel, a message and
        // a reply, each returning the id the stored paths are built from.
        String team = admin.post("/v1.0/teams", new JSONObject().put("displayName", "Sales")).getString("id");
        String general = admin.post("/v1.0/teams/" + team + "/channels", new JSONObject().put("displayName", "General")).getString("id");
        String hello = admin.post("/v1.0/teams/" + team + "/channels/" + general + "/messages", new JSONObject().put("body", new JSONObject().put("content", "Hello team")))
            .getString("id");
        String reply = admin.post("/v1.0/teams/" + team + "/channels/" + general + "/messages/" + hello + "/replies", new JSONObject().put("body", new JSONObject().put("content", "Agreed")))
            .getString("id");
        // The channel's files folder gives the drive id and item id needed to upload a file into
        // it with a PUT to the item's path and content.
        JSONObject files = new JSONObject(new String(admin.get("/v1.0/teams/" + team + "/channels/" + general + "/filesFolder"), java.nio.charset.StandardCharsets.UTF_8));
        admin.call("PUT", "/v1.0/drives/" + files.getJSONObject("parentReference").getString("driveId") + "/items/" + files.getString("id") + ":/plan.txt:/content", "the plan");

        assertEquals(0, backup(TYPE, "Office 365/Teams/" + team));
        List<String> stored = stored();
        // A message is stored as its id with .json under the channel's display name, and the
        // channel's own data as channel.json beside the messages folder.
        String message = stored.stream().filter(p -> p.endsWith("Office 365/Teams/" + team + "/General/messages/" + hello + ".json")).findFirst()
            .orElseThrow(() -> new AssertionError(stored));
        assertEquals("Hello team", new JSONObject(Files.readString(dir.resolve("dest").resolve(message))).getJSONObject("body").getString("content"));
        assertTrue(stored.stream().anyMatch(p -> p.endsWith("Office 365/Teams/" + team + "/General/channel.json")), stored.toString());
        // A reply is stored under replies in a folder named after the message it answers.
        String answer = stored.stream().filter(p -> p.endsWith("/General/messages/" + hello + "/replies/" + reply + ".json")).findFirst().orElseThrow(() -> new AssertionError(stored));
        assertEquals("Agreed", new JSONObject(Files.readString(dir.resolve("dest").resolve(answer))).getJSONObject("body").getString("content"));
        // Channel files are stored under files in the channel's folder, with their content
        // unchanged.
        String plan = stored.stream().filter(p -> p.endsWith("Office 365/Teams/" + team + "/General/files/plan.txt")).findFirst().orElseThrow(() -> new AssertionError(stored));
        assertEquals("the plan", Files.readString(dir.resolve("dest").resolve(plan)));
    }

    /** A batched Graph request answered "too many requests" is sent again after the pause Graph asks, and the job completes. */
    @Test
    void aThrottledTeamsRequestIsSentAgain() throws Exception
    {
        String team = admin.post("/v1.0/teams", new JSONObject().put("displayName", "Sales")).getString("id");
        admin.post("/v1.0/teams/" + team + "/channels", new JSONObject().put("displayName", "General"));
        m365.throttleBatch(1);
        // Exit code 0 shows the throttled request did not fail the job, and the channel must still
        // have been stored.
        assertEquals(0, backup(TYPE, "Office 365/Teams/" + team));
        assertTrue(stored().stream().anyMatch(p -> p.endsWith("Office 365/Teams/" + team + "/General/channel.json")), stored().toString());
    }

    /** Graph's answer to a batched request of a team the tenant does not have (404) fails the job; nothing is stored. */
    @Test
    void aTeamTheTenantDoesNotHaveFailsTheJob() throws Exception
    {
        assertEquals(1, backup(TYPE, "Office 365/Teams/no-such-team"));
        // No stored path may name the missing team at all, so a partly written job would fail this
        // check too.
        assertFalse(stored().stream().anyMatch(p -> p.contains("no-such-team")), stored().toString());
    }

    @Test
    void aTeamIsRestoredToAFolderAsItsStoredFiles() throws Exception
    {
        String team = admin.post("/v1.0/teams", new JSONObject().put("displayName", "Sales")).getString("id");
        String general = admin.post("/v1.0/teams/" + team + "/channels", new JSONObject().put("displayName", "General")).getString("id");
        JSONObject files = new JSONObject(new String(admin.get("/v1.0/teams/" + team + "/channels/" + general + "/filesFolder"), java.nio.charset.StandardCharsets.UTF_8));
        admin.call("PUT", "/v1.0/drives/" + files.getJSONObject("parentReference").getString("driveId") + "/items/" + files.getString("id") + ":/plan.txt:/content", "the plan");
        assertEquals(0, backup(TYPE, "Office 365/Teams/" + team));

        Path out = Files.createDirectories(dir.resolve("out"));
        assertEquals(0, runLicensed(new String[] {dir.resolve("settings.properties").toString(), "restore", "SPO", "--to=" + out}));
        try (Stream<Path> s = Files.walk(out))
        {
            // Matched by its ending, since the folder layout above General/files is not fixed
            // here.
            Path plan = s.filter(f -> f.endsWith("General/files/plan.txt")).findFirst().orElseThrow(() -> new AssertionError(out));
            assertEquals("the plan", Files.readString(plan));
        }
    }

    @Test
    void aSelectedListAndATeamAreStoredInOneJobIndexAndRestoredToAFolder() throws Exception
    {
        SharePointService service = new SharePointService(new SharePointRestClient("token", dir.toFile()), new ProxyConfig(3, 10), m365.getEndpoint());
        String team = m365.getEndpoint() + "/sites/team";
        service.createList(team, Map.of("Title", "Tasks", "BaseTemplate", 100), null);
        service.createList(team, Map.of("Title", "Notes", "BaseTemplate", 100), null);
        String sales = admin.post("/v1.0/teams", new JSONObject().put("displayName", "Sales")).getString("id");
        admin.post("/v1.0/teams/" + sales + "/channels", new JSONObject().put("displayName", "General"));
        // The settings are written by hand because this set has two sources: one list of the site
        // and one team.
        String p = "backupSet.S1.";
        // Set directly because backup, which otherwise sets it, is not used in this test.
        modules = TYPE;
        Files.writeString(dir.resolve("settings.properties"), "user.id=u1\n" + p + "name=SPO\n" + p + "type=" + TYPE + "\n"
            + p + "workingDir=" + dir.resolve("work") + "\n" + p + "source.1=/sites/team/{L}Tasks\n" + p + "source.2=Office 365/Teams/" + sales + "\n"
            + p + "app.clientId=client\n" + p + "app.refreshToken=" + refreshToken + "\n" + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n");

        assertEquals(0, runLicensed(new String[] {dir.resolve("settings.properties").toString(), "backup", "SPO"}));
        List<String> stored = stored();
        // Only the selected list is stored; the site's other list must not appear in any path.
        assertFalse(stored.stream().anyMatch(f -> f.contains("Notes")), stored.toString());
        // The index is read as text and must name entries of both sources, so one job covers both.
        String index = Files.readString(dir.resolve("dest").resolve(stored.stream().filter(f -> f.startsWith("S1/index/")).findFirst().orElseThrow()));
        assertTrue(index.contains("{M}Tasks") && index.contains("General/channel.json"), index);

        // restored to a folder: the site's lists and the team's stored files
        Path out = Files.createDirectories(dir.resolve("out"));
        assertEquals(0, runLicensed(new String[] {dir.resolve("settings.properties").toString(), "restore", "SPO", "--to=" + out}));
        try (Stream<Path> s = Files.walk(out))
        {
            // Paths are made relative to out and turned to forward slashes, as in stored.
            List<String> restored = s.filter(Files::isRegularFile).map(f -> out.relativize(f).toString().replace('\\', '/')).sorted().collect(Collectors.toList());
            assertTrue(restored.contains("Office 365/Teams/" + sales + "/General/channel.json"), restored.toString());
            assertTrue(restored.stream().anyMatch(f -> f.startsWith("sites/team/")), restored.toString());
        }
    }

    /** A set-level run of the file hot upload into a running job stores the files added to it, not the paths excluded. */
    @Test
    void aSetLevelHotUploadStoresTheAddedFilesNotTheExcludedPaths() throws Exception
    {
        // Drives the file hot upload directly, without obcs: a local destination D1 under dest and
        // a CloudFileBackupEngine for set S1 using the work folder.
        com.ixdaria.obx.cxp.cloud.LocalDestination d = new com.ixdaria.obx.cxp.cloud.LocalDestination();
        d.setID("D1");
        d.setName("Local");
        d.setTopDir(dir.resolve("dest").toString());
        CloudFileBackupEngine engine = new CloudFileBackupEngine(d, dir.resolve("work").toString(), "S1", false);
        // The job id job1 given here is the one listFiles reads back below.
        BackupRunInfo run = new BackupRunInfo("job1", 0);
        // A file already in the spool under the same folder; it is passed as excluded below and
        // must not be stored.
        Files.createDirectories(dir.resolve("spool/sites/team"));
        Files.writeString(dir.resolve("spool/sites/team/old.txt"), "left out");
        Path report = Files.writeString(dir.resolve("report.txt"), "the report");
        FileHotUploadTask task = new FileHotUploadTask(new BackupFileManager(dir.resolve("spool").toFile()), engine, run);
        // The report is added under sites/team with size 10, the byte count of "the report", so it
        // is stored as sites/team/report.txt.
        task.addFile(new FileInfo(report.toString(), 10), "sites/team", null, null);

        // The excluded paths go in as the second list; the third list is empty.
        task.run(new com.ixdaria.obx.cxp.cloud.BackupSet(), List.of("sites/team/old.txt"), List.of());
        // commit runs before listFiles, so the check reads the committed job.
        engine.commit(run);
        assertEquals(List.of("sites/team/report.txt"), List.copyOf(engine.listFiles("job1").keySet()));
    }

    @Test
    void withoutTheModuleNothingIsStored() throws Exception
    {
        // With only the MySQL module granted, the SharePoint set is refused: exit code 1 and
        // nothing under dest.
        assertEquals(1, backup("MySQL", "/sites/team"));
        assertTrue(stored().isEmpty(), stored().toString());
    }
}
