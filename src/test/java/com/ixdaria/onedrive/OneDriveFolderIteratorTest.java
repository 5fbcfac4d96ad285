/*
 * Tests OneDriveFolderIterator against a local server that each test starts and closes. start
 * creates one user, reads that user's drive id and makes a Backup folder with a sub folder, and
 * upload puts files into Backup through the admin API. An iterator is made for a folder id and a
 * display path, and it gets an OneDriveManager through setCloudManager before hasNext or nextEntry
 * is called. The tests cover paged listing, stored names in the gzipped form, empty listings for a
 * missing folder, the refusal of other managers and an unreachable service.
 */
package com.ixdaria.onedrive;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

class OneDriveFolderIteratorTest
{
    private M365Server m365;
    private M365Admin admin;
    /**
     * These are filled by start and used by upload and the tests.
     */
    private String driveId, folderId;

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        admin = new M365Admin(m365.getEndpoint());
        String userId = admin.call("POST", "/v1.0/users", "{\"userPrincipalName\":\"ann@contoso.test\"}").getString("id");
        driveId = new JSONObject(new String(admin.get("/v1.0/users/" + userId + "/drive"), StandardCharsets.UTF_8)).getString("id");
        folderId = admin.call("POST", "/v1.0/drives/" + driveId + "/root/children", "{\"name\":\"Backup\",\"folder\":{}}").getString("id");
        // This sub folder makes every listing of Backup begin with one folder entry.
        admin.call("POST", "/v1.0/drives/" + driveId + "/items/" + folderId + "/children", "{\"name\":\"sub\",\"folder\":{}}");
    }

    private void upload(String name, String content) throws Exception
    {
        // A PUT to the path-addressed content of Backup creates or replaces the file, and its size
        // is the byte length of the content.
        admin.call("PUT", "/v1.0/drives/" + driveId + "/items/" + folderId + ":/" + name + ":/content", content);
    }

    @AfterEach
    void stop()
    {
        m365.close();
    }

    private static List<FileEntry> list(OneDriveFolderIterator it)
    {
        // hasNext is called before each nextEntry, so this drains the iterator in the order it
        // yields.
        List<FileEntry> entries = new ArrayList<>();
        while (it.hasNext()) entries.add(it.nextEntry());
        return entries;
    }

    @Test
    void listsAFolderPageByPage() throws Exception
    {
        // File i holds i bytes, so a size names its file: file4.txt is 4 bytes.
        for (int i = 1; i <= 4; i++) upload("file" + i + ".txt", "x".repeat(i));
        // A page size of 2 spreads the five entries over three pages.
        OneDriveManager manager = new OneDriveManager(m365.getEndpoint(), driveId, "token", 2);

        OneDriveFolderIterator it = OneDriveFolderIterator.create(folderId, "/Backup");
        it.setCloudManager(manager);
        List<FileEntry> entries = list(it);

        // Five is the sub folder plus the four files.
        assertEquals(5, entries.size());
        assertTrue(entries.get(0).isFolder());
        // getPath is on OneDriveFileEntry, and it joins the display path "/Backup" with the
        // child's name.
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
        // The root log4j level is shared by the JVM, and OFF silences all output while the listing
        // runs.
        Logger.getRootLogger().setLevel(org.apache.log4j.Level.OFF);
        List<FileEntry> entries = list(gz);
        // Index 0 is still the sub folder, so the two files follow at 1 and 2.
        assertEquals("notes.txt", entries.get(1).getName());
        // The stored name's hex parts come back as this size, 0x1f, and as the last-modified
        // value, 0x18c3.
        assertEquals(0x1f, entries.get(1).getSize());
        assertEquals(0x18c3, entries.get(1).getLastModified());
        assertEquals("plain.txt", entries.get(2).getName());

        // no folder id: an empty listing; a folder deleted meanwhile: an empty listing
        OneDriveFolderIterator none = OneDriveFolderIterator.create(null, "/x");
        // A null folder id lists nothing and raises no error.
        none.setCloudManager(manager);
        assertFalse(none.hasNext());
        OneDriveFolderIterator gone = OneDriveFolderIterator.create("no-such-folder", "/gone");
        gone.setCloudManager(manager);
        // An id the service does not find also gives an empty listing, not an exception.
        assertFalse(gone.hasNext());

        // a listing needs a OneDrive manager
        CloudManager other = new CloudManager()
        {
            public Logger getLogger()
            {
                return Logger.getRootLogger();
            }
        };
        // setCloudManager itself throws when the manager is not a OneDriveManager, before any
        // listing is tried.
        assertThrows(CloudException.class, () -> OneDriveFolderIterator.create(folderId, "/Backup").setCloudManager(other));
        // an unreachable service is not a missing folder: the listing fails
        OneDriveFolderIterator unreachable = OneDriveFolderIterator.create(folderId, "/Backup");
        // Nothing listens on port 1 of the loopback address, so the connection is refused.
        unreachable.setCloudManager(new OneDriveManager("http://127.0.0.1:1", driveId, "token", 10));
        // Unlike a missing folder, the failed connection surfaces from hasNext, and the message
        // names the folder path.
        RuntimeException e = assertThrows(RuntimeException.class, unreachable::hasNext);
        assertTrue(e.getMessage().contains("Failed in listing folder: /Backup"), e.getMessage());
    }
}
