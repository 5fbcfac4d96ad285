package com.ixdaria.sharepoint;

import java.io.File;

/**
 * Where one backed-up file is restored to: the file written, the path it is restored as, the
 * backed-up entries its data come from, and what the data's blocks go through (written, checked).
 */
public class RestoreFileTarget
{
    protected final RestoreCmdContext context;

    protected final FileDetail detail;

    protected final File file;

    protected final String restorePath;

    protected final BlockHandler blockHandler;

    protected final BlockHandler blockVerifier;

    public RestoreFileTarget( RestoreCmdContext context, FileDetail detail, File file, String restorePath, BlockHandler blockHandler, BlockHandler blockVerifier )
    {
        this.context       = context;
        this.detail        = detail;
        this.file          = file;
        this.restorePath   = restorePath;
        this.blockHandler  = blockHandler;
        this.blockVerifier = blockVerifier;
    }

    /**
     * The local file the path is restored to: under the restore's location when it has one (a
     * restore to a local folder), else under the cache folder.
     */
    public static File getLocalFile( String path, String location, String cachePath )
    {
        return new File( location != null ? location : cachePath, path );
    }

    public String getName()
    {
        return file.getName();
    }

    public File getFile()
    {
        return file;
    }

    public String getRestorePath()
    {
        return restorePath;
    }

    public FileDetail getDetail()
    {
        return detail;
    }
}
