package com.ixdaria.exchange;

/**
 * A folder id as the path lookup (ExchangePathConverter) hands it on.
 */
public class MailFolderId extends FolderId
{
    public MailFolderId(String id)
    {
        // Both constructors only pass the values on to FolderId.
        super(id);
    }

    public MailFolderId(String id, String changeKey)
    {
        super(id, changeKey);
    }
}
