package com.ixdaria.onedrive;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.m365.M365Server;

class OneDriveFolderIteratorTest
{
    private M365Server m365;
    private String driveId, folderId;

    private JSONObject send(String method, String path, String body) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection) new URL(m365.getEndpoint() + path).openConnection();
        con.setRequestMethod(method);
        con.setDoOutput(true);
        con.setRequestProperty("Authorization", "Bearer admin");
        try (OutputStream out = con.getOutputStream())
        {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(con.getResponseCode() < 300, path);
        return new JSONObject(new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        String userId = send("POST", "/v1.0/users", "{\"userPrincipalName\":\"ann@contoso.test\"}").getString("id");
        driveId = new JSONObject(new String(get("/v1.0/users/" + userId + "/drive"), StandardCharsets.UTF_8)).getString("id");
        folderId = send("POST", "/v1.0/drives/" + driveId + "/root/children", "{\"name\":\"Backup\",\"folder\":{}}").getString("id");
        send("POST", "/v1.0/drives/" + driveId + "/items/" + folderId + "/children", "{\"name\":\"sub\",\"folder\":{}}");
    }

    private byte[] get(String path) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection) new URL(m365.getEndpoint() + path).openConnection();
        con.setRequestProperty("Authorization", "Bearer admin");
        return con.getInputStream().readAllBytes();
    }

    private void upload(String name, String content) throws Exception
    {
        send("PUT", "/v1.0/drives/" + driveId + "/items/" + folderId + ":/" + name + ":/content", content);
    }

    @AfterEach
    void stop()
    {
        m365.close();
    }

    private static List<FileEntry> list(OneDriveFolderIterator it)
    {
        List<FileEntry> entries = new ArrayList<>();
        while (it.hasNext()) entries.add(it.nextEntry());
        return entries;
    }

    @Test
    void listsAFolderPageByPage() throws Exception
    {
        for (int i = 1; i <= 4; i++) upload("file" + i + ".txt", "x".repeat(i));
        OneDriveManager manager = new OneDriveManager(m365.getEndpoint(), driveId, "token", 2);

        OneDriveFolderIterator it = OneDriveFolderIterator.create(folderId, "/Backup");
        it.setCloudManager(manager);
        List<FileEntry> entries = list(it);

        assertEquals(5, entries.size());
        assertTrue(entries.get(0).isFolder());
        assertEquals("/Backup/sub", ((OneDriveFileEntry) entries.get(0)).getPath());
        assertEquals("file4.txt", entries.get(4).getName());
        assertEquals(4, entries.get(4).getSize());
    }

    @Test
    void gzippedNamesAndFailuresOfTheListing() throws Exception
    {
        upload("notes.txt.1f.18c3.x", "stored");
        upload("plain.txt", "stored");
        OneDriveManager manager = new OneDriveManager(m365.getEndpoint(), driveId, "token", 10);

        // in a gzipped listing a stored name gives the name, size and time it encodes;
        // a name not in that form is kept as it is
        OneDriveFolderIterator gz = new OneDriveFolderIterator(folderId, "/Backup", false, true, false);
        gz.setCloudManager(manager);
        Logger.getRootLogger().setLevel(org.apache.log4j.Level.OFF);
        List<FileEntry> entries = list(gz);
        assertEquals("notes.txt", entries.get(1).getName());
        assertEquals(0x1f, entries.get(1).getSize());
        assertEquals(0x18c3, entries.get(1).getLastModified());
        assertEquals("plain.txt", entries.get(2).getName());

        // no folder id: an empty listing; a folder deleted meanwhile: an empty listing
        OneDriveFolderIterator none = OneDriveFolderIterator.create(null, "/x");
        none.setCloudManager(manager);
        assertFalse(none.hasNext());
        OneDriveFolderIterator gone = OneDriveFolderIterator.create("no-such-folder", "/gone");
        gone.setCloudManager(manager);
        assertFalse(gone.hasNext());

        // a listing needs a OneDrive manager
        CloudManager other = new CloudManager()
        {
            public Logger getLogger()
            {
                return Logger.getRootLogger();
            }
        };
        assertThrows(CloudException.class, () -> OneDriveFolderIterator.create(folderId, "/Backup").setCloudManager(other));
        // an unreachable service is not a missing folder: the listing fails
        OneDriveFolderIterator unreachable = OneDriveFolderIterator.create(folderId, "/Backup");
        unreachable.setCloudManager(new OneDriveManager("http://127.0.0.1:1", driveId, "token", 10));
        RuntimeException e = assertThrows(RuntimeException.class, unreachable::hasNext);
        assertTrue(e.getMessage().contains("Failed in listing folder: /Backup"), e.getMessage());
    }
}
