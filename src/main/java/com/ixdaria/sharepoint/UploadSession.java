package com.ixdaria.sharepoint;

/**
 * The encrypting key a SharePoint restore reads the backed-up data with, tried again with another
 * key when the data does not decrypt.
 */
public class UploadSession
{
    private final String key;

    public UploadSession( String key )
    {
        // The key is fixed when the session is made; another key needs another instance.
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
