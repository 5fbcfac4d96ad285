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

    /** The index of the type of that name in the array, or -1. */
    public static int indexOf( BackupType[] types, String name )
    {
        // The first match wins if names repeat; a null name matches nothing and gives -1.
        for ( int i = 0; i < types.length; i++ )
        {
            if ( types[i].getName().equals( name ) )
            {
                return i;
            }
        }
        return -1;
    }
}
