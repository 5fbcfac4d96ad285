/*
 * Holds the one File a history file request produced.
 */
package com.ixdaria.sharepoint;

import java.io.File;

public class HistoryFileResult
{
    protected final File file;

    public HistoryFileResult( File file )
    {
        this.file = file;
    }
}
