package com.ixdaria.sharepoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ixdaria.afc.io.StreamDecoder;

/**
 * Where one backed-up file is restored to: the file written, the path it is restored as, the
 * backed-up entries its data come from, and what the data's blocks go through (written, checked).
 */
public class RestoreFileTarget extends FileHandle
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
        // The location wins over the cache folder: location "/r", path "a/b.txt" gives /r/a/b.txt.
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

    /**
     * The file written, its folder made.
     */
    public OutputStream openStream() throws IOException
    {
        // Made absolute so a bare file name still has a folder; a failed mkdirs shows up as
        // FileOutputStream failing.
        File parent = file.getAbsoluteFile().getParentFile();
        if ( parent != null )
            parent.mkdirs();
        return new FileOutputStream( file );
    }

    public String getSourceType()
    {
        return detail == null ? "" : detail.getExtType();
    }

    /**
     * Writes the stored data of the entry (the detail's root, else the restored entry) to the
     * file, decoded (decrypted with the set's key, decompressed), then hands the restored entry
     * to the callback.
     */
    public void restore( FileTaskCallback callback, RestoreFileInfo info ) throws RestoreFailedException, IOException, InterruptedException
    {
        // The detail's root, when it has one, is where the data are stored.
        FileEntry entry = detail != null && detail.getRoot() != null ? detail.getRoot() : info;
        FileSource2 source = context.restoreSession.getFileSource();
        InputStream in = source.openStream( entry.getFileId(), entry.getName(), entry.getFileHash(), entry.getRevisionName() );
        try
        {
            StreamDecoder decoder = new StreamDecoder();
            decoder.setCompressMethod( entry.getCompressMethod() );
            // Without a key the decoder is left unkeyed and the data are only decompressed.
            UploadSession key = context.resolveEncryptingKey( null, null );
            if ( key != null && key.getKey() != null )
                decoder.setEncryptionKey( key.getKey() );
            // Reads through a 64 KiB buffer, the same size as the copy buffer below.
            InputStream data = decoder.createStream( in, 64 * 1024 );
            OutputStream out = openStream();
            try
            {
                byte[] buf = new byte[64 * 1024];
                for ( int n; ( n = data.read( buf ) ) != -1; )
                    out.write( buf, 0, n );
            }
            finally
            {
                // The output is closed before the stored stream, even when the copy fails.
                out.close();
            }
        }
        finally
        {
            // Closed even when the decoder or the target file cannot be opened.
            in.close();
        }
        // Reached only after a full copy; an exception leaves the status unset and the callback
        // uncalled.
        info.setRestoreStatus( RestoreFileInfo.RESTORED );
        callback.onResult( info );
    }
}
