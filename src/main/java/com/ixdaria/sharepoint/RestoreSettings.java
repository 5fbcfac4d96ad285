package com.ixdaria.sharepoint;

import java.util.Locale;

/**
 * The settings a restore command runs with: the locale of its messages.
 */
public class RestoreSettings
{
    private final Locale locale;

    public RestoreSettings( Locale locale )
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }
}
