/*
 * Checks that ExchangeAttribute cache records, built from a mailbox folder and from uploaded mail
 * items, come back unchanged after being written out and parsed, and that equality tells the
 * records apart. Before each test a fresh M365Server is started, one user is created through its
 * admin API, and ExchangeService is pointed at that server by a system property that is cleared
 * again afterwards. upload() stores MIME text as a new item and fetches it back as an
 * ExchangeObjectAttribute. readBack() passes a record through a DataWriter and a fresh
 * ExchangeAttribute.
 */
package com.ixdaria.exchange;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.support.M365Admin;

import stubs.m365.M365Server;

/**
 * The cache records of mailbox folders and items (ExchangeAttribute), made from what the EWS
 * stand-in lists: kept as bytes and read back, and compared between two backups.
 */
class ExchangeAttributeTest
{
    /**
     * A fresh server per test, so items uploaded by one test never show up in another.
     */
    private M365Server m365;
    private ExchangeService service;

    @BeforeEach
    void start() throws Exception
    {
        m365 = new M365Server();
        // The user has to exist before the service is built, because the service is created for
        // that user; 201 confirms that the create succeeded.
        assertEquals(201, new M365Admin(m365.getEndpoint()).send("POST", "/v1.0/users", new JSONObject().put("userPrincipalName", "ann@contoso.test")
            .toString()).getResponseCode());
        // This is set before the service is built, and the tests rely on it to reach the local
        // server rather than the address passed to the constructor.
        System.setProperty(ExchangeService.ENDPOINT_PROPERTY, m365.getEndpoint());
        service = new ExchangeService("https://outlook.office365.com/ews/Exchange.asmx", "ann@contoso.test", "any", "test", 10000);
    }

    @AfterEach
    void stop()
    {
        // Clearing the property keeps it from carrying over into later test classes in the same
        // JVM.
        System.clearProperty(ExchangeService.ENDPOINT_PROPERTY);
        m365.close();
    }

    private ExchangeObjectAttribute upload(FolderId folder, String mime) throws Exception
    {
        // The MIME text goes in as UTF-8 bytes, and only the returned item id is kept; the item is
        // then read back so the record is built from what the server holds.
        ItemId id = service.createItem(new CreateItemRequest(new StreamWrapper(new ByteArrayInputStream(mime.getBytes(StandardCharsets.UTF_8))), folder)).getItemId();
        return service.getItem(id);
    }

    private static ExchangeAttribute readBack(ExchangeAttribute a)
    {
        DataWriter w = new DataWriter();
        a.writeTo(w);
        ExchangeAttribute b = new ExchangeAttribute();
        // parseBytes returns the number of bytes it consumed, so matching w.length() proves the
        // reader took exactly what writeTo produced, no more and no fewer.
        assertEquals(w.length(), b.parseBytes(w.toByteArray(), 0, w.length()));
        return b;
    }

    @Test
    void recordsSurviveTheCacheAndTellChangedItems() throws Exception
    {
        ExchangeFolder inbox = service.getWellKnownFolder(MailboxFolderType.INBOX);
        ExchangeAttribute folder = readBack(new ExchangeAttribute(inbox, true));
        assertEquals(FileType.DIRECTORY, folder.getType());
        assertEquals("Inbox", folder.getName());
        assertEquals(ExchangeStandardFolder.INBOX, folder.getStandardFolder());
        assertEquals(inbox.getFolderId().getId(), folder.getFolderId().getId());
        // The folder's message class is the one the server reports for the inbox, and it survives
        // the round trip.
        assertEquals("IPF.Note", folder.getMessageClassName());

        ExchangeObjectAttribute hello = upload(inbox.getFolderId(), "Subject: Hello\r\n\r\nfirst");
        ExchangeAttribute record = new ExchangeAttribute(hello);
        ExchangeAttribute stored = readBack(record);
        assertEquals(FileType.FILE, stored.getType());
        assertEquals(hello.getItemId().getId(), stored.getItemId().getId());
        assertEquals("Hello", stored.getDisplayName());
        assertEquals(ExchangeItemType.Mail, stored.getItemType());
        // Equality holds between a record and its own parsed copy; this is the case that lets two
        // backups treat an unchanged item as unchanged.
        assertEquals(record, stored);
        // the item comes back from its JSON as the class it was listed as
        assertTrue(stored.getItem() instanceof ExchangeMessageAttribute);
        // The size comes from the item restored from JSON, not from the record's own fields.
        assertEquals(hello.getSize(), stored.getItem().getSize());

        // the same subject with other content is another item; a folder is never equal to an item
        ExchangeAttribute changed = new ExchangeAttribute(upload(inbox.getFolderId(), "Subject: Hello\r\n\r\nsecond, longer"));
        assertNotEquals(stored, changed);
        // The folder record has type DIRECTORY and the item record has type FILE.
        assertNotEquals(folder, stored);
    }
}
