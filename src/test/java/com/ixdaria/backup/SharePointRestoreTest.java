/*
 * Runs backups and then restores through LicensedUser.obcs against a local M365Server, and checks
 * the site or the output folder afterwards. Each test makes content on the server, backs it up,
 * then changes or deletes it before restoring, so a passing assertion can only come from the
 * restore. run rewrites settings.properties for set S1 with /sites/team as its only source before
 * every call and appends the given command and arguments after the settings path. The server, the
 * two system properties and the refresh token are made anew before each test and removed after it;
 * one test calls stop and start itself to restore into an empty tenant.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LicensedUser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.json.JSONObject;

import com.ixdaria.sharepoint.EntryReference;
import com.ixdaria.sharepoint.FileEntry;
import com.ixdaria.sharepoint.Node;
import com.ixdaria.sharepoint.ProxyConfig;
import com.ixdaria.sharepoint.RestoreFileRecord;
import com.ixdaria.sharepoint.SharePointRestClient;
import com.ixdaria.sharepoint.SharePointService;
import com.ixdaria.sharepoint.SharedBlockWriter;
import com.ixdaria.sharepoint.WorkflowDef2013;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;
import unnamed.obcs;

/**
 * A SharePoint Online set restored through the client's start (obcs restore &lt;site path&gt;):
 * SharePointOnlineRestoreCmd walks the site's lists in the backup job and puts their
 * items (with their attachments) and documents back on the site of the Microsoft 365 stand-in;
 * restored to a local folder (obcs restore &lt;folder&gt;), the documents and attachments are written
 * there through the command's file set, each list's items as a listing, and the site is left as it is.
 * The site's workflow definitions go back through SharePointWorkflowRestorer.
 */
class SharePointRestoreTest
{
    private static final String TYPE = "Office 365 Exchange Online";

