/*
 * Holds one file, fixed at construction, readable by package and subclass code.
 */
package com.ixdaria.sharepoint;

import java.io.File;

public class RawItemResult
{
    protected final File file;

    public RawItemResult( File file )
    {
        this.file = file;
    }
}
