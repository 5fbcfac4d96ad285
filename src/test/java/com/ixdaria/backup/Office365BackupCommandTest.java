/*
 * Starts an M365Server for each test and points the Graph and OneDrive token endpoint properties
 * at it. Through M365Admin it then seeds ANN with an Inbox message, a To Do list with a task, a
 * calendar event, a contact folder with a contact, and a OneDrive file. Each test writes a
 * settings file for set X1 with settings and then runs backup or restore through runLicensed,
 * which uses the modules recorded by the last settings call and the current accountType. Results
 * are checked in the destination, in a restore folder, or by reading the mailbox back through
 * admin. EWS tests also set the EWS endpoint property and write or list items directly with
 * ExchangeOnlineManager.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LicensedUser;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.afc.io.FileFactory;
import com.ixdaria.afc.util.OutputLog;
import com.ixdaria.outlook.AuthContext;
import com.ixdaria.outlook.CloudConfig;
import com.ixdaria.outlook.ExchangeOnlineManager;
import com.ixdaria.outlook.Executor;
import com.ixdaria.outlook.ListRequest;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * A Microsoft 365 set through the client's start (obcs backup, then obcs restore): a user's (or a
 * group's users') mail, contacts, To Do tasks, calendar and OneDrive are read through OutlookManager and the OneDrive
 * task from the Microsoft 365 stand-in and stored in the destination, then restored into a folder
 * or back into the user's mailbox and OneDrive.
 */
class Office365BackupCommandTest
{
    /**
     * Used both as the set's type and as the module string that grants it.
     */
    private static final String TYPE = "Office 365 Exchange Online";
    private static final String ANN = "ann@contoso.test";

