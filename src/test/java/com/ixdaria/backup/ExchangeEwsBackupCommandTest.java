/*
 * Runs obcs backup and restore for an Exchange mail set against a local M365Server. Before each
 * test it creates three users and puts one message in a Projects folder under ann's Inbox.
 * settings writes the properties file for backup set X1 and records the module list, and
 * runLicensed later passes that list to obcs. settings must therefore be called before each
 * runLicensed. The tests check obcs exit codes (0 for success, 1 for failure) and then inspect the
 * restored files, the destination or bob's mailbox.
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.afc.util.Options;
import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.exchange.AccessInfo;
import com.ixdaria.exchange.CreateItemRequest;
import com.ixdaria.exchange.EwsManager;
import com.ixdaria.exchange.ExchangeVersion;
import com.ixdaria.exchange.FileAttribute;
import com.ixdaria.exchange.ExchangeFolder;
import com.ixdaria.exchange.ExchangeService;
import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.MailboxFolderType;
import com.ixdaria.exchange.StreamWrapper;
import com.ixdaria.restore.BackupLogger;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;
import unnamed.obcs;

/**
 * An Exchange mail set read over EWS through the client's start (obcs backup, then obcs restore):
 * EwsManager, acting for the selected mailbox, reads its folders and items from the EWS side
 * of the Microsoft 365 stand-in, and they are stored in the destination, then restored into a
 * folder or into a mailbox.
 */
class ExchangeEwsBackupCommandTest
{
    /**
     * Used as the backup set type and as the first licence module.
     */
    private static final String TYPE = "Microsoft Exchange Mail (MAPI)";

