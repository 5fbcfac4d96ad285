/*
 * Lists folders and items in a mailbox, reads items, writes items and deletes folders through
 * ExchangeManager and ExchangeFileSystem. Paths take the form service root, then mailbox, then
 * folder chain. In each test a separate ExchangeService first writes folders and MIME items
 * directly to the local M365Server. A manager built from AccessInfo then works on those folders
 * and items by path. Every test gets a fresh server with one user and sets the ExchangeService
 * endpoint property. The @TempDir serves as the manager's work directory. names() collects the
 * display names from a FolderIterator in the order it returns them.
 */
package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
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
import com.ixdaria.restore.LoginFailedException;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * A mailbox's folders and items listed, and an item read, through ExchangeManager (its cache,
 * retry runner and folder iterator) against the EWS side of the Microsoft 365 stand-in.
 */
class ExchangeManagerTest
{
    /**
     * A fresh server per test, so the folders created in one test are absent from the next.
     */
    private M365Server m365;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        new M365Admin(m365.getEndpoint()).addUser("ann@contoso.test", "Ann", "secret");
        // Set before any ExchangeService or manager is built, so that their requests go to the
        // local server.
        System.setProperty(ExchangeService.ENDPOINT_PROPERTY, m365.getEndpoint());
    }

    @AfterEach
    void stop()
    {
        System.clearProperty(ExchangeService.ENDPOINT_PROPERTY);
        // Clear the property before closing the server, so nothing later picks up the endpoint of
        // a server that has been shut down.
        m365.close();
    }

    @Test
    void listsFoldersAndItemsAndReadsAnItem() throws Exception
    {
        // The setup service works with the same credentials the manager uses later, so both see
        // the same mailbox.
        ExchangeService setup = new ExchangeService("https://outlook.office365.com/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        // createFolder takes a well-known folder as the parent here and returns the new folder's
        // id, which the item upload below needs.
        FolderId projects = setup.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
        String mime = "Subject: Plan\r\nFrom: bob@contoso.test\r\nTo: ann@contoso.test\r\n\r\nThe plan for 2027.\r\n";
        setup.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), projects));

        // Only the Mail service is listed; the last flag is false, whereas the test that browses
        // every mailbox passes true.
        AccessInfo config = new AccessInfo("ann@contoso.test", "secret", null, Arrays.asList("Mail"), null, null, false, false);
        // Building the manager signs in, so a bad login would fail here, as refusesAWrongPassword
        // shows.
        ExchangeManager manager = new ExchangeManager(config, dir.toFile(), new Options(), new BackupLogger(), null);

        // The path is service root, then mailbox name, then folder display names; every later path
        // in this test is built on it.
        String inbox = "Office 365 Exchange Online/ann@contoso.test/Inbox";
        assertTrue(names(manager.listChildren(inbox, false, true, true)).contains("Projects"));
        List items = names(manager.listChildren(inbox + "/Projects", false, true, true));
        assertEquals(1, items.size());

        // The item's name is chosen by the manager, not taken from the MIME text, so it is read
        // from the listing rather than written out.
        String item = (String) items.get(0);
        assertTrue(manager.exists(inbox + "/Projects", item));
        try (InputStream in = manager.openInputStream(inbox + "/Projects", item))
        {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("The plan for 2027."));
        }
        // A name that is not in the folder gives false rather than an exception.
        assertFalse(manager.exists(inbox, "Missing"));
    }

    @Test
    void listsEveryMailboxAndAnotherUsersInboxUnderTheExchangeRoot() throws Exception
    {
        // A second user whose folders the first user's file system will browse.
        new M365Admin(m365.getEndpoint()).addUser("bob@contoso.test", "Bob", "secret2");
        ExchangeService setup = new ExchangeService("https://outlook.office365.com/ews/Exchange.asmx", "bob@contoso.test", "secret2", "test", 10000);
        FolderId invoices = setup.createFolder(new ExchangeFolder("Invoices", "IPF.Note"), MailboxFolderType.INBOX);
        // A folder two levels below the inbox, so the listing below has to go past the first
        // folder of another user's mailbox.
        FolderId year = setup.createFolder(new ExchangeFolder("2026", "IPF.Note"), invoices);
        String mime = "Subject: Invoice 7\r\nFrom: ann@contoso.test\r\nTo: bob@contoso.test\r\n\r\nInvoice 7 is paid.\r\n";
        setup.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), year));

        AccessInfo config = new AccessInfo("ann@contoso.test", "secret", null, Arrays.asList("Mail"), null, null, false, true);
        ExchangeFileSystem fs = new ExchangeFileSystem(config, dir.toFile(), new Options(), new BackupLogger(), null);

        // The empty path lists only the service root.
        assertEquals(Arrays.asList("Office 365 Exchange Online"), names(fs.listFolder("")));
        List mailboxes = names(fs.listChildren("Office 365 Exchange Online", false, true, true));
        assertTrue(mailboxes.containsAll(Arrays.asList("ann@contoso.test", "bob@contoso.test")), mailboxes.toString());
        // The other user's inbox holds only the folder created above, and it is reached by path
        // under the root.
        assertEquals(Arrays.asList("Invoices"), names(fs.listChildren("Office 365 Exchange Online/bob@contoso.test/Inbox", false, true, true)));

        // below the first folder of another user's mailbox: the paths there are mailbox-relative
        String invoicesPath = "Office 365 Exchange Online/bob@contoso.test/Inbox/Invoices";
        // Paths below another user's first folder are handed on mailbox-relative, as the comment
        // above says; a listing one level down checks that.
        assertEquals(Arrays.asList("2026"), names(fs.listChildren(invoicesPath, false, true, true)));
        List items = names(fs.listChildren(invoicesPath + "/2026", false, true, true));
        assertEquals(1, items.size());
        try (InputStream in = fs.openInputStream(invoicesPath + "/2026", (String) items.get(0)))
        {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Invoice 7 is paid."));
        }
    }

    @Test
    void restoresAnItemIntoAFolder() throws Exception
    {
        ExchangeService setup = new ExchangeService("https://outlook.office365.com/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        // Only the target folder is made ahead of time; the item itself arrives through the
        // manager.
        setup.createFolder(new ExchangeFolder("Restored", "IPF.Note"), MailboxFolderType.INBOX);
        AccessInfo config = new AccessInfo("ann@contoso.test", "secret", null, Arrays.asList("Mail"), null, null, false, false);
        ExchangeManager manager = new ExchangeManager(config, dir.toFile(), new Options(), new BackupLogger(), null);

        String folder = "Office 365 Exchange Online/ann@contoso.test/Inbox/Restored";
        String mime = "Subject: Back again\r\nFrom: bob@contoso.test\r\nTo: ann@contoso.test\r\n\r\nRestored body.\r\n";
        // The try-with-resources block closes the stream before the folder is listed, so the write
        // has finished by the time the listing runs.
        try (java.io.OutputStream out = manager.getOutputStream(folder, "item.eml"))
        {
            out.write(mime.getBytes(StandardCharsets.UTF_8));
        }
        // A new manager with its own cache lists the folder, so the restored item is seen as the
        // server holds it, not as the writing manager recorded it.
        List items = names(new ExchangeManager(config, dir.toFile(), new Options(), new BackupLogger(), null).listChildren(folder, false, true, true));
        assertEquals(1, items.size());
        // The first manager can still read the item by the name the fresh listing gave.
        try (InputStream in = manager.openInputStream(folder, (String) items.get(0)))
        {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Restored body."));
        }
    }

    @Test
    void aDeletedFoldersPathIsFreeForAnotherThread() throws Exception
    {
        ExchangeService setup = new ExchangeService("https://outlook.office365.com/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        FolderId projects = setup.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
        setup.createFolder(new ExchangeFolder("Old", "IPF.Note"), projects);
        AccessInfo config = new AccessInfo("ann@contoso.test", "secret", null, Arrays.asList("Mail"), null, null, false, false);
        ExchangeManager manager = new ExchangeManager(config, dir.toFile(), new Options(), new BackupLogger(), null);
        String folder = "Office 365 Exchange Online/ann@contoso.test/Inbox/Projects";
        // The first delete runs to completion on the test thread.
        assertTrue(manager.delete(folder, "Old"));
        // A folder with the same name is created again at the same path, so the second delete has
        // something to remove.
        setup.createFolder(new ExchangeFolder("Old", "IPF.Note"), projects);
        // Clearing the cache makes the next delete look the path up again and find the new folder,
        // instead of using the id of the folder that was deleted.
        manager.clearCache();
        // the first delete has ended, so a delete on another thread does not wait for it
        assertTrue(assertTimeoutPreemptively(java.time.Duration.ofSeconds(20), () -> manager.delete(folder, "Old")));
    }

    @Test
    void refusesAWrongPassword()
    {
        AccessInfo config = new AccessInfo("ann@contoso.test", "wrong", null, Arrays.asList("Mail"), null, null, false, false);
        // The constructor signs in, so a wrong password fails at construction with
        // LoginFailedException.
        assertThrows(LoginFailedException.class, () -> new ExchangeManager(config, dir.toFile(), new Options(), new BackupLogger(), null));
    }

    /**
     * Each element is cast to FileAttribute; listing order is kept, so the equality checks above
     * that use lists rely on single-element results.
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
