/*
 * Wraps the stream of a file written on an SFTP server: writes pass straight to that stream, and
 * closing hands the channel back to the SftpStorageService exactly once, telling it whether the
 * close failed.
 */
package com.ixdaria.restore;

import com.jcraft.jsch.ChannelSftp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file on an SFTP server; closing it hands its channel back to the service, once.
 */
class RemoteOutputStream extends FilterOutputStream
{
    private final SftpStorageService service;

    private final String path;

    private ChannelSftp channel;

    RemoteOutputStream(SftpStorageService service, OutputStream out, String path, ChannelSftp channel)
    {
        super(out);
        this.service = service;
        this.path = path;
        this.channel = channel;
    }

    /**
     * Passes the whole range to the wrapped stream at once; FilterOutputStream by default would
     * write it byte by byte.
     */
    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        out.write(b, off, len);
    }

    @Override
    public void close() throws IOException
    {
        ChannelSftp c;
        // Only the first close sees a channel; later ones return without touching the stream.
        synchronized (this) {
            c = channel;
            channel = null;
        }
        if (c == null) {
            return;
        }
        // Stays true if out.close throws, and the release then reports the failure.
        boolean failed = true;
        try {
            out.close();
            failed = false;
        } finally {
            service.releaseSftpChannel(c, failed);
        }
    }
}