    private M365Server m365;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        Files.createDirectories(dir.resolve("dest"));
        m365 = new M365Server();
        // Points ExchangeService at the local server; stop clears the property so it does not leak
        // into other tests.
        System.setProperty(ExchangeService.ENDPOINT_PROPERTY, m365.getEndpoint());
        for (String name : new String[] {"admin", "ann", "bob"})
        {
            // Every user gets the password "secret", which the settings use for the admin account
            // by default.
            new M365Admin(m365.getEndpoint()).addUser(name + "@contoso.test", name, "secret");
        }
        ExchangeService ews = new ExchangeService(m365.getEndpoint() + "/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
        FolderId projects = ews.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
        String mime = "Subject: Plan\r\nFrom: carl@contoso.test\r\nTo: ann@contoso.test\r\n\r\nThe plan for 2027.\r\n";
        // The body text "The plan for 2027." is what the restore assertions search for.
        ews.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), projects));
    }

    @AfterEach
    void stop()
    {
        System.clearProperty(ExchangeService.ENDPOINT_PROPERTY);
        m365.close();
    }

    private Path settings(String modules) throws Exception
    {
        return settings(modules, "secret");
    }

    /**
     * Written by settings and read by runLicensed, so it always reflects the settings file written
     * last.
     */
    private String modules;

    /** obcs as a user made here whose backup server granted it the modules of the settings last written. */
    private int runLicensed(String... args) throws Exception
    {
        return LicensedUser.obcs(modules, args);
    }

    private Path settings(String modules, String password) throws Exception
    {
        this.modules = modules;
        String p = "backupSet.X1.";
        // Sets EWS as the mail mode, ann's mailbox as the only source, admin as the application
        // account with the given password, and the temp dest directory as destination D1.
        String s = "user.id=u1\n" + p + "name=Mail\n" + p + "type=" + TYPE + "\n" + p + "exchangeServerMailMode=EWS\n"
            + p + "workingDir=" + dir.resolve("work") + "\n" + p + "source.1=ann@contoso.test\n" + p + "app.host=mail.contoso.test\n"
            + p + "app.user=admin@contoso.test\n" + p + "app.password=" + password + "\n" + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n";
        Path file = dir.resolve("settings.properties");
        Files.writeString(file, s);
        return file;
    }

    @Test
    void backsUpTheSelectedMailboxOverEwsAndRestoresIt() throws Exception
    {
        // Licenses the mailbox module alongside the backup set type.
        Path settings = settings(TYPE + ",MSExchangeMailbox");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "Mail"}));
        // With --to, the items are restored as files under that directory instead of into a
        // mailbox.
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "Mail", "--to=" + dir.resolve("restored")}));
        List<Path> restored;
        try (Stream<Path> s = Files.walk(dir.resolve("restored")))
        {
            restored = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        assertEquals(1, restored.size(), restored.toString());
        // Normalises Windows separators so the prefix check works on any platform.
        String path = dir.resolve("restored").relativize(restored.get(0)).toString().replace('\\', '/');
        // Files are laid out as mailbox, then folder path, then item.
        assertTrue(path.startsWith("ann@contoso.test/Inbox/Projects/"), path);
        assertTrue(Files.readString(restored.get(0)).contains("The plan for 2027."));
    }

    @Test
    void restoresTheItemsIntoAnotherMailbox() throws Exception
    {
        Path settings = settings(TYPE + ",MSExchangeMailbox");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "Mail"}));
        // Naming a mailbox as the restore target writes the items into bob's mailbox.
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "Mail", "bob@contoso.test"}));

        EwsManager bob = new EwsManager("mail.contoso.test", ExchangeVersion.EXCHANGE_2013, new AccessInfo("bob@contoso.test", "secret", null, List.of("Mail"), null, null, false, false),
            null, dir.resolve("bob").toFile(), new Options(), new BackupLogger(), null, null, false);
        // Expects exactly one child of bob's Inbox/Projects, the restored message.
        FolderIterator items = bob.listChildren("Inbox/Projects", false, true, true);
        assertTrue(items.hasNext());
        String name = ((FileAttribute) items.next()).getName();
        assertFalse(items.hasNext());
        try (InputStream in = bob.openInputStream("Inbox/Projects", name))
        {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("The plan for 2027."));
        }
    }

    /** The restore goes through ExchangeRestoreJob: an item whose stored data no longer matches the index is not written. */
    @Test
    void anItemWhoseStoredDataNoLongerMatchesTheIndexIsNotWrittenIntoTheMailbox() throws Exception
    {
        Path settings = settings(TYPE + ",MSExchangeMailbox");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "Mail"}));
        Path stored;
        try (Stream<Path> s = Files.walk(dir.resolve("dest")))
        {
            // Corrupts the first byte of the first stored file under a blocks directory.
            stored = s.filter(p -> Files.isRegularFile(p) && p.toString().replace('\\', '/').contains("/blocks/")).findFirst().orElseThrow();
        }
        byte[] data = Files.readAllBytes(stored);
        data[0] ^= 1;
        Files.write(stored, data);
        // The restore must fail with exit code 1.
        assertEquals(1, runLicensed(new String[] {settings.toString(), "restore", "Mail", "bob@contoso.test"}));

        EwsManager bob = new EwsManager("mail.contoso.test", ExchangeVersion.EXCHANGE_2013, new AccessInfo("bob@contoso.test", "secret", null, List.of("Mail"), null, null, false, false),
            null, dir.resolve("bob").toFile(), new Options(), new BackupLogger(), null, null, false);
        // The Projects folder must not appear in bob's Inbox at all, not even empty.
        FolderIterator folders = bob.listChildren("Inbox", true, false, true);
        while (folders.hasNext())
        {
            assertFalse("Projects".equals(((FileAttribute) folders.next()).getName()));
        }
    }

    @Test
    void withoutMailboxBackupInTheLicenceOrWithAWrongPasswordNothingIsStored() throws Exception
    {
        // A licence without MSExchangeMailbox fails, and so does a wrong application password.
        assertEquals(1, runLicensed(new String[] {settings(TYPE).toString(), "backup", "Mail"}));
        assertEquals(1, runLicensed(new String[] {settings(TYPE + ",MSExchangeMailbox", "wrong").toString(), "backup", "Mail"}));
        // Neither failed run may leave a set directory in the destination.
        assertFalse(Files.exists(dir.resolve("dest/X1")));
    }
}
