/*
 * Runs the obcs command line on an Exchange mail backup set whose settings file is written for
 * each test. The target is an M365Server holding three users, two of which have a message in an
 * Inbox/Projects folder. A test must call settings before it calls runLicensed, because settings
 * records the modules that runLicensed passes to LicensedUser.obcs. Only the mailbox named in
 * source.1 is selected. Results are checked through exit codes, files under the destination's
 * blocks folder, the text printed by list and the files written by restore. One test also starts
 * the job through a LocalWebApp whose answers are delayed.
 */
package com.ixdaria.cloudbacko.core.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LicensedUser;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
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

import com.ixdaria.exchange.CreateItemRequest;
import com.ixdaria.exchange.DeleteMode;
import com.ixdaria.exchange.ItemId;
import com.ixdaria.exchange.ExchangeFolder;
import com.ixdaria.exchange.ExchangeService;
import com.ixdaria.exchange.FolderId;
import com.ixdaria.exchange.MailboxFolderType;
import com.ixdaria.exchange.StreamWrapper;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * Exchange mail sets through the client's start (obcs backup): the MAPI session (its stand-in
 * reaches the EWS side of the Microsoft 365 stand-in) writes the selected mailboxes' messages into
 * the spool area and the action stores them in the destination through the file backup engine,
 * where list and restore find them; without mailbox-level backup in
 * the user's licence nothing is stored.
 */
class ExchangeMailBackupActionTest
{
    /**
     * This type string is used both as the set type and as the licence module. Adding
     * ",MSExchangeMailbox" also grants mailbox-level backup.
     */
    private static final String TYPE = "Microsoft Exchange Mail (MAPI)";

