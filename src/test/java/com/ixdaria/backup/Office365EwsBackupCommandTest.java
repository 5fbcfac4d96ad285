/*
 * Drives a Microsoft 365 mailbox set end to end over EWS. start() launches a local M365Server,
 * points ExchangeService at it through a system property, creates three users and seeds one
 * message in a Projects folder under ann's Inbox. Each test writes a settings file with
 * settings(), which also records the module list that runLicensed() grants. The test then runs
 * obcs backup and restore and checks what landed in a mailbox or on disk. The endpoint and
 * folder-cache properties are JVM-wide, so stop() clears both and closes the server after every
 * test.
 */
package com.ixdaria.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LicensedUser;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.afc.util.Options;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.exchange.AccessInfo;
import com.ixdaria.exchange.CreateItemRequest;
import com.ixdaria.exchange.ExchangeAttribute;
import com.ixdaria.exchange.ExchangeFileSystem;
import com.ixdaria.exchange.ExchangeFolder;
import com.ixdaria.exchange.ExchangeMessageAttribute;
import com.ixdaria.exchange.ExchangeService;
import com.ixdaria.exchange.FileAttribute;
import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.MailboxFolderType;
import com.ixdaria.exchange.StreamWrapper;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;
import unnamed.obcs;

/**
 * A Microsoft 365 set read over EWS (exchangeServerMailMode=EWS) through the client's start: obcs
 * backup runs Office365ExchangeOnlineBackupMgr, whose ExchangeFileSystem reaches the
 * selected mailboxes of the organisation on the EWS side of the Microsoft 365 stand-in; obcs
 * restore writes the items back into a mailbox through the same file system.
 */
class Office365EwsBackupCommandTest
{
    /**
     * Serves both as the set's type and as the module list granted by default, and matches the top
     * path segment used in the ExchangeFileSystem paths below.
     */
    private static final String TYPE = "Office 365 Exchange Online";

