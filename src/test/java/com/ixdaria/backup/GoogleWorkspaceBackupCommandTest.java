/*
 * Runs the Google Workspace set through obcs inside this JVM, against a stub Google server started
 * for each test; the stub's address reaches the client through a system property. Each test seeds
 * the stub through its REST endpoints (post, patch, mail, file) and writes a settings file with
 * settings(), which also records the modules that runLicensed() grants. It then runs backup or
 * restore and inspects the data under dest/G1/blocks/<job>/<path> and the index files under
 * dest/G1/index. Because settings() sets the modules, it must run before runLicensed() in every
 * test.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LicensedUser;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.gdrive.GoogleDriveServer;
import unnamed.obcs;

/**
 * A Google Workspace set through the client's start (obcs backup, then obcs restore): a user's
 * Gmail messages and Drive files are read through the GoogleWorkspaceBackup job from the
 * Google stand-in and stored in the destination; a later job stores only what changed and drops
 * what the source no longer has; the set is restored to a folder.
 */
class GoogleWorkspaceBackupCommandTest
{
    /**
     * Serves both as the set type and as the module list that settings() normally grants.
     */
    private static final String TYPE = "Google Workspace";
    /**
     * The mailbox the refresh token signs in as; stored paths fall under Google
     * Workspace/Users/<this address>.
     */
    private static final String ANN = "ann@example.test";

