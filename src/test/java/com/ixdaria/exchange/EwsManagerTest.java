/*
 * Each test starts a fresh test server with one user and sets up folders and items directly
 * through ExchangeService. It then works on them through an EwsManager built by connect and checks
 * the results with listChildren, exists and openInputStream. Paths are folder names joined by
 * slashes under Inbox, and items are addressed by the names listChildren returns. The tests cover
 * reading and writing back an item, moving it, deleting items and folders, acting for another
 * user's mailbox and refusing a wrong password.
 */
package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * A mailbox's folders and items listed, read and written back through EwsManager (its
 * folder cache, tasks and upload pipe) against the EWS side of the Microsoft 365 stand-in.
 */
class EwsManagerTest
{
    private M365Server m365;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        // A new server and user for every test, so folders made in one test never reach the next.
        m365 = new M365Server();
        new M365Admin(m365.getEndpoint()).addUser("ann@contoso.test", "Ann", "secret");
        // The endpoint property is cleared in stop so it does not carry over into other tests.
        System.setProperty(ExchangeService.ENDPOINT_PROPERTY, m365.getEndpoint());
    }

    @AfterEach
    void stop()
    {
        System.clearProperty(ExchangeService.ENDPOINT_PROPERTY);
        m365.close();
    }

    private EwsManager connect(String password) throws Exception
    {
        // A mail-only account. The manager connects while it is being built, which is why a wrong
        // password already fails in connect.
        AccessInfo account = new AccessInfo("ann@contoso.test", password, null, Arrays.asList("Mail"), null, null, false, false);
        // The null after the account means no other mailbox is acted for; the temporary folder is
        // passed as the manager's local folder.
        return new EwsManager("mail.contoso.test", ExchangeVersion.EXCHANGE_2013, account, null, dir.toFile(), new Options(),
            new BackupLogger(), null, null, false);
    }

    @Test
    void listsReadsAndWritesBackAMailboxItem() throws Exception
    {
        ExchangeService setup = new ExchangeService("https://mail.contoso.test/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        FolderId projects = setup.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
        String mime = "Subject: Plan\r\nFrom: bob@contoso.test\r\nTo: ann@contoso.test\r\n\r\nThe plan for 2027.\r\n";
        // One MIME message is created in the new folder, so the folder holds exactly one item.
        setup.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), projects));

        EwsManager manager = connect("secret");
        // The listing flags are the same in every test; Projects shows up as a child of Inbox.
        assertTrue(names(manager.listChildren("Inbox", false, true, true)).contains("Projects"));
        List items = names(manager.listChildren("Inbox/Projects", false, true, true));
        assertEquals(1, items.size());
        byte[] content;
        // The item's name is taken from the listing because it is not known beforehand.
        try (InputStream in = manager.openInputStream("Inbox/Projects", (String) items.get(0)))
        {
            content = in.readAllBytes();
        }
        assertTrue(new String(content, StandardCharsets.UTF_8).contains("The plan for 2027."));

        // written back into a folder that is not there yet, with the original item's id kept on it
        try (OutputStream out = manager.getOutputStream("Inbox/Restored", "Plan", new OutputOptions(null, "original-1", null)))
        {
            out.write(content);
        }
        // The write created the Restored folder with one item in it.
        List restored = names(manager.listChildren("Inbox/Restored", false, true, true));
        assertEquals(1, restored.size());
        ExchangeAttribute fa = (ExchangeAttribute) manager.getFileAttribute("Inbox/Restored", (String) restored.get(0));
        // The ID given in OutputOptions is stored as a property on the new item and read back
        // through the service by the item's ID.
        assertEquals("original-1", EwsManager.getPropertyValue(manager.getService().getItem(fa.getItemId(), EwsManager.PROPERTY_TAG)));
        try (InputStream in = manager.openInputStream("Inbox/Restored", (String) restored.get(0)))
        {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("The plan for 2027."));
        }
        assertFalse(manager.exists("Inbox", "Missing"));
    }

    @Test
    void movesAnItemAndDeletesNoFolderThatHoldsItems() throws Exception
    {
        ExchangeService setup = new ExchangeService("https://mail.contoso.test/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        FolderId projects = setup.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
        String mime = "Subject: Plan\r\nFrom: bob@contoso.test\r\nTo: ann@contoso.test\r\n\r\nThe plan for 2027.\r\n";
        setup.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), projects));

        EwsManager manager = connect("secret");
        String item = (String) names(manager.listChildren("Inbox/Projects", false, true, true)).get(0);
        // Moving into a folder that did not exist yet creates that folder and leaves the source
        // folder empty.
        assertTrue(manager.renameTo("Inbox/Projects", item, "Inbox/Archive", item));
        assertEquals(0, names(manager.listChildren("Inbox/Projects", false, true, true)).size());
        assertTrue(manager.exists("Inbox/Archive", item));

        // A folder that holds an item is not deleted, and delete returns false; once the folder is
        // empty, delete succeeds.
        assertFalse(manager.delete("Inbox", "Archive"));
        assertTrue(manager.delete("Inbox/Archive", item));
        assertFalse(manager.exists("Inbox/Archive", item));
        assertTrue(manager.delete("Inbox", "Projects"));
        assertFalse(manager.exists("Inbox", "Projects"));
    }

    @Test
    void aFolderEmptiedOfItsSubFolderAndItemIsDeleted() throws Exception
    {
        ExchangeService setup = new ExchangeService("https://mail.contoso.test/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        FolderId projects = setup.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
        setup.createFolder(new ExchangeFolder("Old", "IPF.Note"), projects);
        String mime = "Subject: Plan\r\nFrom: bob@contoso.test\r\nTo: ann@contoso.test\r\n\r\nThe plan for 2027.\r\n";
        setup.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), projects));

        EwsManager manager = connect("secret");
        List children = names(manager.listChildren("Inbox/Projects", false, true, true));
        assertEquals(2, children.size());
        // Removing the subfolder's name leaves the item's name as the only entry.
        children.remove("Old");
        assertTrue(manager.delete("Inbox/Projects", "Old"));
        assertTrue(manager.delete("Inbox/Projects", (String) children.get(0)));

        // the folder's cached counts are back at zero, so the now empty folder is deleted
        assertTrue(manager.delete("Inbox", "Projects"));
        assertFalse(manager.exists("Inbox", "Projects"));
    }

    @Test
    void aFolderDeleteRefusedForItsItemsLeavesTheFolderFreeForAnotherThread() throws Exception
    {
        ExchangeService setup = new ExchangeService("https://mail.contoso.test/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        FolderId projects = setup.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
        String mime = "Subject: Plan\r\nFrom: bob@contoso.test\r\nTo: ann@contoso.test\r\n\r\nThe plan for 2027.\r\n";
        setup.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), projects));

        EwsManager manager = connect("secret");
        String item = (String) names(manager.listChildren("Inbox/Projects", false, true, true)).get(0);
        // The refused delete must not leave the folder held, or the later delete would block.
        assertFalse(manager.delete("Inbox", "Projects"));
        assertTrue(manager.delete("Inbox/Projects", item));

        // assertTimeoutPreemptively runs the delete on another thread and fails it after 30
        // seconds, so a lingering hold shows up as a timeout.
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(30), () -> manager.delete("Inbox", "Projects")));
        assertFalse(manager.exists("Inbox", "Projects"));
    }

    @Test
    void listsTheMailboxOfTheUserItActsFor() throws Exception
    {
        new M365Admin(m365.getEndpoint()).addUser("bob@contoso.test", "Bob", "secret2");
        // The second user's Inbox gets a folder that the first user's Inbox lacks.
        new ExchangeService("https://mail.contoso.test/ews/Exchange.asmx", "bob@contoso.test", "secret2", "test", 10000)
            .createFolder(new ExchangeFolder("Invoices", "IPF.Note"), MailboxFolderType.INBOX);

        AccessInfo account = new AccessInfo("ann@contoso.test", "secret", null, Arrays.asList("Mail"), null, null, false, false);
        // The fourth argument names the mailbox to act for, so the listing shows the second user's
        // Inbox with only its one folder.
        EwsManager manager = new EwsManager("mail.contoso.test", ExchangeVersion.EXCHANGE_2013, account, "bob@contoso.test",
            dir.toFile(), new Options(), new BackupLogger(), null, null, false);
        assertEquals(Arrays.asList("Invoices"), names(manager.listChildren("Inbox", false, true, true)));
    }

    @Test
    void refusesAWrongPassword()
    {
        // The wrong password fails while the manager is being built.
        assertThrows(ExchangeConnectException.class, () -> connect("wrong"));
    }

    /**
     * Drains the iterator into a list of attribute names, in the order they are returned.
     */
    private static List names(FolderIterator it)
    {
        List names = new ArrayList();
        while (it.hasNext())
        {
            names.add(((FileAttribute) it.next()).getName());
        }
        return names;
    }
}
