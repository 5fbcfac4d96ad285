/*
 * Carries one file, set once when built, for package and subclass code.
 */
package com.ixdaria.sharepoint;

import java.io.File;

public class RawFileResult
{
    protected final File file;

    public RawFileResult( File file )
    {
        this.file = file;
    }
}
