/*
 * Uses OneDriveManager against the drive of a local M365Server: it logs in with a refresh token
 * issued by that server, then writes, lists, reads, moves and deletes files under a bucket folder.
 * Both the graph endpoint property and the TokenManager endpoint property are set before any login
 * and cleared afterwards. login() builds a CloudConfig from the bucket name, the first client id
 * and the token, and each manager gets its own work directory. names() drains an iterator, closes
 * it, and sorts the names so that the assertions do not depend on the server's listing order.
 */
package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.afc.util.Options;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * A OneDrive destination written, listed, read, moved and cleared through OneDriveManager (its
 * login, token manager, cache and upload task) against the drive of the Microsoft 365 stand-in.
 */
class OneDriveManagerTest
{
    private M365Server m365;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        JSONObject user = new JSONObject().put("userPrincipalName", "ann@contoso.test").put("displayName", "Ann");
        assertEquals(201, new M365Admin(m365.getEndpoint()).send("POST", "/v1.0/users", user.toString()).getResponseCode());
        System.setProperty("com.ixdaria.office365.graph.endpoint", m365.getEndpoint());
        // Token refreshes go to the server's OAuth token path, so a token from issueRefreshToken
        // is accepted and any other token is not.
        System.setProperty(TokenManager.ENDPOINT_PROPERTY, m365.getEndpoint() + "/common/oauth2/v2.0/token");
    }

    @AfterEach
    void stop()
    {
        System.clearProperty("com.ixdaria.office365.graph.endpoint");
        System.clearProperty(TokenManager.ENDPOINT_PROPERTY);
        m365.close();
    }

    private OneDriveManager login(String refreshToken) throws Exception
    {
        return login(refreshToken, "Backup");
    }

    private OneDriveManager login(String refreshToken, String bucket) throws Exception
    {
        // The first entry of the client id list is used, with "OneDrive" as the provider and the
        // bucket as the top folder for every path.
        CloudConfig config = new CloudConfig("OneDrive", bucket, OneDriveSettings.ONEDRIVE_IXDARIA_CLIENT_ID.get(0), refreshToken);
        return new OneDriveManager(config, dir.toFile(), new Options(), new BackupLogger(), null);
    }

    @Test
    void writesListsReadsMovesAndDeletesFiles() throws Exception
    {
        String token = m365.issueRefreshToken("ann@contoso.test");
        OneDriveManager manager = login(token);
        try (OutputStream out = manager.getOutputStream("set1/files", "a.txt"))
        {
            out.write("hello drive".getBytes(StandardCharsets.UTF_8));
        }
        // Closing the stream in the try block completes the upload, so the file is visible
        // straight away.
        assertTrue(manager.isFile("set1/files", "a.txt"));
        assertEquals(List.of("a.txt"), names(manager.listFolder("set1/files")));

        // The destination folder "set1/old" does not exist beforehand; the move goes through even
        // so.
        assertTrue(manager.renameTo("set1/files", "a.txt", "set1/old", "b.txt"));
        assertFalse(manager.exists("set1/files", "a.txt"));

        // a second login finds the bucket and lists the drive afresh, two folders down
        OneDriveManager again = login(token);
        // The second manager finds the same bucket folder rather than making a new one, so the
        // inbox ids match.
        assertEquals(manager.getInboxId(), again.getInboxId());
        assertEquals(List.of("b.txt"), names(again.listFolder("set1/old")));
        try (InputStream in = again.openInputStream("set1/old", "b.txt"))
        {
            assertEquals("hello drive", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // The folder still holds b.txt, so the move is refused.
        assertFalse(again.renameTo("set1", "old", "set1", "older"), "a folder with files in it is not moved");
        assertFalse(again.delete("set1", "old"), "nor deleted");
        assertTrue(again.delete("set1/old", "b.txt"));
        assertFalse(again.delete("set1/old", "b.txt"));
        // Once b.txt is deleted the folder is empty and can be moved.
        assertTrue(again.renameTo("set1", "old", "set1", "older"));
        // "files" is still listed after its only file was moved out, so a move does not delete the
        // emptied source folder.
        assertEquals(List.of("files", "older"), names(again.listFolder("set1")));
    }

    @Test
    void aDeletedPathIsFreeForAnotherThread() throws Exception
    {
        OneDriveManager manager = login(m365.issueRefreshToken("ann@contoso.test"));
        // A stream that is closed without any writes still creates an empty file.
        manager.getOutputStream("set1", "a.txt").close();
        assertTrue(manager.delete("set1", "a.txt"));
        // The same path is recreated, so the second delete has a file to remove.
        manager.getOutputStream("set1", "a.txt").close();
        // the first delete has ended, so a delete on another thread does not wait for it
        assertTrue(assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> manager.delete("set1", "a.txt")));
    }

    @Test
    void keepsItsFilesInTheAppsOwnFolderWithTheAppRoot() throws Exception
    {
        String token = m365.issueRefreshToken("ann@contoso.test");
        // Bucket "$AppRoot" keeps the files in the app's own folder instead of under a bucket
        // folder of that name.
        OneDriveManager appRoot = login(token, "$AppRoot");
        try (OutputStream out = appRoot.getOutputStream("set1", "a.txt"))
        {
            out.write("in the app folder".getBytes(StandardCharsets.UTF_8));
        }
        // A manager with bucket "Apps" finds that same file under "app/set1".
        assertEquals(List.of("a.txt"), names(login(token, "Apps").listFolder("app/set1")));
    }

    @Test
    void refusesWritesPastTheDrivesQuota() throws Exception
    {
        OneDriveManager manager = login(m365.issueRefreshToken("ann@contoso.test"));
        // The quota is set after login, so the login itself is not affected by it.
        m365.setDriveQuota("ann@contoso.test", 4);
        OutputStream out = manager.getOutputStream("", "big.txt");
        out.write("more than four bytes".getBytes(StandardCharsets.UTF_8));
        // The 20 written bytes exceed the 4-byte quota, and the refusal comes from close, which
        // sends the data, not from write.
        assertThrows(java.io.IOException.class, out::close);
        m365.setDriveQuota("ann@contoso.test", 0);
        // With a quota of zero, creating a folder fails with ObsAccessException instead of an
        // IOException.
        assertThrows(ObsAccessException.class, () -> manager.mkdirs("set2"));
    }

    @Test
    void refusesAnUnknownRefreshToken()
    {
        // An unknown refresh token fails during construction with CloudInitException.
        assertThrows(CloudInitException.class, () -> login("not-a-token"));
    }

    private static List<String> names(FolderIterator it)
    {
        List<String> list = new ArrayList<>();
        while (it.hasNext())
        {
            list.add(((FileAttribute) it.next()).getName());
        }
        // The iterator is closed once it has been drained.
        it.close();
        // sort(null) uses the natural String order, e.g. "files" before "older".
        list.sort(null);
        return list;
    }
}
