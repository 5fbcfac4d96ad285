package com.ixdaria.sharepoint;

import java.io.File;
import java.util.Locale;

/**
 * The settings a restore command runs with: the locale of its messages and its temp folder.
 */
public class RestoreSettings
{
    private final Locale locale;

    /** Where the restore keeps its temp files. */
    public File tempDir = new File( System.getProperty( "java.io.tmpdir" ) );

    public RestoreSettings( Locale locale )
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }
}
