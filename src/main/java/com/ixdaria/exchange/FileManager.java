package com.ixdaria.exchange;

/**
 * The classes of a mailbox file system (manager, listing, records) and the debug switch they log
 * under.
 */
public interface FileManager
{
    /**
     * Copied from CloudFileSystem when this interface is initialized; as constants they cannot be
     * switched through this interface later.
     */
    boolean debugLog = CloudFileSystem.debugLog;

    boolean debugMode = CloudFileSystem.debugMode;

    /** Standard folders at a mailbox root that are not listed: the outbox holds mail not yet sent. */
    java.util.List unsupportedFolderTypes = java.util.Arrays.asList(MailboxFolderType.OUTBOX);

    /** Classes of the folders under Contacts that the server fills itself (not user contacts). */
    java.util.List unsupportedFolderClasses = java.util.Arrays.asList("IPF.Contact.MOC.QuickContacts",
        "IPF.Contact.MOC.ImContactList", "IPF.Contact.GalContacts", "IPF.Contact.RecipientCache");
}