    private M365Server m365;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        // The destination's topDir exists before any run, so the failure test can check that no X1
        // folder was made beneath it.
        Files.createDirectories(dir.resolve("dest"));
        m365 = new M365Server();
        // Set before anything connects so that ExchangeService endpoints resolve to the local
        // server; system properties outlive a test, hence the clearing in stop().
        System.setProperty(ExchangeService.ENDPOINT_PROPERTY, m365.getEndpoint());
        for (String name : new String[] {"admin", "ann", "bob"})
        {
            // admin is the app account the settings log in with, ann owns the source mailbox and
            // bob receives the first test's restore, all sharing the password settings() uses by
            // default.
            new M365Admin(m365.getEndpoint()).addUser(name + "@contoso.test", name, "secret");
        }
        ExchangeService ews = new ExchangeService(m365.getEndpoint() + "/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        // Projects sits under the Inbox, so a source of ann's Inbox includes it and the first test
        // finds it again at Inbox/Projects in bob's mailbox.
        FolderId projects = ews.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
        // CRLF line ends and the blank line after the headers make a minimal mail message; the
        // body sentence is what the restore checks search for.
        String mime = "Subject: Plan\r\nFrom: carl@contoso.test\r\nTo: ann@contoso.test\r\n\r\nThe plan for 2027.\r\n";
        ews.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), projects));
    }

    @AfterEach
    void stop()
    {
        System.clearProperty(ExchangeService.ENDPOINT_PROPERTY);
        // Only the first test sets this; clearing it keeps later tests on the default folder
        // caching.
        System.clearProperty("com.ixdaria.exchange.cache.folders");
        m365.close();
    }

    /**
     * Default password and no extra keys.
     */
    private Path settings(String modules, String source) throws Exception
    {
        return settings(modules, source, "secret", "");
    }

    /**
     * Written by every settings() call and read by runLicensed(), so settings must be written
     * before obcs runs, and the most recent call decides the modules granted.
     */
    private String modules;

    /** obcs as a user made here whose backup server granted it the modules of the settings last written. */
    private int runLicensed(String... args) throws Exception
    {
        // Returns obcs's exit status: the tests expect 0 for a completed command and 1 when the
        // backup is refused.
        return LicensedUser.obcs(modules, args);
    }

    private Path settings(String modules, String source, String password, String more) throws Exception
    {
        this.modules = modules;
        // All keys belong to set X1 of user u1; the set's name, M365, is what the backup and
        // restore commands refer to.
        String p = "backupSet.X1.";
        // source.1 is a mailbox or a mailbox/folder path; more is appended after the destination
        // line, so extra keys such as deselected.1 must carry their own newline.
        String s = "user.id=u1\n" + p + "name=M365\n" + p + "type=" + TYPE + "\n" + p + "exchangeServerMailMode=EWS\n"
            + p + "workingDir=" + dir.resolve("work") + "\n" + p + "source.1=" + source + "\n"
            + p + "app.user=admin@contoso.test\n" + p + "app.password=" + password + "\n" + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n" + more;
        // Each call overwrites the same file, so the failure test's three runs each see only the
        // settings written just before them.
        Path file = dir.resolve("settings.properties");
        Files.writeString(file, s);
        return file;
    }

    /** No listed folder is kept in memory: each is written to the cache's file and read back from it. */
    @Test
    void backsUpAMailboxOfTheOrganisationOverEwsAndRestoresItIntoAnother() throws Exception
    {
        System.setProperty("com.ixdaria.exchange.cache.folders", "0");
        Path settings = settings(TYPE, "ann@contoso.test/Inbox");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "bob@contoso.test"}));

        // A fresh file system logged in as bob with only the Mail module, caching under dir/bob,
        // reads what the restore wrote.
        ExchangeFileSystem bob = new ExchangeFileSystem(new AccessInfo("bob@contoso.test", "secret", null, List.of("Mail"), null, null, false, false),
            dir.resolve("bob").toFile(), new Options(), new BackupLogger(), null);
        FolderIterator items = bob.listChildren("Office 365 Exchange Online/bob@contoso.test/Inbox/Projects", false, true, true);
        assertTrue(items.hasNext());
        // Exactly one item is expected, the seeded Plan message; its name is then used to open its
        // content.
        String name = ((FileAttribute) items.next()).getName();
        assertFalse(items.hasNext());
        try (InputStream in = bob.openInputStream("Office 365 Exchange Online/bob@contoso.test/Inbox/Projects", name))
        {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("The plan for 2027."));
        }
        // Listed again because the first iterator is spent; this pass reads the item's sender
        // instead of its content.
        items = bob.listChildren("Office 365 Exchange Online/bob@contoso.test/Inbox/Projects", false, true, true);
        assertTrue(items.hasNext());
        ExchangeAttribute item = (ExchangeAttribute) items.next();
        assertEquals("carl@contoso.test", ((ExchangeMessageAttribute) item.getItem()).getSender().getAddress());
    }

    /** A whole mailbox is walked from its top, two folders down in another user's mailbox; a deselected folder is skipped. */
    @Test
    void aWholeMailboxIsStoredButItsDeselectedFolder() throws Exception
    {
        ExchangeService ews = new ExchangeService(m365.getEndpoint() + "/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        // Builds Inbox/Invoices/2026, two levels below the Inbox, and puts one invoice in the
        // deepest folder.
        FolderId year = ews.createFolder(new ExchangeFolder("2026", "IPF.Note"), ews.createFolder(new ExchangeFolder("Invoices", "IPF.Note"), MailboxFolderType.INBOX));
        String mime = "Subject: Invoice 7\r\nFrom: bob@contoso.test\r\nTo: ann@contoso.test\r\n\r\nInvoice 7 is paid.\r\n";
        ews.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), year));

        // The whole mailbox is the source with Projects deselected, so the seeded Plan message
        // must not be stored.
        Path settings = settings(TYPE, "ann@contoso.test", "secret", "backupSet.X1.deselected.1=ann@contoso.test/Inbox/Projects\n");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        // --to writes the restored items as files under a local directory rather than into a
        // mailbox.
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "--to=" + dir.resolve("restored")}));
        List<Path> restored;
        try (java.util.stream.Stream<Path> s = Files.walk(dir.resolve("restored")))
        {
            restored = s.filter(Files::isRegularFile).collect(java.util.stream.Collectors.toList());
        }
        assertEquals(1, restored.size(), restored.toString());
        // Backslashes become slashes so the prefix check holds on Windows paths too; the file
        // keeps its full mailbox/folder path.
        assertTrue(dir.resolve("restored").relativize(restored.get(0)).toString().replace('\\', '/').startsWith("ann@contoso.test/Inbox/Invoices/2026/"), restored.toString());
        assertTrue(Files.readString(restored.get(0)).contains("Invoice 7 is paid."));
    }

    @Test
    void aSecondBackupStoresAnItemAddedSince() throws Exception
    {
        Path settings = settings(TYPE, "ann@contoso.test/Inbox");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        ExchangeService ews = new ExchangeService(m365.getEndpoint() + "/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        String mime = "Subject: Later\r\nFrom: bob@contoso.test\r\nTo: ann@contoso.test\r\n\r\nAdded later.\r\n";
        // The new item goes into a new Later folder under the Inbox, created only after the first
        // backup.
        ews.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), ews.createFolder(new ExchangeFolder("Later", "IPF.Note"), MailboxFolderType.INBOX)));
        // Keeps more than a second between the first backup and the second.
        Thread.sleep(1100);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "M365"}));
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "M365", "--to=" + dir.resolve("restored")}));
        List<Path> restored;
        try (java.util.stream.Stream<Path> s = Files.walk(dir.resolve("restored")))
        {
            restored = s.filter(Files::isRegularFile).collect(java.util.stream.Collectors.toList());
        }
        // Two files: the Plan message from the first backup and the Later item from the second.
        assertEquals(2, restored.size(), restored.toString());
    }

    @Test
    void aSourceOfNoMailboxAWrongPasswordOrAUserWithoutTheModuleStoresNothing() throws Exception
    {
        // Refused because the app password is wrong.
        assertEquals(1, runLicensed(new String[] {settings(TYPE, "ann@contoso.test", "wrong", "").toString(), "backup", "M365"}));
        // Refused because carl was never created, so the source names no mailbox.
        assertEquals(1, runLicensed(new String[] {settings(TYPE, "carl@contoso.test").toString(), "backup", "M365"}));
        // Refused because the user is granted only MSExchangeMailbox, not this set's type.
        assertEquals(1, runLicensed(new String[] {settings("MSExchangeMailbox", "ann@contoso.test").toString(), "backup", "M365"}));
        // None of the three runs created the set's folder under the destination.
        assertFalse(Files.exists(dir.resolve("dest/X1")));
    }
}
