package com.ixdaria.sharepoint;

/**
 * A named kind of event or backup, with the text shown for it.
 */
public class BackupType
{
    private final String name;

    private final String text;

    public BackupType( String name, String text )
    {
        this.name = name;
        this.text = text;
    }

    public String getName()
    {
        return name;
    }

    public String getText()
    {
        return text;
    }
}