    private M365Server m365;
    private M365Admin admin;
    /**
     * Issued for the admin account and written into app.refreshToken, so the runs act as the
     * admin.
     */
    private String refreshToken;
    /**
     * The Inbox id, used later to read ANN's messages back through the delta listing.
     */
    private String inbox;
    /** More settings of the set. */
    private String extra = "";

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        Files.createDirectories(dir.resolve("dest"));
        m365 = new M365Server();
        // Both endpoints are set before any run and cleared in stop, so the next test sees the new
        // server.
        System.setProperty("com.ixdaria.office365.graph.endpoint", m365.getEndpoint());
        System.setProperty("com.ixdaria.onedrive.token.endpoint", m365.getEndpoint() + "/common/oauth2/v2.0/token");
        admin = new M365Admin(m365.getEndpoint());
        admin.addUser("admin@contoso.test", "admin", "secret");
        admin.addUser(ANN, "ann", "secret");
        refreshToken = m365.issueRefreshToken("admin@contoso.test");
        String u = "/v1.0/users/" + ANN;
        inbox = admin.post(u + "/mailFolders", new JSONObject().put("displayName", "Inbox")).getString("id");
        String mime = "Subject: Plan\r\nContent-Type: text/plain\r\n\r\nThe plan for 2027.\r\n";
        // The message is sent as base64-encoded MIME text.
        admin.call("POST", u + "/mailFolders/" + inbox + "/messages", Base64.getEncoder().encodeToString(mime.getBytes(StandardCharsets.UTF_8)));
        String errands = admin.post(u + "/todo/lists", new JSONObject().put("displayName", "Errands")).getString("id");
        admin.post(u + "/todo/lists/" + errands + "/tasks", new JSONObject().put("title", "Buy stamps").put("status", "notStarted"));
        admin.post(u + "/calendar/events", new JSONObject().put("subject", "Dentist"));
        String family = admin.post(u + "/contactFolders", new JSONObject().put("displayName", "Family")).getString("id");
        admin.post(u + "/contactFolders/" + family + "/contacts", new JSONObject().put("displayName", "Bob Smith"));
        // The PUT with a root:/path:/content address creates Documents/notes.txt with that
        // content.
        admin.call("PUT", u + "/drive/root:/Documents/notes.txt:/content", "drive notes");
    }

    @AfterEach
    void stop()
    {
        System.clearProperty("com.ixdaria.office365.graph.endpoint");
        System.clearProperty("com.ixdaria.onedrive.token.endpoint");
        m365.close();
    }

    private Path settings(String modules, String token) throws Exception
    {
        // Selects ANN as a whole.
        return settings(modules, token, "Office 365/Users/" + ANN);
    }

    /**
     * Set by settings and read by runLicensed, so settings must be called before each run whose
     * modules it should grant.
     */
    private String modules;

    /** The account's type (PAID, or null: a user no backup server described, a trial). */
    private String accountType = "PAID";

    /** obcs as a user made here whose backup server granted it the modules of the settings last written. */
    private int runLicensed(String... args) throws Exception
    {
        return LicensedUser.obcsAs(accountType, modules, args);
    }

    private Path settings(String modules, String token, String... sources) throws Exception
    {
        // Recording the modules here ties every later run to the settings last written.
        this.modules = modules;
        String p = "backupSet.X1.";
        // deselected.1 excludes ANN's contacts unless extra repeats the key; destination D1 writes
        // under dest, so stored files appear in dest/X1.
        String s = "user.id=u1\n" + p + "name=M365\n" + p + "type=" + TYPE + "\n" + p + "workingDir=" + dir.resolve("work") + "\n"
            + p + "deselected.1=Office 365/Users/" + ANN + "/Outlook/Contact\n" + p + "app.clientId=client\n" + p + "app.refreshToken=" + token + "\n"
            + p + "app.user=admin@contoso.test\n" + p + "app.password=secret\n" + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n" + extra;
        // Sources are numbered from 1 in the order given.
        for (int i = 0; i < sources.length; i++)
        {
            s += p + "source." + (i + 1) + "=" + sources[i] + "\n";
        }
        Path file = dir.resolve("settings.properties");
        Files.writeString(file, s);
        return file;
    }

    private static List<String> files(Path root) throws Exception
    {
        // A missing root gives an empty list, so a restore that wrote nothing compares as empty
        // instead of throwing.
        if (!Files.exists(root))
        {
            return List.of();
        }
        try (Stream<Path> s = Files.walk(root))
        {
            // Sorting with forward slashes puts OneDrive before Outlook, and Calendar before Mail
            // before Task, which the index checks below rely on.
            return s.filter(Files::isRegularFile).map(f -> root.relativize(f).toString().replace('\\', '/')).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void backsUpAUsersMailboxAndOneDriveAndRestoresThem() throws Exception
    {
        // ann is selected as a member of Sales, through Sales East
        String sales = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Sales")).getString("id");
        String east = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Sales East")).getString("id");
        String annId = new JSONObject(new String(admin.get("/v1.0/users/" + ANN), StandardCharsets.UTF_8)).getString("id");
        // Sales holds Sales East and Sales East holds ANN, so selecting Sales reaches ANN only
        // through nested membership.
        admin.post("/v1.0/groups/" + sales + "/members/$ref", new JSONObject().put("@odata.id", m365.getEndpoint() + "/v1.0/directoryObjects/" + east));
        admin.post("/v1.0/groups/" + east + "/members/$ref", new JSONObject().put("@odata.id", m365.getEndpoint() + "/v1.0/directoryObjects/" + annId));
        Path settings = settings(TYPE, refreshToken, "Office 365/Users (Group)/Sales");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "--to=" + dir.resolve("restored")}));

        String user = "Office 365/Users/" + ANN + "/";
        List<String> restored = files(dir.resolve("restored"));
        // the contacts are deselected
        assertEquals(4, restored.size(), restored.toString());
        assertEquals(user + "OneDrive/Documents/notes.txt", restored.get(0));
        assertTrue(restored.get(1).startsWith(user + "Outlook/Calendar/Calendar/event-"), restored.toString());
        assertTrue(restored.get(2).startsWith(user + "Outlook/Mail/Inbox/message-"), restored.toString());
        assertTrue(restored.get(3).startsWith(user + "Outlook/Task/Errands/task-"), restored.toString());
        assertEquals("drive notes", Files.readString(dir.resolve("restored").resolve(restored.get(0))));
        assertTrue(Files.readString(dir.resolve("restored").resolve(restored.get(2))).contains("The plan for 2027."));

        // a second job stores none of the unchanged items again, a third only the changed file
        Thread.sleep(1100);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        // Two jobs give two index files, but the second stored nothing new, so blocks still has
        // one job folder.
        assertEquals(2, files(dir.resolve("dest/X1/index")).size());
        try (Stream<Path> jobs = Files.list(dir.resolve("dest/X1/blocks")))
        {
            assertEquals(1, jobs.count());
        }
        admin.call("PUT", "/v1.0/users/" + ANN + "/drive/root:/Documents/notes.txt:/content", "drive notes, 2");
        Thread.sleep(1100);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        List<String> indexes = files(dir.resolve("dest/X1/index"));
        // The third index in sorted order names the third job's blocks folder, which holds only
        // the changed OneDrive file.
        assertEquals(List.of(user + "OneDrive/Documents/notes.txt"), files(dir.resolve("dest/X1/blocks/" + indexes.get(2).replace(".json", ""))));
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "--to=" + dir.resolve("again")}));
        // Restoring after three jobs gives the same file list as the first restore, with the
        // newest content of the changed file.
        assertEquals(restored, files(dir.resolve("again")));
        assertEquals("drive notes, 2", Files.readString(dir.resolve("again").resolve(restored.get(0))));
    }

    @Test
    void restoresIntoAUserOnlyItsOwnItemsOnceAndAnotherUsersItemsByTheirPath() throws Exception
    {
        // every user of the tenant: the admin has no items, bob a message of his own
        String bob = "bob@contoso.test";
        admin.addUser(bob, "bob", "secret");
        String bobsInbox = admin.post("/v1.0/users/" + bob + "/mailFolders", new JSONObject().put("displayName", "Inbox")).getString("id");
        String mime = "Subject: Bob's\r\nContent-Type: text/plain\r\n\r\nBob's own.\r\n";
        admin.call("POST", "/v1.0/users/" + bob + "/mailFolders/" + bobsInbox + "/messages", Base64.getEncoder().encodeToString(mime.getBytes(StandardCharsets.UTF_8)));
        // The source is every user of the tenant, so ANN, the admin and the second user are all
        // backed up.
        Path settings = settings(TYPE, refreshToken, "Office 365/Users");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        // Changed after the backup, so the restore must bring the stored content back.
        admin.call("PUT", "/v1.0/users/" + ANN + "/drive/root:/Documents/notes.txt:/content", "changed");

        // ann's items into ann: what is still there is not added again, the changed file is replaced
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "Office 365/Users/" + ANN}));
        // Still one message after restoring into ANN, so an item already present is not added
        // again.
        assertEquals(1, json("/v1.0/users/" + ANN + "/mailFolders/" + inbox + "/messages/delta").getJSONArray("value").length());
        assertEquals(1, json("/v1.0/users/" + ANN + "/calendar/events").getJSONArray("value").length());
        // The changed drive file is replaced by the backed-up content.
        assertEquals("drive notes", new String(admin.get("/v1.0/users/" + ANN + "/drive/root:/Documents/notes.txt:/content"), StandardCharsets.UTF_8));

        // into bob: only bob's own items, none of ann's
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "Office 365/Users/" + bob}));
        JSONArray bobs = json("/v1.0/users/" + bob + "/mailFolders/" + bobsInbox + "/messages/delta").getJSONArray("value");
        assertEquals(1, bobs.length(), bobs.toString());
        assertEquals("Bob's", bobs.getJSONObject(0).getString("subject"));
        // Restoring into the second user without --from adds none of ANN's To Do lists.
        assertEquals(0, json("/v1.0/users/" + bob + "/todo/lists").getJSONArray("value").length());

        // ann's items into bob, selected by their path: his folders are made for them
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "Office 365/Users/" + bob, "--from=Office 365/Users/" + ANN}));
        // The second user's Inbox now holds his own message plus ANN's.
        assertEquals(2, json("/v1.0/users/" + bob + "/mailFolders/" + bobsInbox + "/messages/delta").getJSONArray("value").length());
        // ANN's To Do list is created in the second user under the same name.
        assertEquals("Errands", json("/v1.0/users/" + bob + "/todo/lists").getJSONArray("value").getJSONObject(0).getString("displayName"));
        assertEquals("drive notes", new String(admin.get("/v1.0/users/" + bob + "/drive/root:/Documents/notes.txt:/content"), StandardCharsets.UTF_8));
    }

    @Test
    void restoresContactsTasksAndEventsIntoAnotherUsersMailbox() throws Exception
    {
        // Repeats deselected.1 with a value that matches nothing, so the contacts are included in
        // this set.
        extra = "backupSet.X1.deselected.1=none\n";
        Path settings = settings(TYPE, refreshToken, "Office 365/Users/" + ANN + "/Outlook");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        admin.addUser("bob@contoso.test", "bob", "secret");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "Office 365/Users/bob@contoso.test", "--from=Office 365/Users/" + ANN}));

        String bob = "/v1.0/users/bob@contoso.test";
        // The target starts with no contact folders, so the first listed one is the restored
        // folder.
        JSONObject folder = json(bob + "/contactFolders").getJSONArray("value").getJSONObject(0);
        assertEquals("Family", folder.getString("displayName"));
        JSONArray contacts = json(bob + "/contactFolders/" + folder.getString("id") + "/contacts").getJSONArray("value");
        assertEquals(1, contacts.length(), contacts.toString());
        assertEquals("Bob Smith", contacts.getJSONObject(0).getString("displayName"));
        JSONObject list = json(bob + "/todo/lists").getJSONArray("value").getJSONObject(0);
        JSONArray tasks = json(bob + "/todo/lists/" + list.getString("id") + "/tasks").getJSONArray("value");
        assertEquals(1, tasks.length(), tasks.toString());
        assertEquals("Buy stamps", tasks.getJSONObject(0).getString("title"));
        JSONArray events = json(bob + "/calendar/events").getJSONArray("value");
        assertEquals(1, events.length(), events.toString());
        assertEquals("Dentist", events.getJSONObject(0).getString("subject"));
    }

    @Test
    void aThrottledBatchAnswerIsAskedForAgainUntilTheRetriesRunOut() throws Exception
    {
        Path settings = settings(TYPE, refreshToken, "Office 365/Users/" + ANN + "/Outlook/Calendar");
        // One throttled batch answer: the default retries cover it, and the event is stored.
        m365.throttleBatch(1);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        List<String> stored = files(dir.resolve("dest/X1/blocks"));
        assertEquals(1, stored.size(), stored.toString());
        assertTrue(Files.readString(dir.resolve("dest/X1/blocks").resolve(stored.get(0))).contains("Dentist"), stored.toString());

        // one retry allowed, the answer is throttled twice: the job fails
        int retries = com.ixdaria.restore.CloudManager.retryCount;
        // The static retry count is lowered to 1 and restored in finally so later tests see the
        // original value.
        com.ixdaria.restore.CloudManager.retryCount = 1;
        try
        {
            // Two throttled answers exceed the single allowed retry, so the job exits with 1.
            m365.throttleBatch(2);
            assertEquals(1, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        }
        finally
        {
            com.ixdaria.restore.CloudManager.retryCount = retries;
        }
    }

    private JSONObject json(String path) throws Exception
    {
        return new JSONObject(new String(admin.get(path), StandardCharsets.UTF_8));
    }

    @Test
    void aUserWithoutAOneDriveHasTheMailboxBackedUp() throws Exception
    {
        // an unlicensed user: Graph finds no drive
        admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", "cara@contoso.test").put("assignedLicenses", new JSONArray()));
        admin.post("/v1.0/users/cara@contoso.test/calendar/events", new JSONObject().put("subject", "Review"));
        assertEquals(0, runLicensed(new String[] {settings(TYPE, refreshToken, "Office 365/Users/cara@contoso.test").toString(), "backup", "M365"}));
        List<String> stored = files(dir.resolve("dest/X1/blocks"));
        assertEquals(1, stored.size(), stored.toString());
        // Only the calendar event is stored; the missing drive does not fail the job.
        assertTrue(stored.get(0).contains("/Office 365/Users/cara@contoso.test/Outlook/Calendar/Calendar/event-"), stored.toString());
    }

    @Test
    void onATrialEveryUserLeavesOutTheUnlicensedUsers() throws Exception
    {
        // the trial rule: a trial account's backup of every user skips the users without a licence
        admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", "cara@contoso.test").put("assignedLicenses", new JSONArray()));
        admin.post("/v1.0/users/cara@contoso.test/calendar/events", new JSONObject().put("subject", "Review"));
        // with no backup server to describe it the account is a trial: the test's user has the module only
        accountType = null;
        assertEquals(0, runLicensed(new String[] {settings(TYPE, refreshToken, "Office 365/Users").toString(), "backup", "M365"}));
        List<String> stored = files(dir.resolve("dest/X1/blocks"));
        assertTrue(stored.stream().anyMatch(f -> f.contains("/Office 365/Users/" + ANN + "/")), stored.toString());
        // Nothing of the unlicensed user is stored, while ANN's items are.
        assertTrue(stored.stream().noneMatch(f -> f.contains("cara@contoso.test")), stored.toString());
    }

    @Test
    void backsUpTheMessagesOfAUsersTeamsChats() throws Exception
    {
        String annId = new JSONObject(new String(admin.get("/v1.0/users/" + ANN), StandardCharsets.UTF_8)).getString("id");
        String chat = admin.post("/v1.0/chats", new JSONObject().put("members", new JSONArray().put(new JSONObject().put("userId", annId)))).getString("id");
        // A chat with no members, which ANN is not part of, so none of its content is stored.
        admin.post("/v1.0/chats", new JSONObject().put("members", new JSONArray()));
        String hello = admin.post("/v1.0/chats/" + chat + "/messages", new JSONObject().put("body", new JSONObject().put("content", "Hello Ann"))).getString("id");
        assertEquals(0, runLicensed(new String[] {settings(TYPE, refreshToken, "Office 365/Users/" + ANN + "/Teams Chat").toString(), "backup", "M365"}));
        List<String> stored = files(dir.resolve("dest/X1/blocks"));
        assertEquals(1, stored.size(), stored.toString());
        // Chat messages are stored under Teams Chat, then the chat id, then messages, then the
        // message id with .json.
        assertTrue(stored.get(0).endsWith("/Office 365/Users/" + ANN + "/Teams Chat/" + chat + "/messages/" + hello + ".json"), stored.toString());
        assertEquals("Hello Ann", new JSONObject(Files.readString(dir.resolve("dest/X1/blocks").resolve(stored.get(0)))).getJSONObject("body").getString("content"));
    }

    @Test
    void withoutTheModuleWithARefusedTokenOrOnAnotherSourceNothingIsStored() throws Exception
    {
        // Modules without the Office 365 type refuse the job.
        assertEquals(1, runLicensed(new String[] {settings("MySQL", refreshToken).toString(), "backup", "M365"}));
        // A token the server does not know fails the job.
        assertEquals(1, runLicensed(new String[] {settings(TYPE, "not-a-token").toString(), "backup", "M365"}));
        // a personal site with a mailbox in one set (the site alone is a sites set)
        assertEquals(1, runLicensed(new String[] {settings(TYPE, refreshToken, "Office 365/Users/" + ANN + "/Personal Site", "Office 365/Users/" + ANN + "/Outlook").toString(), "backup", "M365"}));
        // None of the three failed runs creates the set's folder in the destination.
        assertFalse(Files.exists(dir.resolve("dest/X1")));
    }

    @Test
    void exportsABusinessAccountsMessagesAndRestoresThemThroughAnImportSession() throws Exception
    {
        // With the business account type, messages are kept in the exported form.
        extra = "backupSet.X1.app.accountType=business\n";
        Path settings = settings(TYPE, refreshToken, "Office 365/Users/" + ANN + "/Outlook/Mail");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "--to=" + dir.resolve("restored")}));
        List<String> restored = files(dir.resolve("restored"));
        assertEquals(1, restored.size(), restored.toString());
        assertTrue(restored.get(0).startsWith("Office 365/Users/" + ANN + "/Outlook/Mail/Inbox/message-"), restored.toString());
        // kept in the service's export form
        String exported = Files.readString(dir.resolve("restored").resolve(restored.get(0))).trim();
        // The restored file is base64 of the exported message, so it is decoded before checking
        // its text.
        assertTrue(new String(Base64.getDecoder().decode(exported), StandardCharsets.UTF_8).contains("The plan for 2027."));

        // the message gone from the mailbox is imported again
        String id = json("/v1.0/users/" + ANN + "/mailFolders/" + inbox + "/messages/delta").getJSONArray("value").getJSONObject(0).getString("id");
        // Only the message is deleted; getResponseCode makes the request complete.
        admin.send("DELETE", "/v1.0/users/" + ANN + "/messages/" + id, "").getResponseCode();
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "Office 365/Users/" + ANN}));
        JSONObject messages = json("/v1.0/users/" + ANN + "/mailFolders/" + inbox + "/messages/delta");
        // Restoring into the same user imports the deleted message again, exactly once.
        assertEquals(1, messages.getJSONArray("value").length());
        assertEquals("Plan", messages.getJSONArray("value").getJSONObject(0).getString("subject"));
    }

    @Test
    void backsUpAGroupsMailboxAndAPublicFolderOverEwsAndRestoresThem() throws Exception
    {
        // The EWS endpoint property is cleared in finally, so it cannot leak into other tests.
        System.setProperty("com.ixdaria.exchange.ews.endpoint", m365.getEndpoint());
        try
        {
            CloudConfig config = new CloudConfig();
            String team = groupMailAndPublicFolder(config);
            String group = "Office 365/Groups/" + team + "/Outlook";
            // Selects the group as a whole and the Projects public folder.
            Path settings = settings(TYPE, refreshToken, "Office 365/Groups/" + team, "Office 365/Public Folders/Projects");
            assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
            assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "--to=" + dir.resolve("restored")}));
            List<String> restored = files(dir.resolve("restored"));
            assertEquals(2, restored.size(), restored.toString());
            assertTrue(restored.get(0).startsWith(group + "/Inbox/"), restored.toString());
            // The public folder item is restored under its subject, Kickoff.
            assertEquals("Office 365/Public Folders/Projects/Kickoff", restored.get(1));
            assertTrue(Files.readString(dir.resolve("restored").resolve(restored.get(1))).contains("Monday 9:00"));

            // into the tree, selected by their paths: each item goes to its own folder, where it is still found, so it is not made again
            assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "Office 365/Users/" + ANN, "--from=Office 365/Groups/" + team, "--from=Office 365/Public Folders"}));
            // A fresh sign-in gives the new manager its own authentication context.
            config.setAuthContext(new AuthContext(m365.signIn("admin@contoso.test")));
            ExchangeOnlineManager tree = new ExchangeOnlineManager(config, dir.toFile(), new OutputLog(System.err), new Executor(), new FileFactory(), false);
            try
            {
                // Still one item in the group's Inbox, so the restore did not make it again.
                assertEquals(1, count(tree.listDirectory(group + "/Inbox")));
                // The top level and Public Folders are listed and closed before Projects is
                // counted.
                tree.listDirectory("Office 365").close();
                tree.listEntries("Office 365/Public Folders", true, false, false, false, false, "*", false, null, null).close();
                assertEquals(1, count(tree.listDirectory("Office 365/Public Folders/Projects")));
            }
            finally
            {
                // Shutdown in finally runs even when a count assertion fails.
                tree.shutdown();
            }
        }
        finally
        {
            System.clearProperty("com.ixdaria.exchange.ews.endpoint");
        }
    }

    /** A team's group with a message in its mailbox's Inbox and a public folder "Projects" with one, written over EWS as the admin (config); the group's id. */
    private String groupMailAndPublicFolder(CloudConfig config) throws Exception
    {
        // resourceProvisioningOptions containing Team marks the group as a team's group.
        String team = admin.post("/v1.0/groups", new JSONObject().put("displayName", "Project X").put("mail", "projectx@contoso.test")
            .put("resourceProvisioningOptions", new JSONArray().put("Team"))).getString("id");
        config.setAuthContext(new AuthContext(m365.signIn("admin@contoso.test")));
        config.setUsername("admin@contoso.test");
        config.setPassword("secret");
        // Limits the manager to mail items.
        config.setObjectTypes(List.of("Mail"));
        ExchangeOnlineManager tree = new ExchangeOnlineManager(config, dir.toFile(), new OutputLog(System.err), new Executor(), new FileFactory(), false);
        try
        {
            write(tree, "Office 365/Groups/" + team + "/Outlook/Inbox", "Subject: Launch\r\n\r\nNext week.\r\n");
            // The top level is listed before the public folder is created.
            assertTrue(tree.listDirectory("Office 365").hasNext());
            // Projects is created before an item is written into it.
            tree.mkdirs("Office 365/Public Folders/Projects");
            write(tree, "Office 365/Public Folders/Projects", "Subject: Kickoff\r\n\r\nMonday 9:00\r\n");
        }
        finally
        {
            tree.shutdown();
        }
        return team;
    }

    @Test
    void theGroupsAndThePublicFoldersSelectedWholeAreListedOverEwsAndStored() throws Exception
    {
        System.setProperty("com.ixdaria.exchange.ews.endpoint", m365.getEndpoint());
        try
        {
            String team = groupMailAndPublicFolder(new CloudConfig());
            // The group is deselected by its id, so only the public folder item is stored.
            extra = "backupSet.X1.deselected.2=Office 365/Groups/" + team + "\n";
            assertEquals(0, runLicensed(new String[] {settings(TYPE, refreshToken, "Office 365/Groups", "Office 365/Public Folders").toString(), "backup", "M365"}));
            List<String> stored = files(dir.resolve("dest/X1/blocks"));
            assertEquals(1, stored.size(), stored.toString());
            assertTrue(stored.get(0).endsWith("/Office 365/Public Folders/Projects/Kickoff"), stored.toString());
            // the group no longer deselected, and beside a user: its mailbox is stored
            extra = "";
            Thread.sleep(1100);
            // With the deselection gone and ANN's Outlook added, the group's Inbox item is stored
            // as well.
            assertEquals(0, runLicensed(new String[] {settings(TYPE, refreshToken, "Office 365/Users/" + ANN + "/Outlook", "Office 365/Groups", "Office 365/Public Folders").toString(), "backup", "M365"}));
            assertTrue(files(dir.resolve("dest/X1/blocks")).stream().anyMatch(f -> f.contains("/Office 365/Groups/" + team + "/Outlook/Inbox/")), files(dir.resolve("dest/X1/blocks")).toString());
        }
        finally
        {
            System.clearProperty("com.ixdaria.exchange.ews.endpoint");
        }
    }

    @Test
    void backsUpAUsersArchiveMailboxOverEwsApartFromTheMailboxAndRestoresIt() throws Exception
    {
        System.setProperty("com.ixdaria.exchange.ews.endpoint", m365.getEndpoint());
        try
        {
            // a user with a mailbox address (her archive is hers)
            String cara = "cara@contoso.test";
            // A user with a mail address, so the archive belongs to her mailbox.
            admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", cara).put("mail", cara).put("displayName", "cara")
                .put("passwordProfile", new JSONObject().put("password", "secret")));
            String archive = "Office 365/Users/" + cara + "/Outlook (Archive)";
            CloudConfig config = new CloudConfig();
            config.setAuthContext(new AuthContext(m365.signIn("admin@contoso.test")));
            config.setUsername("admin@contoso.test");
            config.setPassword("secret");
            config.setObjectTypes(List.of("Mail"));
            // App authentication is turned on for the archive writes.
            config.setAppAuth(true);
            ExchangeOnlineManager tree = new ExchangeOnlineManager(config, dir.toFile(), new OutputLog(System.err), new Executor(), new FileFactory(), false);
            try
            {
                // Users are listed before the archive folder is made.
                tree.listDirectory("Office 365/Users").close();
                tree.mkdirs(archive + "/2025");
                write(tree, archive + "/2025", "Subject: Old plan\r\n\r\nThe plan for 2025.\r\n");
                // The archive holds one folder, 2025.
                assertEquals(1, count(tree.listDirectory(archive)));
            }
            finally
            {
                tree.shutdown();
            }
            Path settings = settings(TYPE, refreshToken, archive);
            assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
            List<String> stored = files(dir.resolve("dest/X1/blocks"));
            assertEquals(1, stored.size(), stored.toString());
            // Archive items are stored under the Outlook (Archive) path, apart from the mailbox.
            assertTrue(stored.get(0).contains("/" + archive + "/2025/"), stored.toString());
            assertTrue(Files.readString(dir.resolve("dest/X1/blocks").resolve(stored.get(0))).contains("The plan for 2025."));

            // restored into another user's archive: the item is made again in its folder there
            admin.post("/v1.0/users", new JSONObject().put("userPrincipalName", "dan@contoso.test").put("mail", "dan@contoso.test").put("displayName", "dan")
                .put("passwordProfile", new JSONObject().put("password", "secret")));
            // --from restores the archive into another user's archive.
            assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "Office 365/Users/dan@contoso.test", "--from=" + archive}));
            config.setAuthContext(new AuthContext(m365.signIn("admin@contoso.test")));
            tree = new ExchangeOnlineManager(config, dir.toFile(), new OutputLog(System.err), new Executor(), new FileFactory(), false);
            try
            {
                tree.listDirectory("Office 365/Users").close();
                // The target's archive gains the 2025 folder, which holds the single item.
                assertEquals(1, count(tree.listDirectory("Office 365/Users/dan@contoso.test/Outlook (Archive)")));
                assertEquals(1, count(tree.listDirectory("Office 365/Users/dan@contoso.test/Outlook (Archive)/2025")));
            }
            finally
            {
                tree.shutdown();
            }
        }
        finally
        {
            System.clearProperty("com.ixdaria.exchange.ews.endpoint");
        }
    }

    /**
     * Counts the items by advancing the request until hasNext is false; the request is not closed
     * here.
     */
    private static int count(ListRequest r)
    {
        int n = 0;
        for (; r.hasNext(); r.next()) n++;
        return n;
    }

    private static void write(ExchangeOnlineManager tree, String folder, String mime) throws Exception
    {
        // Every item is written under the same name, item.eml, into the given folder.
        try (OutputStream out = tree.getOutputStream(folder, "item.eml"))
        {
            out.write(mime.getBytes(StandardCharsets.UTF_8));
        }
    }
}