    /**
     * A new server is made before each test and closed after it, so mailboxes never carry over
     * between tests.
     */
    private M365Server m365;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        // The admin account is the one the set logs on with, and the other two are mailbox owners.
        for (String name : new String[] {"admin", "ann", "bob"})
        {
            new M365Admin(m365.getEndpoint()).addUser(name + "@contoso.test", name, "secret");
        }
        // Order matters here: annsMail keeps the id of the last message created, so the selected
        // mailbox's message must be made second for the deletion test to remove it.
        mail("bob@contoso.test", "Bob's own mail.");
        mail("ann@contoso.test", "The plan for 2027.");
    }

    @AfterEach
    void stop()
    {
        m365.close();
    }

    /**
     * Overwritten on each mail call.
     */
    private ItemId annsMail;

    private void mail(String to, String body) throws Exception
    {
        // Logs on as the recipient, so each message is created in that user's own mailbox.
        ExchangeService ews = new ExchangeService(m365.getEndpoint() + "/ews/Exchange.asmx", to, "secret", "test", 10000);
        // This folder under the inbox is why stored paths end in Inbox/Projects.
        FolderId projects = ews.createFolder(new ExchangeFolder("Projects", "IPF.Note"), MailboxFolderType.INBOX);
        // A minimal MIME message: headers, a blank line and then the body, all with CRLF line
        // ends.
        String mime = "Subject: Plan\r\nFrom: carl@contoso.test\r\nTo: " + to + "\r\n\r\n" + body + "\r\n";
        annsMail = ews.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), projects)).getItemId();
    }

    /**
     * Defaults to the correct password and no database filter.
     */
    private Path settings(String modules) throws Exception
    {
        return settings(modules, "secret", "");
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

    private Path settings(String modules, String password, String databases) throws Exception
    {
        this.modules = modules;
        // The key X1 names the set's folders (dest/X1 and the home folder X1), while the set name
        // Mail is what the commands refer to.
        String p = "backupSet.X1.";
        String s = "user.id=u1\n" + p + "name=Mail\n" + p + "type=" + TYPE + "\n" + p + "workingDir=" + dir.resolve("work") + "\n"
            + p + "source.1=ann@contoso.test\n" + p + "app.url=" + m365.getEndpoint() + "/ews/Exchange.asmx\n" + p + "app.user=admin@contoso.test\n"
            + p + "app.password=" + password + "\n" + p + "app.databases=" + databases + "\n" + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n";
        Path file = dir.resolve("settings.properties");
        Files.writeString(file, s);
        // The destination top folder exists up front, so the tests can check whether the set's own
        // folder under it was created.
        Files.createDirectories(dir.resolve("dest"));
        return file;
    }

    /**
     * A folder that does not exist gives an empty list instead of letting Files.walk fail.
     */
    private static List<Path> files(Path dir) throws Exception
    {
        if (!Files.exists(dir))
        {
            return List.of();
        }
        try (Stream<Path> s = Files.walk(dir))
        {
            return s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
    }

    @Test
    void storesTheMessagesOfTheSelectedMailboxesWhereListAndRestoreFindThem() throws Exception
    {
        // Grants both modules, so the backup may store mailbox content.
        Path settings = settings(TYPE + ",MSExchangeMailbox");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "Mail"}));
        List<Path> stored = files(dir.resolve("dest/X1/blocks"));
        assertEquals(1, stored.size(), stored.toString());
        // The path is made relative to blocks, with backslashes turned into slashes so the pattern
        // also holds on Windows.
        String path = dir.resolve("dest/X1/blocks").relativize(stored.get(0)).toString().replace('\\', '/');
        // Expects a job folder of digits and dashes, then the mailbox, its folders and one .eml
        // file. The other user's mail is not stored.
        assertTrue(path.matches("[0-9-]+/ann@contoso.test/Inbox/Projects/[^/]+\\.eml"), path);
        // Drops the job folder. list prints the rest indented beneath the job and followed by a
        // tab.
        String message = path.substring(path.indexOf('/') + 1);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // list writes to System.out, so its output is captured here and the old stream is put back
        // in finally.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try
        {
            assertEquals(0, runLicensed(new String[] {settings.toString(), "list", "Mail"}));
        }
        finally
        {
            System.setOut(old);
        }
        assertTrue(out.toString("UTF-8").contains("\n    " + message + "\t"), out.toString("UTF-8"));
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "Mail", "--to=" + dir.resolve("restored")}));
        // into a folder of the set's name (the restore of MAPI mail)
        assertTrue(Files.readString(dir.resolve("restored/Mail").resolve(message.substring(message.lastIndexOf('/') + 1))).contains("The plan for 2027."));
    }

    @Test
    void aLaterBackupStoresOnlyWhatTheMailboxHoldsThen() throws Exception
    {
        Path settings = settings(TYPE + ",MSExchangeMailbox");
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "Mail"}));
        // Hard-deletes the only message in the selected mailbox after the first backup.
        new ExchangeService(m365.getEndpoint() + "/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000).deleteItem(annsMail, DeleteMode.HARD_DELETE);
        Thread.sleep(1100);
        assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "Mail"}));
        // Still one stored file, so the second job added nothing for the deleted message.
        assertEquals(1, files(dir.resolve("dest/X1/blocks")).size());
        assertEquals(0, runLicensed(new String[] {settings.toString(), "restore", "Mail", "--to=" + dir.resolve("restored")}));
        // The restore follows the latest backup, which holds no message, so nothing is written.
        assertEquals(List.of(), files(dir.resolve("restored")));
    }

    @Test
    void withoutMailboxBackupInTheLicenceOrWithARefusedLogonNothingIsStored() throws Exception
    {
        // With only the mail type licensed, without the mailbox module, obcs exits with 1 and
        // never creates the set's destination folder.
        assertEquals(1, runLicensed(new String[] {settings(TYPE).toString(), "backup", "Mail"}));
        assertFalse(Files.exists(dir.resolve("dest/X1")));
        // With all modules granted but a wrong password, the logon is refused and the result is
        // the same.
        assertEquals(1, runLicensed(new String[] {settings(TYPE + ",MSExchangeMailbox", "wrong", "").toString(), "backup", "Mail"}));
        assertFalse(Files.exists(dir.resolve("dest/X1")));
    }

    /** The job the server starts is named by the server, a second before the action begins: the job is stored, logged and kept in LastBackupTime under that one name. */
    @Test
    void theJobIsStoredUnderTheNameItsLogGivesIt() throws Exception
    {
        // Try-with-resources closes this second application when the test ends.
        try (LocalWebApp web = new LocalWebApp(dir.resolve("server")))
        {
            ObsManager.getDbsManager().addUser("max", "pw", "PAID");
            Path settings = settings(TYPE + ",MSExchangeMailbox");
            // The server address and account are put in front of the settings already written, so
            // the job start goes through that server.
            Files.writeString(settings, "server.address=" + web.base + "\nserver.user=max\nserver.password=pw\n" + Files.readString(settings));
            // Delays the answer to the start request by 1100 ms, more than one second, so a job
            // name taken later from the clock would not match the server's.
            web.delayAnswers("/StartBackupRqt", 1100);
            assertEquals(0, runLicensed(new String[] {settings.toString(), "backup", "Mail"}));
            String job = Files.readString(dir.resolve("X1/LastBackupTime"));
            // The log file name is the set type with spaces turned into underscores, then the set
            // name and BACKUP_OFFSITE.
            assertTrue(Files.readString(dir.resolve("X1/Microsoft_Exchange_Mail_(MAPI)_Mail_BACKUP_OFFSITE.log")).contains("Start backup of Mail, job " + job + "\n"), job);
            assertTrue(Files.isDirectory(dir.resolve("dest/X1/blocks/" + job)), job);
        }
    }

    @Test
    void aMailboxOutsideTheSelectedDatabasesIsSkipped() throws Exception
    {
        // The selected mailbox is not in the listed database, so the job still exits with 0 but
        // stores nothing.
        assertEquals(0, runLicensed(new String[] {settings(TYPE + ",MSExchangeMailbox", "secret", "Other Database").toString(), "backup", "Mail"}));
        assertEquals(List.of(), files(dir.resolve("dest/X1/blocks")));
    }
}
