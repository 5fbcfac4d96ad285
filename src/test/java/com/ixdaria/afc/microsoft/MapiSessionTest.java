package com.ixdaria.afc.microsoft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.support.LicensedUser;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;
import unnamed.obcs;

/**
 * The MAPI session of an Exchange mail set (SessionController over the MAPI stand-in) set up
 * through the client's start: a logon user whose MAPI profile cannot be made ends the job with the
 * profile error and leaves no profile; with the right account the profile is made and the job runs.
 */
class MapiSessionTest
{
    private M365Server m365;

    @TempDir
    Path dir;

    @BeforeEach
    void start() throws Exception
    {
        // Each test gets a fresh server with one mailbox user, logged on only by the password
        // "secret".
        m365 = new M365Server();
        new M365Admin(m365.getEndpoint()).addUser("dora@contoso.test", "dora", "secret");
    }

    @AfterEach
    void stop()
    {
        m365.close();
    }

    /**
     * Writes the settings of the one mail set X1 with the given password and returns the client's
     * arguments: settings file, action, set name.
     */
    private String[] backup(String password) throws Exception
    {
        String p = "backupSet.X1.";
        String s = "user.id=u1\n" + p + "name=Mail\n" + p + "type=Microsoft Exchange Mail (MAPI)\n"
            + p + "workingDir=" + dir.resolve("work") + "\n" + p + "source.1=dora@contoso.test\n" + p + "app.url=" + m365.getEndpoint() + "/ews/Exchange.asmx\n"
            + p + "app.user=dora@contoso.test\n" + p + "app.password=" + password + "\n" + p + "destination.D1.topDir=" + dir.resolve("dest") + "\n";
        Path file = dir.resolve("settings.properties");
        Files.writeString(file, s);
        // The destination exists beforehand, so a missing dest/X1 after a failed run comes from
        // the job.
        Files.createDirectories(dir.resolve("dest"));
        return new String[] {file.toString(), "backup", "Mail"};
    }

    @Test
    void aProfileThatCannotBeMadeEndsTheJobAndTheRightAccountMakesIt() throws Exception
    {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush puts the error text in the buffer before it is read; the finally restores
        // stderr even if the run throws.
        System.setErr(new PrintStream(out, true));
        try
        {
            assertEquals(1, LicensedUser.obcs("Microsoft Exchange Mail (MAPI),MSExchangeMailbox", backup("wrong")));
        }
        finally
        {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("Setup cannot create the MAPI profile required for Exchange mail level backup"), out.toString());
        assertFalse(Files.exists(dir.resolve("dest/X1")));

        // The rewritten settings carry the right password; 0 shows the failed run does not block
        // the next.
        assertEquals(0, LicensedUser.obcs("Microsoft Exchange Mail (MAPI),MSExchangeMailbox", backup("secret")));
    }
}
