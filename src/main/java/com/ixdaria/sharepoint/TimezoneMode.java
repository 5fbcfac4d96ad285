/*
 * Defines two timezone choices, each with a short code returned by getCode.
 */
package com.ixdaria.sharepoint;

public enum TimezoneMode {
    SOURCE_TIMEZONE( "STZ" ),

    CURRENT_TIMEZONE( "CTZ" );

    private final String code;

    private TimezoneMode( String code )
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
