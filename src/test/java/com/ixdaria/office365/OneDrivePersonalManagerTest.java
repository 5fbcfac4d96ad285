/*
 * Tests drive access through Microsoft Graph against a local server that each test starts and
 * closes. Each test registers two users and sets GraphRequest's endpoint property to that server;
 * stop clears it, because a system property is shared by the whole JVM. A FileSystemClient is
 * built either from Office365OneDrivePersonalManager for the signed-in user or from an anonymous
 * OneDriveBaseTask aimed at one tenant user's id. The tests cover uploads, paged listings and
 * downloads, that files stay in one drive, and the failures for no session, a refused token, a
 * closed task and a missing file.
 */
package com.ixdaria.office365;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.afc.util.Options;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

class OneDrivePersonalManagerTest
{
    /**
     * JUnit injects a new empty directory for each test, and the manager's constructor receives
     * it.
     */
    @TempDir
    File cfd;

    private M365Server m365;
    private M365Admin admin;

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        // This is set before any client is built, so that the requests of the code under test go
        // to the local server.
        System.setProperty(GraphRequest.ENDPOINT_PROPERTY, m365.getEndpoint());
        admin = new M365Admin(m365.getEndpoint());
        // A second user exists so the first test can show that uploads reach only the signed-in
        // user's drive.
        admin.call("POST", "/v1.0/users", "{\"userPrincipalName\":\"ann@contoso.test\"}");
        admin.call("POST", "/v1.0/users", "{\"userPrincipalName\":\"bob@contoso.test\"}");
    }

    @AfterEach
    void stop()
    {
        System.clearProperty(GraphRequest.ENDPOINT_PROPERTY);
        m365.close();
    }

    /**
     * The account in the settings never changes, so the cases differ only in the GraphContext,
     * that is, in the session token they carry.
     */
    private FileSystemClient drive(GraphContext context)
    {
        AccountSettings settings = new AccountSettings(new UserAccount("ann@contoso.test", "graph.microsoft.com"),
                "login.microsoftonline.com", "Files.ReadWrite");
        return new Office365OneDrivePersonalManager(settings, context, cfd, new Options(), null, null, false).getFileSystemClient();
    }

    private static InputStream text(String s)
    {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void uploadsListsAndDownloadsTheFilesOfTheSignedInUsersDrive() throws Exception
    {
        GraphContext context = new GraphContext(m365.signIn("ann@contoso.test"));
        // A page size of 2 forces the three entries of /Documents to be fetched over two pages.
        context.setPageSize(2);
        FileSystemClient drive = drive(context);

        drive.upload("/Documents/a.txt", text("alpha"));
        drive.upload("/Documents/b file.txt", text("old"));
        // This upload replaces the file at the same path: the listing later reports its size as 6,
        // the byte count of "bravo!", and not 3 for "old".
        drive.upload("/Documents/b file.txt", text("bravo!"));
        drive.upload("/Documents/c.txt", text("c"));
        // upload returns the entry of the stored item, and "top" is 3 bytes in UTF-8.
        assertEquals(3, drive.upload("/top.txt", text("top")).getSize());

        // The root holds the Documents folder and top.txt, and the folder comes first.
        List<ItemEntry> root = drive.list("/");
        assertEquals(2, root.size());
        assertTrue(root.get(0).isFolder());
        assertEquals("/Documents", root.get(0).getPath());

        // three entries over two pages of two
        List<ItemEntry> docs = drive.list("/Documents");
        assertEquals(List.of("/Documents/a.txt", "/Documents/b file.txt", "/Documents/c.txt"), docs.stream().map(ItemEntry::getPath).toList());
        assertEquals(6, docs.get(1).getSize());
        // The path is given without a leading slash and still opens the file.
        try (InputStream in = drive.open("Documents/b file.txt"))
        {
            assertEquals("bravo!", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // the files went to ann's drive, not to another user's
        String bobDrive = new JSONObject(new String(admin.get("/v1.0/users/bob@contoso.test/drive"), StandardCharsets.UTF_8)).getString("id");
        // The admin API reads the other user's drive root directly, and it must have no children.
        assertEquals(0, new JSONObject(new String(admin.get("/v1.0/drives/" + bobDrive + "/root/children"), StandardCharsets.UTF_8)).getJSONArray("value").length());
    }

    /** A tenant's user drive, through OneDriveBaseTask and OneDriveRequest (/v1.0/users/{id}). */
    @Test
    void aUserDriveOfTheTenantAndClosingTheTask() throws Exception
    {
        // The second user's object id becomes the user segment of the task's requests.
        String bobId = new JSONObject(new String(admin.get("/v1.0/users/bob@contoso.test"), StandardCharsets.UTF_8)).getString("id");
        OneDriveBaseTask task = new OneDriveBaseTask()
        {
            {
                credentials = new Credentials("app-token");
                graphContext = new GraphContext(null);
                initialize();
            }

            @Override
            protected String getServiceName()
            {
                return "M365 OneDrive";
            }

            @Override
            protected String getUserSegment()
            {
                return bobId;
            }
        };
        FileSystemClient drive = task.getFileSystemClient();
        drive.upload("/Reports/q1.txt", text("q1"));
        assertEquals("/Reports/q1.txt", drive.list("/Reports").get(0).getPath());

        // closing drops the token: the next call has to sign in again
        task.close(drive);
        // After close, the same client must sign in again rather than reuse the dropped token, so
        // the listing fails with AuthException.
        AuthException closed = assertThrows(AuthException.class, () -> drive.list("/Reports"));
        assertTrue(closed.getMessage().startsWith("Failed to access Microsoft 365"), closed.getMessage());
    }

    @Test
    void noSessionARefusedTokenAndAMissingFileFail() throws Exception
    {
        // A context with no token fails at the first call, and the message names the personal
        // OneDrive service.
        AuthException none = assertThrows(AuthException.class, () -> drive(new GraphContext(null)).list("/"));
        assertTrue(none.getMessage().startsWith("Failed to access Microsoft 365 OneDrive Personal"), none.getMessage());

        AuthException refused = assertThrows(AuthException.class, () -> drive(new GraphContext("unknown-token")).list("/"));
        // The server does not know this token, and its 401 status is kept on the exception.
        assertEquals(401, refused.getStatus());

        // With a valid session a missing file gives ServiceException with 404, not AuthException,
        // so callers can tell the two apart.
        ServiceException missing = assertThrows(ServiceException.class, () -> drive(new GraphContext(m365.signIn("ann@contoso.test"))).open("/missing.txt"));
        assertEquals(404, missing.getStatus());
    }
}
