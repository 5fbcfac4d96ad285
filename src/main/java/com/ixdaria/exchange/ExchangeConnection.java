package com.ixdaria.exchange;

/**
 * What the folder path lookup (ExchangePathConverter) needs of a connection to a mailbox: whose
 * mailbox it is, and binding and finding folders.
 */
public interface ExchangeConnection
{
    UserSettings getUserSettings();

    String getUserName();

    ExchangeFolder bindFolder(FolderId folderId);

    /**
     * ExchangeService answers with one shallow page, restricted to folders whose field equals the
     * filter value.
     */
    FolderPage findFolders(FolderId parent, ServiceClient shape, PropertyEqualsFilter filter);
}
