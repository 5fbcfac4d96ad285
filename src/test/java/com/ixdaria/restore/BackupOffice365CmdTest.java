package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LicensedUser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * The Microsoft 365 backup command as the command factory runs it for a set (obcs backup): on a
 * trial account its per-user jobs leave out a user without a licence that the set reaches through a
 * user group, not one the set selects by its own path; a OneDrive folder selected alone is read
 * alone, though the source revision selects its user in its place, and one deselected below a
 * selected user leaves the rest of the user selected.
 */
class BackupOffice365CmdTest
{
    /**
     * The stub Microsoft 365 server is made anew for each test, so every test starts from the same
     * users and events.
     */
    private M365Server m365;
    private M365Admin admin;

    @TempDir
    Path dir;

    /**
     * Puts the stub's endpoint into the JVM-wide properties before obcs runs, so its Graph and
     * OneDrive token calls reach the stub.
     */
    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        // These properties are process-wide, so stop() clears them and they don't leak into other
        // test classes in the same JVM.
        System.setProperty("com.ixdaria.office365.graph.endpoint", m365.getEndpoint());
        System.setProperty("com.ixdaria.onedrive.token.endpoint", m365.getEndpoint() + "/common/oauth2/v2.0/token");
        admin = new M365Admin(m365.getEndpoint());
        admin.addUser("admin@contoso.test", "admin", "secret");
        admin.addUser("ann@contoso.test", "ann", "secret");
        // Cara is posted with an empty assignedLicenses array, unlike ann, who is added through
        // addUser; she is the unlicensed user the group reaches.
        admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", "cara@contoso.test").put("assignedLicenses", new JSONArray()));
        admin.post("/v1.0/users/ann@contoso.test/calendar/events", new JSONObject().put("subject", "Dentist"));
        admin.post("/v1.0/users/cara@contoso.test/calendar/events", new JSONObject().put("subject", "Review"));
    }

    @AfterEach
    void stop()
    {
        // Cleared before the server closes, so nothing later can resolve to a closed stub's
        // endpoint.
        System.clearProperty("com.ixdaria.office365.graph.endpoint");
        System.clearProperty("com.ixdaria.onedrive.token.endpoint");
        m365.close();
    }

    @Test
    void onATrialAGroupsUnlicensedUserIsLeftOutAndOneSelectedByItsPathIsNot() throws Exception
    {
        // every user group, Sales: ann and cara (no licence); dave (no licence) is selected by his own path
        admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", "dave@contoso.test").put("assignedLicenses", new JSONArray()));
        // Dave needs an event so that including him shows up as a stored file.
        admin.post("/v1.0/users/dave@contoso.test/calendar/events", new JSONObject().put("subject", "Audit"));
        String sales = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Sales")).getString("id");
        for (String user : new String[] {"ann@contoso.test", "cara@contoso.test"})
        {
            // A member reference needs the user's directory object id, not the principal name, so
            // the id is read back first.
            String id = new JSONObject(new String(admin.get("/v1.0/users/" + user), StandardCharsets.UTF_8)).getString("id");
            admin.post("/v1.0/groups/" + sales + "/members/$ref", new JSONObject().put("@odata.id", m365.getEndpoint() + "/v1.0/directoryObjects/" + id));
        }
        // a user no backup server described is a trial account
        accountType = null;
        // "Users (Group)" reaches ann and cara through Sales. Dave is selected by his own path, so
        // his missing licence does not drop him.
        List<String> stored = backup("", "Office 365/Users (Group)", "Office 365/Users/dave@contoso.test/Outlook");
        // Ann's and dave's events only: cara's "Review" event must be absent. The list is sorted,
        // so ann comes before dave.
        assertEquals(2, stored.size(), stored.toString());
        assertTrue(stored.get(0).contains("/Office 365/Users/ann@contoso.test/Outlook/Calendar/"), stored.toString());
        assertTrue(stored.get(1).contains("/Office 365/Users/dave@contoso.test/Outlook/Calendar/"), stored.toString());
        // the two user jobs stored into one backup job
        try (Stream<Path> jobs = Files.list(dir.resolve("dest/X1/index")))
        {
            // One index entry means both per-user jobs went into a single backup job.
            assertEquals(1, jobs.count());
        }
    }

    @Test
    void aOneDriveFolderSelectedAloneIsReadWithoutTheUsersMailbox() throws Exception
    {
        // the source revision puts the user in place of the folder, with the drive as its target
        admin.call("PUT", "/v1.0/users/ann@contoso.test/drive/root:/Documents/notes.txt:/content", "drive notes");
        // Photos lies outside the selected folder, so a.txt must not be stored.
        admin.call("PUT", "/v1.0/users/ann@contoso.test/drive/root:/Photos/a.txt:/content", "photo");
        List<String> stored = backup("", "Office 365/Users/ann@contoso.test/OneDrive/Documents");
        // Only notes.txt: neither ann's mailbox (the "Dentist" event) nor Photos is read.
        assertEquals(1, stored.size(), stored.toString());
        assertTrue(stored.get(0).endsWith("/Office 365/Users/ann@contoso.test/OneDrive/Documents/notes.txt"), stored.toString());
    }

    @Test
    void aOneDriveFolderDeselectedBelowASelectedUserLeavesTheRestOfTheUser() throws Exception
    {
        admin.call("PUT", "/v1.0/users/ann@contoso.test/drive/root:/Documents/notes.txt:/content", "drive notes");
        admin.call("PUT", "/v1.0/users/ann@contoso.test/drive/root:/Photos/a.txt:/content", "photo");
        // The deselection line is a user setting, written right after user.id, ahead of the set's
        // own keys.
        List<String> stored = backup("backupSet.X1.deselected.1=Office 365/Users/ann@contoso.test/OneDrive/Photos\n", "Office 365/Users/ann@contoso.test");
        assertEquals(2, stored.size(), stored.toString());
        // Sorting puts OneDrive before Outlook ('n' < 'u'), which fixes this order.
        assertTrue(stored.get(0).endsWith("/Office 365/Users/ann@contoso.test/OneDrive/Documents/notes.txt"), stored.toString());
        assertTrue(stored.get(1).contains("/Office 365/Users/ann@contoso.test/Outlook/Calendar/"), stored.toString());
    }

    /** A team's group site and its private channels' sites (what the command selects for "<team>/Group Site") are read over Graph and backed up. */
    @Test
    void aTeamsGroupSiteAndItsPrivateChannelsSitesAreFound() throws Exception
    {
        String team = teamWithSites();
        String board = admin.post("/v1.0/teams/" + team + "/channels", new JSONObject().put("displayName", "Board").put("membershipType", "private")).getString("id");
        admin.post("/v1.0/teams/" + team + "/channels", new JSONObject().put("displayName", "General").put("membershipType", "standard"));
        String plain = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Sales")).getString("id");
        // Written with no sources, only so that UserProfile.load has set X1 and its destination D1
        // to read.
        Files.writeString(dir.resolve("settings.properties"), settings(""));
        com.ixdaria.cloudbacko.core.profile.UserProfile profile = com.ixdaria.cloudbacko.core.profile.UserProfile.load(dir.resolve("settings.properties").toFile());
        com.ixdaria.obx.cxp.cloud.BackupSet set = profile.getUser().getBackupSet("X1");
        Office365Users users = new Office365Users(new CloudConnector(profile, java.util.Locale.US), set, set.getDestination("D1"), dir.resolve("temp").toString());

        assertEquals(m365.getEndpoint() + "/sites/ProjectX", users.resolveGroupSite("Office 365/Groups/" + team));
        // Only the private channel "Board" maps to a site; the standard channel "General" does not
        // appear.
        assertEquals(java.util.Map.of(board, m365.getEndpoint() + "/sites/ProjectX-Board"), users.getPrivateChannelSites("Office 365/Groups/" + team));
        // A group made without a team has no group site, so null is expected.
        assertEquals(null, users.resolveGroupSite("Office 365/Groups/" + plain));

        // the selected group site is backed up with its private channel's site, each as a site selected by its own path
        List<String> stored = backup("", "Office 365/Groups/" + team + "/Group Site");
        assertTrue(stored.stream().anyMatch(p -> p.contains("/sites/ProjectX/{L}Tasks/{LI}")), stored.toString());
        assertTrue(stored.stream().anyMatch(p -> p.contains("/sites/ProjectX-Board/{L}Tasks/{LI}")), stored.toString());
    }

    /**
     * A group site selected beside a mailbox is stored into the Microsoft 365 backup's one job (with its private
     * channel's site) and restored to a folder as a site is.
     */
    @Test
    void aGroupSiteBesideAMailboxIsStoredIntoTheBackupsJob() throws Exception
    {
        String team = teamWithSites();
        admin.post("/v1.0/teams/" + team + "/channels", new JSONObject().put("displayName", "Board").put("membershipType", "private"));
        // with shortcuts the command also selects the private channel's site by its own path
        List<String> stored = backup("backupSet.X1.app.includeShortcuts=outlook\n", "Office 365/Groups/" + team + "/Group Site", "Office 365/Users/ann@contoso.test/Outlook");
        assertTrue(stored.stream().anyMatch(p -> p.contains("/Office 365/Users/ann@contoso.test/Outlook/Calendar/")), stored.toString());
        assertTrue(stored.stream().anyMatch(p -> p.contains("/sites/ProjectX/{L}Tasks/{LI}")), stored.toString());
        assertTrue(stored.stream().anyMatch(p -> p.contains("/sites/ProjectX-Board/{L}Tasks/{LI}")), stored.toString());
        try (Stream<Path> jobs = Files.list(dir.resolve("dest/X1/index")))
        {
            assertEquals(1, jobs.count());
        }
        Path out = dir.resolve("out");
        // Restores with the same account type the backup used, into a folder.
        assertEquals(0, LicensedUser.obcsAs(accountType, "Office 365 Exchange Online", dir.resolve("settings.properties").toString(), "restore", "M365", "--to=" + out));
        // The Tasks list comes back as a CSV holding its item "Plan", created in teamWithSites.
        assertTrue(Files.readString(out.resolve("sites/ProjectX/Tasks.csv")).contains("Plan"));
        try (Stream<Path> events = Files.list(out.resolve("Office 365/Users/ann@contoso.test/Outlook/Calendar/Calendar")))
        {
            // Exactly ann's one event, "Dentist".
            assertEquals(1, events.count());
        }
    }

    /** The tree's folder of a team's private channels' sites, selected beside a mailbox, stands for each private channel's site, not the group's. */
    @Test
    void thePrivateChannelSitesFolderStandsForEachPrivateChannelsSite() throws Exception
    {
        String team = teamWithSites();
        admin.post("/v1.0/teams/" + team + "/channels", new JSONObject().put("displayName", "Board").put("membershipType", "private"));
        List<String> stored = backup("", "Office 365/Groups/" + team + "/Private Channel Sites", "Office 365/Users/ann@contoso.test/Outlook");
        assertTrue(stored.stream().anyMatch(p -> p.contains("/sites/ProjectX-Board/{L}Tasks/{LI}")), stored.toString());
        // The trailing slash matters: "/sites/ProjectX/" does not match "/sites/ProjectX-Board/",
        // so this check rules out only the group's own site.
        assertTrue(stored.stream().noneMatch(p -> p.contains("/sites/ProjectX/")), stored.toString());
    }

    /** A team "Project X" whose group's site, /sites/ProjectX, and a private channel's site, /sites/ProjectX-Board, have a Tasks list with an item. */
    private String teamWithSites() throws Exception
    {
        String team = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Project X")).getString("id");
        // Putting a team on the group is what makes it a team; the plain group in the sites test
        // has none.
        admin.call("PUT", "/v1.0/groups/" + team + "/team", "{}");
        com.ixdaria.sharepoint.SharePointService service = new com.ixdaria.sharepoint.SharePointService(
            new com.ixdaria.sharepoint.SharePointRestClient("token", dir.toFile()), new com.ixdaria.sharepoint.ProxyConfig(3, 10), m365.getEndpoint());
        for (String site : new String[] {"/sites/ProjectX", "/sites/ProjectX-Board"})
        {
            com.ixdaria.sharepoint.Node list = service.createList(m365.getEndpoint() + site, java.util.Map.of("Title", "Tasks", "BaseTemplate", 100), null);
            // The item title "Plan" is what the restore test later looks for in Tasks.csv.
            service.createListItem(m365.getEndpoint() + site, list, null, java.util.Map.of("Title", "Plan"), null, null);
        }
        return team;
    }

    /**
     * JUnit makes a new instance for each test method, so the trial test's null does not carry
     * over to the other tests.
     */
    private String accountType = "PAID";

    /** Backs the set of the sources up through obcs, as a user with the Microsoft 365 module; the files stored, sorted. */
    private List<String> backup(String userSettings, String... sources) throws Exception
    {
        // Rewritten on every call, so each backup runs with only its own sources and user
        // settings.
        Path settings = dir.resolve("settings.properties");
        Files.writeString(settings, settings(userSettings, sources));
        // obcs must exit with 0. A failure shows up here, not as a missing file.
        assertEquals(0, LicensedUser.obcsAs(accountType, "Office 365 Exchange Online", settings.toString(), "backup", "M365"));
        try (Stream<Path> files = Files.walk(dir.resolve("dest/X1/blocks")))
        {
            // Sorted, so the tests can assert by position.
            return files.filter(Files::isRegularFile).map(Path::toString).sorted().collect(Collectors.toList());
        }
    }

    /** The settings of a Microsoft 365 set of the sources, signed in as the tenant's admin. */
    private String settings(String userSettings, String... sources)
    {
        String p = "backupSet.X1.";
        // User settings come right after user.id, so they may hold user keys or "backupSet.X1."
        // keys alike.
        String s = "user.id=u1\n" + userSettings + p + "name=M365\n" + p + "type=Office 365 Exchange Online\n" + p
            + "workingDir=" + dir.resolve("work") + "\n" + p + "app.clientId=client\n" + p + "app.refreshToken=" + m365.issueRefreshToken("admin@contoso.test") + "\n" + p
            + "app.user=admin@contoso.test\n" + p + "app.password=secret\n" + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n";
        for (int i = 0; i < sources.length; i++)
        {
            // Sources are numbered from 1: two sources give source.1 and source.2.
            s += p + "source." + (i + 1) + "=" + sources[i] + "\n";
        }
        return s;
    }
}
