package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * Mailbox folder paths resolved to EWS folder ids, against the EWS side of the Microsoft 365
 * stand-in reached through the fixed Exchange Online address.
 */
class ExchangePathConverterTest
{
    private M365Server m365;
    private ExchangeService service;

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        new M365Admin(m365.getEndpoint()).addUser("ann@contoso.test", "Ann", "secret");
        System.setProperty(ExchangeService.ENDPOINT_PROPERTY, m365.getEndpoint());
        service = new ExchangeService("https://outlook.office365.com/ews/Exchange.asmx", "ann@contoso.test", "secret", "test", 10000);
    }

    @AfterEach
    void stop()
    {
        // Cleared so that later tests in the same JVM are not redirected to a server that is
        // already closed.
        System.clearProperty(ExchangeService.ENDPOINT_PROPERTY);
        m365.close();
    }

    @Test
    void resolvesTheUsersFolderPathsAndNothingElse()
    {
        ExchangeFolder inbox = service.getWellKnownFolder(MailboxFolderType.INBOX);
        FolderId projects = service.createFolder(new ExchangeFolder("Projects", "IPF.Note"), inbox.getFolderId());
        FolderId year = service.createFolder(new ExchangeFolder("2026", "IPF.Note"), projects);

        ExchangePathConverter converter = new ExchangePathConverter(service);
        // The full form is service name, then mailbox address, then the folder names from the top
        // of that mailbox.
        assertEquals(year.getId(), converter.resolvePath("Office 365 Exchange Online/ann@contoso.test/Inbox/Projects/2026").getId());
        // Leading and trailing slashes are ignored, and the path is read below the well-known
        // Inbox.
        assertEquals(projects.getId(), converter.resolvePathFrom(MailboxFolderType.INBOX, "/Projects/").getId());
        // A well-known folder name alone resolves, and here its lower-case spelling does too.
        assertEquals(inbox.getFolderId().getId(), converter.resolvePath("inbox").getId());

        // another user's mailbox, a folder that is not there
        assertNull(converter.resolvePath("Office 365 Exchange Online/bob@contoso.test/Inbox"));
        // A missing folder gives null rather than an exception, the same as a mailbox other than
        // the signed-in user's.
        assertNull(converter.resolvePath("Office 365 Exchange Online/ann@contoso.test/Inbox/Missing"));
        // a mailbox-relative path (a per-mailbox manager's) resolves from the mailbox root
        assertEquals(year.getId(), converter.resolvePath("Inbox/Projects/2026").getId());
    }
}