    private GoogleDriveServer google;
    /**
     * Used only to seed and change the stub; the client under test makes its own connections.
     */
    private final HttpClient http = HttpClient.newHttpClient();

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        Files.createDirectories(dir.resolve("dest"));
        google = new GoogleDriveServer();
        // The obcs run inside this JVM sees the property. stop() clears it so that no later test
        // points at a closed server.
        System.setProperty("com.ixdaria.google.api.endpoint", google.getRootUrl());
    }

    @AfterEach
    void stop()
    {
        System.clearProperty("com.ixdaria.google.api.endpoint");
        google.close();
    }

    private JSONObject post(String path, JSONObject body) throws Exception
    {
        HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(google.getRootUrl() + path))
            .POST(HttpRequest.BodyPublishers.ofString(body.toString())).header("Content-Type", "application/json").build(), HttpResponse.BodyHandlers.ofString());
        // The stub's JSON reply, from which callers take the id or resource name created.
        return new JSONObject(r.body());
    }

    private void patch(String path, JSONObject body) throws Exception
    {
        // The reply is not read, so a failed patch shows up only as wrong data in later checks.
        http.send(HttpRequest.newBuilder(URI.create(google.getRootUrl() + path)).method("PATCH", HttpRequest.BodyPublishers.ofString(body.toString()))
            .header("Content-Type", "application/json").build(), HttpResponse.BodyHandlers.ofString());
    }

    private String mail(String subject) throws Exception
    {
        String mime = "Subject: " + subject + "\r\nContent-Type: text/plain\r\n\r\nAbout " + subject + ".\r\n";
        // Gmail's raw field takes the whole MIME message in URL-safe Base64. The id returned names
        // the stored .eml file.
        return post("gmail/v1/users/" + ANN + "/messages", new JSONObject().put("raw",
            Base64.getUrlEncoder().encodeToString(mime.getBytes(StandardCharsets.UTF_8)))).getString("id");
    }

    private void file(String parent, String name, String content) throws Exception
    {
        String boundary = "b0undary";
        // A multipart/related upload: a JSON part with the name and parent folder id, then the
        // text content. Each part opens with --boundary, and the whole body closes with
        // --boundary--.
        String body = "--" + boundary + "\r\nContent-Type: application/json\r\n\r\n"
            + new JSONObject().put("name", name).put("parents", new org.json.JSONArray().put(parent)) + "\r\n--" + boundary
            + "\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n";
        http.send(HttpRequest.newBuilder(URI.create(google.getRootUrl() + "upload/drive/v3/files?uploadType=multipart"))
            .POST(HttpRequest.BodyPublishers.ofString(body)).header("Content-Type", "multipart/related; boundary=" + boundary).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Set by settings() and read by runLicensed(), so every run uses the modules of the settings
     * file written last.
     */
    private String modules;

    /** obcs as a user made here whose backup server granted it the modules of the settings last written. */
    private int runLicensed(String... args) throws Exception
    {
        // Runs in this JVM, so the endpoint property and a replaced System.err reach it.
        return LicensedUser.obcs(modules, args);
    }

    private Path settings(String modules, String... sources) throws Exception
    {
        this.modules = modules;
        String p = "backupSet.G1.";
        // The stub issues the refresh token for ANN, so the set signs in as that user.
        String s = "user.id=u1\n" + p + "name=GWS\n" + p + "type=" + TYPE + "\n" + p + "workingDir=" + dir.resolve("work") + "\n"
            + p + "app.clientId=client\n" + p + "app.clientSecret=secret\n" + p + "app.refreshToken=" + google.issueRefreshToken(ANN) + "\n"
            + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n";
        // Sources are numbered from 1 in the order given.
        for (int i = 0; i < sources.length; i++)
        {
            s += p + "source." + (i + 1) + "=" + sources[i] + "\n";
        }
        Path file = dir.resolve("settings.properties");
        // Each call rewrites the same settings file.
        Files.writeString(file, s);
        return file;
    }

    private static List<String> files(Path root) throws Exception
    {
        // A folder not yet made, as when a job stored nothing, gives an empty list instead of an
        // exception from Files.walk.
        if (!Files.exists(root))
        {
            return List.of();
        }
        try (Stream<Path> s = Files.walk(root))
        {
            // Sorted, so index files come in name order and the first stored path yields the job
            // folder.
            return s.filter(Files::isRegularFile).map(f -> root.relativize(f).toString().replace('\\', '/')).sorted().collect(Collectors.toList());
        }
    }

    @Test
    void backsUpAUsersGmailAndDriveAndLaterOnlyWhatChanged() throws Exception
    {
        String plan = mail("Plan");
        String lunch = mail("Lunch");
        String docs = post("drive/v3/files", new JSONObject().put("name", "Docs").put("mimeType", "application/vnd.google-apps.folder")).getString("id");
        file(docs, "notes.txt", "drive notes");
        // The user as a whole is the only source.
        Path settings = settings(TYPE, "Google Workspace/Users/" + ANN);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        String user = "Google Workspace/Users/" + ANN + "/";
        // the job's data: <top>/<set>/blocks/<job>/<path>
        List<String> stored = files(dir.resolve("dest/G1/blocks"));
        // Four files: two messages, notes.txt, and a lists.order for Tasks, which is written even
        // though no task list was made.
        assertEquals(4, stored.size(), stored.toString());
        // The job folder is the text up to and including the first '/', shared by all four paths.
        String job = stored.get(0).substring(0, stored.get(0).indexOf('/') + 1);
        assertEquals(List.of(job + user + "Drive/Docs/notes.txt", job + user + "Gmail/" + lunch + ".eml", job + user + "Gmail/" + plan + ".eml",
            job + user + "Tasks/lists.order").stream().sorted().collect(Collectors.toList()), stored);
        assertEquals("drive notes", Files.readString(dir.resolve("dest/G1/blocks").resolve(job + user + "Drive/Docs/notes.txt")));
        assertTrue(Files.readString(dir.resolve("dest/G1/blocks").resolve(job + user + "Gmail/" + plan + ".eml")).contains("About Plan."));

        // the next job: one message deleted, one new; the file is unchanged (carried, not stored again)
        http.send(HttpRequest.newBuilder(URI.create(google.getRootUrl() + "gmail/v1/users/" + ANN + "/messages/" + lunch)).DELETE().build(), HttpResponse.BodyHandlers.ofString());
        String news = mail("News");
        // Waits over a second, so the second job starts in a later second than the first.
        Thread.sleep(1100);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        stored = files(dir.resolve("dest/G1/blocks"));
        // Five, not six: only the new message is stored. The deleted message's data stays from the
        // first job, and notes.txt and lists.order are not stored again.
        assertEquals(5, stored.size(), stored.toString());
        assertTrue(stored.stream().anyMatch(f -> !f.startsWith(job) && f.endsWith(user + "Gmail/" + news + ".eml")), stored.toString());
        List<String> indexes = files(dir.resolve("dest/G1/index"));
        // One index file per job; in name order, the second belongs to the later job.
        assertEquals(2, indexes.size());
        String last = Files.readString(dir.resolve("dest/G1/index").resolve(indexes.get(1)));
        assertTrue(last.contains(news + ".eml") && last.contains(plan + ".eml") && last.contains("notes.txt"), last);
        // The later index no longer lists the deleted message.
        assertFalse(last.contains(lunch), last);

        // restored as of the last job
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "GWS", "--to=" + dir.resolve("restored")}));
        // Restore follows the last index: there is no Lunch message, and lists.order comes back
        // with the rest.
        assertEquals(List.of(user + "Drive/Docs/notes.txt", user + "Gmail/" + news + ".eml", user + "Gmail/" + plan + ".eml", user + "Tasks/lists.order").stream().sorted()
            .collect(Collectors.toList()), files(dir.resolve("restored")));
        assertEquals("drive notes", Files.readString(dir.resolve("restored").resolve(user + "Drive/Docs/notes.txt")));
    }

    @Test
    void aNativeSpreadsheetIsBackedUpAsItsExport() throws Exception
    {
        // A spreadsheet-type file uploaded with text content. The test expects that text, stored
        // under the bare name Budget with no extension added.
        String body = "--b\r\nContent-Type: application/json\r\n\r\n" + new JSONObject().put("name", "Budget").put("mimeType", "application/vnd.google-apps.spreadsheet")
            + "\r\n--b\r\nContent-Type: text/plain\r\n\r\nbudget sheet\r\n--b--\r\n";
        http.send(HttpRequest.newBuilder(URI.create(google.getRootUrl() + "upload/drive/v3/files?uploadType=multipart"))
            .POST(HttpRequest.BodyPublishers.ofString(body)).header("Content-Type", "multipart/related; boundary=b").build(), HttpResponse.BodyHandlers.ofString());
        Path settings = settings(TYPE, "Google Workspace/Users/" + ANN + "/Drive");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        List<String> stored = files(dir.resolve("dest/G1/blocks"));
        // Drive is the only source, so nothing else is stored.
        assertEquals(1, stored.size(), stored.toString());
        assertTrue(stored.get(0).endsWith("Google Workspace/Users/" + ANN + "/Drive/Budget"), stored.toString());
        assertEquals("budget sheet", Files.readString(dir.resolve("dest/G1/blocks").resolve(stored.get(0))));
    }

    @Test
    void backsUpTaskListsWithTheOrderOfTheirTasks() throws Exception
    {
        // One list with two tasks, Buy stamps created first.
        String errands = post("tasks/v1/users/@me/lists", new JSONObject().put("title", "Errands")).getString("id");
        String stamps = post("tasks/v1/lists/" + errands + "/tasks", new JSONObject().put("title", "Buy stamps")).getString("id");
        String call = post("tasks/v1/lists/" + errands + "/tasks", new JSONObject().put("title", "Call Bob")).getString("id");
        Path settings = settings(TYPE, "Google Workspace/Users/" + ANN + "/Tasks");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        String tasks = "Google Workspace/Users/" + ANN + "/Tasks/";
        List<String> stored = files(dir.resolve("dest/G1/blocks"));
        // Four files: each task's .json, the list's tasks.order and lists.order.
        assertEquals(4, stored.size(), stored.toString());
        String job = stored.get(0).substring(0, stored.get(0).indexOf('/') + 1);
        Path blocks = dir.resolve("dest/G1/blocks").resolve(job);
        assertTrue(Files.readString(blocks.resolve(tasks + "Errands/" + stamps + ".json")).contains("Buy stamps"));
        // a new task goes first
        assertEquals(call + "\n" + stamps + "\n", Files.readString(blocks.resolve(tasks + "Errands/tasks.order")));
        // lists.order holds one list id per line.
        assertEquals(errands + "\n", Files.readString(blocks.resolve(tasks + "lists.order")));

        // a new task: it and the new order are stored, the unchanged list order is not
        String letter = post("tasks/v1/lists/" + errands + "/tasks", new JSONObject().put("title", "Post letter")).getString("id");
        Thread.sleep(1100);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        List<String> second = new java.util.ArrayList<>(files(dir.resolve("dest/G1/blocks")));
        // Leaves only what the second job added, by taking away the first job's paths.
        second.removeAll(stored);
        // Two files: the new task's .json and Errands/tasks.order again, now listing letter, call,
        // stamps.
        assertEquals(2, second.size(), second.toString());
        String job2 = second.get(0).substring(0, second.get(0).indexOf('/') + 1);
        assertEquals(letter + "\n" + call + "\n" + stamps + "\n", Files.readString(dir.resolve("dest/G1/blocks").resolve(job2 + tasks + "Errands/tasks.order")));
    }

    @Test
    void backsUpContactsAndChatsWithTheirPhotosAndAttachments() throws Exception
    {
        // The resource name has the form people/<id>; the id names the contact's files.
        String bob = post("v1/people:createContact", new JSONObject().put("names", new org.json.JSONArray().put(new JSONObject().put("displayName", "Bob Smith"))))
            .getString("resourceName");
        String photo = Base64.getEncoder().encodeToString("JPEG-1".getBytes(StandardCharsets.UTF_8));
        patch("v1/" + bob + ":updateContactPhoto", new JSONObject().put("photoBytes", photo));
        String team = post("v1/spaces", new JSONObject().put("displayName", "Team").put("spaceType", "SPACE")).getString("name");
        // The reference returned is what the message's attachment points to.
        String ref = google.addChatMedia("PDF-1".getBytes(StandardCharsets.UTF_8));
        String msg = post("v1/" + team + "/messages", new JSONObject().put("text", "See the plan").put("attachment", new org.json.JSONArray().put(
            new JSONObject().put("contentName", "plan.pdf").put("attachmentDataRef", new JSONObject().put("resourceName", ref))))).getString("name");
        Path settings = settings(TYPE, "Google Workspace/Users/" + ANN + "/Contacts", "Google Workspace/Users/" + ANN + "/Chat");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        String contacts = "Google Workspace/Users/" + ANN + "/Contacts/" + bob.substring("people/".length());
        List<String> stored = files(dir.resolve("dest/G1/blocks"));
        // Message files are named by the last segment of the message's resource name, under the
        // space's display name Team, in the first job's folder.
        String chat = stored.get(0).substring(0, stored.get(0).indexOf('/') + 1) + "Google Workspace/Users/" + ANN + "/Chat/Team/" + msg.substring(msg.lastIndexOf('/') + 1);
        // Takes the two chat files out of the list, and both must have been there.
        assertTrue(stored.remove(chat + ".json") && stored.remove(chat + "-plan.pdf"), stored.toString());
        assertEquals("PDF-1", Files.readString(dir.resolve("dest/G1/blocks").resolve(chat + "-plan.pdf")));
        assertEquals(2, stored.size(), stored.toString());
        Path blocks = dir.resolve("dest/G1/blocks");
        // Of the two contact files left, in sorted order, the photo comes first.
        assertTrue(stored.get(0).endsWith(contacts + ".jpg"), stored.toString());
        assertEquals("JPEG-1", Files.readString(blocks.resolve(stored.get(0))));
        // The other file holds the contact record with its display name.
        assertTrue(Files.readString(blocks.resolve(stored.get(1))).contains("Bob Smith"), stored.toString());

        // a new photo (a new url) is stored again
        patch("v1/" + bob + ":updateContactPhoto", new JSONObject().put("photoBytes", Base64.getEncoder().encodeToString("JPEG-2".getBytes(StandardCharsets.UTF_8))));
        Thread.sleep(1100);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        List<String> second = new java.util.ArrayList<>(files(blocks));
        // Removes every remaining first-job path. The chat files were already taken out of stored,
        // so they are removed here by name.
        second.removeAll(stored);
        second.remove(chat + ".json");
        second.remove(chat + "-plan.pdf");
        // The new photo bytes are stored again in the second job.
        assertTrue(second.stream().anyMatch(f -> f.endsWith(contacts + ".jpg")), second.toString());
        assertEquals("JPEG-2", Files.readString(blocks.resolve(second.stream().filter(f -> f.endsWith(".jpg")).findFirst().get())));
    }

    @Test
    void everyUserOfTheDomainButWhatIsDeselected() throws Exception
    {
        for (String u : new String[] {ANN, "bob@example.test", "cy@example.test"})
        {
            // Three users in the stub's directory; the set signs in as ANN only.
            post("admin/directory/v1/users", new JSONObject().put("primaryEmail", u).put("name", new JSONObject().put("fullName", u)));
        }
        String plan = mail("Plan");
        // The Users node as the source, so every user of the domain is taken.
        Path settings = settings(TYPE, "Google Workspace/Users");
        String priv = post("drive/v3/files", new JSONObject().put("name", "Private").put("mimeType", "application/vnd.google-apps.folder")).getString("id");
        file(priv, "diary.txt", "dear diary");
        // A file in the Drive root, which stays selected.
        file("root", "public.txt", "hello");
        // Appends two deselections: the whole second user and ANN's Private folder.
        Files.writeString(settings, Files.readString(settings) + "backupSet.G1.deselected.1=Google Workspace/Users/bob@example.test\n"
            + "backupSet.G1.deselected.2=Google Workspace/Users/" + ANN + "/Drive/Private\n");
        // a user other than the signed-in account is reported, and nothing of the account is stored as theirs
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream was = System.err;
        // Captures standard error of the in-process run to check what is reported. finally
        // restores the old stream even when the assertion fails.
        System.setErr(new java.io.PrintStream(out, true, "UTF-8"));
        try
        {
            // The third user is neither deselected nor reachable, so the job ends with exit code
            // 1, yet ANN's data is still stored.
            assertEquals(1, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        }
        finally
        {
            System.setErr(was);
        }
        List<String> stored = files(dir.resolve("dest/G1/blocks"));
        assertTrue(stored.stream().anyMatch(f -> f.endsWith(ANN + "/Gmail/" + plan + ".eml")), stored.toString());
        assertTrue(out.toString().contains("cy@example.test: not reachable with the set's sign-in (" + ANN + ")"), out.toString());
        assertFalse(stored.stream().anyMatch(f -> f.contains("bob@") || f.contains("cy@") || f.contains(ANN + "/Drive/Private")), stored.toString());
        // The root file lands directly under Drive.
        assertTrue(stored.stream().anyMatch(f -> f.endsWith(ANN + "/Drive/public.txt")), stored.toString());
    }

    @Test
    void aRateLimitIsWaitedOutButARefusalFailsTheJob() throws Exception
    {
        String plan = mail("Plan");
        Path settings = settings(TYPE, "Google Workspace/Users/" + ANN + "/Gmail");
        // The stub fails Gmail twice with status 429, too many requests. The job still exits 0 and
        // stores the message.
        google.failGmail(2, 429);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        assertTrue(files(dir.resolve("dest/G1/blocks")).stream().anyMatch(f -> f.endsWith(plan + ".eml")));

        mail("Lunch");
        // One failure with 403, forbidden: the job exits 1 and Lunch is not stored.
        google.failGmail(1, 403);
        Thread.sleep(1100);
        assertEquals(1, runLicensed(new String[] {settings.toString(), "backup", "GWS"}));
        // Still only the first job's message file.
        assertEquals(1, files(dir.resolve("dest/G1/blocks")).size());
        // a folder that could not be read loses none of its items
        List<String> indexes = files(dir.resolve("dest/G1/index"));
        assertTrue(Files.readString(dir.resolve("dest/G1/index").resolve(indexes.get(indexes.size() - 1))).contains(plan + ".eml"));
    }

    @Test
    void withoutTheModuleOrOnAnotherSourceNothingIsStored() throws Exception
    {
        mail("Plan");
        // The settings grant only MySQL, so the module this set needs is missing.
        assertEquals(1, runLicensed(new String[] {settings("MySQL", "Google Workspace/Users/" + ANN).toString(), "backup", "GWS"}));
        // With Calendar as the source, the run also fails.
        assertEquals(1, runLicensed(new String[] {settings(TYPE, "Google Workspace/Users/" + ANN + "/Calendar").toString(), "backup", "GWS"}));
        // Neither run wrote an index.
        assertFalse(Files.exists(dir.resolve("dest/G1/index")));
    }
}
