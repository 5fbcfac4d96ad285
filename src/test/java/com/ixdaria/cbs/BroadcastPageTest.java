/*
 * Drives the broadcast mail page over HTTP as a system user and checks the mails it writes. It
 * first adds two backup users, one with two contacts and one with none. An anonymous post must get
 * the sign-in page. After sign-in the test checks the contact list, the two refusals and a send to
 * both users. It then reads the written mails back from the mail folder under the web
 * application's home and matches their headers and bodies.
 */
package com.ixdaria.cbs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.support.LocalWebApp;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

/**
 * The broadcast mail page of the running web application (embedded Tomcat): a mail
 * to the contacts of backup users, written to the server's mail folder.
 */
class BroadcastPageTest
{
    /**
     * Static, so JUnit registers it at class level and one web application serves every test of
     * the class.
     */
    @RegisterExtension
    static final LocalWebApp web = new LocalWebApp();

    @Test
    void systemUserMailsTheContactsOfBackupUsers() throws Exception
    {
        ObsManager.getDbsManager().addUser("mia", "pw", "PAID");
        ObsManager.getDbsManager().addUser("ned", "pw", "PAID");
        ObsManager.getDbsManager().addUserContact("mia", "Mia", "mia@example.com");
        ObsManager.getDbsManager().addUserContact("mia", "Office", "office@example.com");
        // Once signIn succeeds, the later posts on this client are answered as the system user,
        // which the test relies on.
        HttpClient c = LocalWebApp.client();
        String page = "/obs/access/user/broadcast/EditBroadcast.do";
        assertTrue(web.post(c, page, "to=mia").body().contains("System user sign-in"));
        web.signIn(c);

        String shown = web.post(c, page, "to=mia").body();
        assertTrue(shown.contains("<td class=\"Contact Email\">office@example.com</td>"), shown);
        // A subject of a single space (the + in the form body) counts as empty. The second user
        // has no contacts, so a send to that user alone is refused.
        assertTrue(web.post(c, page, "callTrigger=SEND&to=mia&subject=+&message=x").body().contains("needs a subject"));
        assertTrue(web.post(c, page, "callTrigger=SEND&to=ned&subject=Hi&message=x").body().contains("has a contact to mail"));
        // Both users are named with a repeated to parameter. Only the first has contacts, two of
        // them, which gives the count of 2.
        String sent = web.post(c, page, "callTrigger=SEND&to=mia&to=ned&subject=Maintenance&message=Down+at+9&messageFormat=TEXT").body();
        assertTrue(sent.contains("sent to 2 contacts"), sent);

        List<String> mails;
        try (Stream<Path> files = Files.list(web.home.resolve("mail")))
        {
            mails = files.map(f -> {
                try
                {
                    return Files.readString(f);
                }
                catch (java.io.IOException e)
                {
                    // Files.readString throws a checked exception, which a lambda passed to map
                    // cannot throw, so it is wrapped unchecked.
                    throw new java.io.UncheckedIOException(e);
                }
            }).sorted().toList();
        }
        assertEquals(2, mails.size());
        // Header lines end in CRLF and a blank line comes before the body. The body ends with the
        // message text and has no trailing line break.
        assertTrue(mails.stream().anyMatch(m -> m.contains("To: mia@example.com\r\nSubject: Maintenance\r\n") && m.endsWith("\r\n\r\nDown at 9")), mails.toString());
        assertTrue(mails.stream().anyMatch(m -> m.contains("To: office@example.com")), mails.toString());
    }
}