    private M365Server m365;
    private String refreshToken;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        Files.createDirectories(dir.resolve("dest"));
        m365 = new M365Server();
        System.setProperty("com.ixdaria.office365.graph.endpoint", m365.getEndpoint());
        System.setProperty("com.ixdaria.onedrive.token.endpoint", m365.getEndpoint() + "/common/oauth2/v2.0/token");
        new M365Admin(m365.getEndpoint()).addUser("admin@contoso.test", "admin", "secret");
        refreshToken = m365.issueRefreshToken("admin@contoso.test");
    }

    @AfterEach
    void stop()
    {
        System.clearProperty("com.ixdaria.office365.graph.endpoint");
        System.clearProperty("com.ixdaria.onedrive.token.endpoint");
        m365.close();
    }

    /**
     * Returns the obcs exit code; the settings written are the same on every call, so backup and
     * restore read one set.
     */
    private int run(String... args) throws Exception
    {
        String p = "backupSet.S1.";
        Files.writeString(dir.resolve("settings.properties"), "user.id=u1\n" + p + "name=SPO\n" + p + "type=" + TYPE + "\n"
            + p + "workingDir=" + dir.resolve("work") + "\n" + p + "source.1=/sites/team\n" + p + "app.clientId=client\n" + p + "app.refreshToken=" + refreshToken + "\n"
            + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n");
        List<String> a = new ArrayList<>(List.of(dir.resolve("settings.properties").toString()));
        a.addAll(List.of(args));
        // The user is granted TYPE as its modules, the same string the set uses as its type.
        return LicensedUser.obcs(TYPE, a.toArray(new String[0]));
    }

    /**
     * Titles of the items in the Tasks list of the given site, in the order the server returns
     * them.
     */
    private List<String> titles(SharePointService service, String site) throws Exception
    {
        List<String> titles = new ArrayList<>();
        for (Object o : service.getListItems(site, "Tasks", null, null))
        {
            titles.add(((EntryReference) o).getString("Title"));
        }
        return titles;
    }

    @Test
    void restoresTheSitesListsAndItems() throws Exception
    {
        SharePointService service = new SharePointService(new SharePointRestClient("token", dir.toFile()), new ProxyConfig(3, 10), m365.getEndpoint());
        String team = m365.getEndpoint() + "/sites/team";
        Node list = service.createList(team, Map.of("Title", "Tasks", "BaseTemplate", 100), null);
        int plan = service.createListItem(team, list, null, Map.of("Title", "Plan"), null, null).getInt("Id");
        service.createListItemAttachment(team, "Tasks", plan, "notes.txt", new java.io.ByteArrayInputStream("the notes".getBytes()), null);
        service.createFile(team, "/sites/team/Shared Documents/report.txt", new java.io.ByteArrayInputStream("the report".getBytes()), true, null, null);
        // After the backup the title is changed, the document deleted and the attachment removed,
        // so each must come back from the job.
        assertEquals(0, run("backup", "SPO"));
        service.setListItemFieldValues(team, list, plan, Map.of("Title", "Changed"), null);
        service.deleteFile(team, "/sites/team/Shared Documents/report.txt", null);
        service.deleteListItemAttachment(team, "Tasks", plan, "notes.txt", null);

        assertEquals(0, run("restore", "SPO", "/sites/team"));
        assertEquals(List.of("Plan"), titles(service, team));
        assertEquals("the report", new String(service.getFileStream(team, "/sites/team/Shared Documents/report.txt", null).readAllBytes()));
        // The attachment is read with getListItemAttachmentStream of a new SharePointRestClient,
        // since SharePointService is not used for this read.
        assertEquals("the notes", new String(new SharePointRestClient("token", dir.toFile()).getListItemAttachmentStream(team, "Tasks", plan, "notes.txt", null).readAllBytes()));
    }

    @Test
    void restoresDocumentsAndAttachmentsToALocalFolder() throws Exception
    {
        SharePointService service = new SharePointService(new SharePointRestClient("token", dir.toFile()), new ProxyConfig(3, 10), m365.getEndpoint());
        String team = m365.getEndpoint() + "/sites/team";
        Node list = service.createList(team, Map.of("Title", "Tasks", "BaseTemplate", 100), null);
        int plan = service.createListItem(team, list, null, Map.of("Title", "Plan"), null, null).getInt("Id");
        service.createListItemAttachment(team, "Tasks", plan, "notes.txt", new java.io.ByteArrayInputStream("the notes".getBytes()), null);
        service.createFile(team, "/sites/team/Shared Documents/report.txt", new java.io.ByteArrayInputStream("the report".getBytes()), true, null, null);
        // A workflow definition is saved too, to check below that it yields no item listing in the
        // folder.
        new SharePointRestClient("token", dir.toFile()).saveWorkflowDefinition(team, new JSONObject().put("DisplayName", "Approval").put("Xaml", "<Activity/>"), null);
        assertEquals(0, run("backup", "SPO"));
        service.setListItemFieldValues(team, list, plan, Map.of("Title", "Changed"), null);

        Path out = Files.createDirectories(dir.resolve("out"));
        // --to sends the restore to the local folder and leaves the site alone; the last assertion
        // sees the title still changed.
        assertEquals(0, run("restore", "SPO", "--to=" + out));
        // Documents land under the site's path in a folder named Documents, attachments in a
        // folder named after their list.
        assertEquals("the report", Files.readString(out.resolve("sites/team/Documents/report.txt")));
        assertEquals("the notes", Files.readString(out.resolve("sites/team/Tasks/notes.txt")));
        List<String> listing = Files.readAllLines(out.resolve("sites/team/Tasks.csv"));
        // The listing is a CSV whose header ends in Title and whose row ends in the item's title.
        assertTrue(listing.get(0).endsWith(",Title") && listing.get(1).endsWith(",Plan"), listing.toString());
        assertTrue(!Files.exists(out.resolve("sites/team/Approval.csv")), "a workflow has no item listing");
        assertEquals(List.of("Changed"), titles(service, team));
    }

    @Test
    void anItemIsRestoredAlone() throws Exception
    {
        SharePointService service = new SharePointService(new SharePointRestClient("token", dir.toFile()), new ProxyConfig(3, 10), m365.getEndpoint());
        String team = m365.getEndpoint() + "/sites/team";
        Node list = service.createList(team, Map.of("Title", "Tasks", "BaseTemplate", 100), null);
        int plan = service.createListItem(team, list, null, Map.of("Title", "Plan"), null, null).getInt("Id");
        int build = service.createListItem(team, list, null, Map.of("Title", "Build"), null, null).getInt("Id");
        assertEquals(0, run("backup", "SPO"));
        service.setListItemFieldValues(team, list, plan, Map.of("Title", "Plan 2"), null);
        service.setListItemFieldValues(team, list, build, Map.of("Title", "Build 2"), null);

        // The path names one item by its {LI} Id, so only that item is set back and the other
        // keeps its changed title.
        assertEquals(0, run("restore", "SPO", "/sites/team/{L}Tasks/{LI}" + plan));
        assertEquals(List.of("Plan", "Build 2"), titles(service, team));
    }

    @Test
    void restoresTheSitesWorkflowDefinitions() throws Exception
    {
        SharePointRestClient api = new SharePointRestClient("token", dir.toFile());
        String team = m365.getEndpoint() + "/sites/team";
        // saveWorkflowDefinition returns the definition's id, used below to change and then read
        // the same definition.
        String approval = api.saveWorkflowDefinition(team, new JSONObject().put("DisplayName", "Approval").put("Xaml", "<Activity>v1</Activity>"), null);
        api.publishWorkflowDefinition(team, approval, null);
        api.saveWorkflowDefinition(team, new JSONObject().put("DisplayName", "Review").put("Xaml", "<Activity>review</Activity>"), null);
        assertEquals(0, run("backup", "SPO"));
        // Saving with the Id changes the stored Xaml to v2 after the backup.
        api.saveWorkflowDefinition(team, new JSONObject().put("Id", approval).put("DisplayName", "Approval").put("Xaml", "<Activity>v2</Activity>"), null);

        assertEquals(0, run("restore", "SPO", "/sites/team"));
        WorkflowDef2013 restored = (WorkflowDef2013) api.getWorkflowDefinition(team, approval, null);
        assertEquals("<Activity>v1</Activity>", restored.getString("Xaml"));
        // The restored definition also keeps its published state.
        assertTrue(restored.isPublished());

        // a site that lost its definitions: the one selected is made again as it was, unpublished
        stop();
        // stop then start gives a new server with no definitions and a new refresh token; team is
        // taken again from the new server's endpoint.
        start();
        team = m365.getEndpoint() + "/sites/team";
        // {W} selects one workflow definition by its display name, so Approval is not made again.
        assertEquals(0, run("restore", "SPO", "/sites/team/{W}Review"));
        List<?> definitions = new SharePointRestClient("token", dir.toFile()).getWorkflowDefinitions(team, null, null);
        assertEquals(1, definitions.size());
        WorkflowDef2013 review = (WorkflowDef2013) definitions.get(0);
        assertEquals(List.of("Review", "<Activity>review</Activity>", false), List.of(review.getName(), review.getString("Xaml"), review.isPublished()));
    }

    @Test
    void anEntryNotInTheJobIsRefused() throws Exception
    {
        SharePointService service = new SharePointService(new SharePointRestClient("token", dir.toFile()), new ProxyConfig(3, 10), m365.getEndpoint());
        service.createList(m365.getEndpoint() + "/sites/team", Map.of("Title", "Tasks", "BaseTemplate", 100), null);
        assertEquals(0, run("backup", "SPO"));

        // System.err is swapped for a buffer to read the error message, and put back in finally
        // even when the assertion fails.
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream text = new java.io.ByteArrayOutputStream();
        System.setErr(new java.io.PrintStream(text, true));
        try
        {
            // Notes was never made, so the job has no such entry and the restore exits with 1.
            assertEquals(1, run("restore", "SPO", "/sites/team/{L}Notes"));
        }
        finally
        {
            System.setErr(err);
        }
        assertTrue(text.toString().startsWith("Wrong parameter: /sites/team/{L}Notes"), text.toString());
    }

    @Test
    void aStoredFileOfMoreThanFourGigabytesIsNotReadAsASmallerOne()
    {
        // 4 GB and 10 bytes: cut to an int, the whole-file request would read 10 bytes
        FileEntry file = new FileEntry(new RestoreFileRecord("/sites/team/{L}Documents/disk.vhd", "F", "FILE", false, Map.of("Size", Long.toString((4L << 30) + 10))));
        // The size goes in as the text of (4L << 30) + 10, which is 4294967306; as an int that
        // would be 10, so getChunk is expected to throw ArithmeticException instead.
        assertThrows(ArithmeticException.class, () -> new SharedBlockWriter(null, null, file).getChunk());
    }
}
