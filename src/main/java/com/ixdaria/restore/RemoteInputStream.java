/*
 * Wraps the stream of a file on an SFTP server so that closing it hands its channel back to the
 * SftpStorageService exactly once, telling the service whether the close failed.
 */
package com.ixdaria.restore;

import com.jcraft.jsch.ChannelSftp;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file on an SFTP server; closing it hands its channel back to the service, once.
 */
class RemoteInputStream extends FilterInputStream
{
    private final SftpStorageService service;

    private final String path;

    /**
     * Not final: close sets it to null, which marks the stream closed.
     */
    private ChannelSftp channel;

    RemoteInputStream(SftpStorageService service, InputStream in, String path, ChannelSftp channel)
    {
        super(in);
        this.service = service;
        this.path = path;
        this.channel = channel;
    }

    @Override
    public void close() throws IOException
    {
        ChannelSftp c;
        // The channel is taken and cleared under the lock, so of two concurrent or repeated closes
        // only the first releases it.
        synchronized (this) {
            c = channel;
            channel = null;
        }
        if (c == null) {
            return;
        }
        // Stays true if closing the wrapped stream throws, so the service hears the channel may be
        // broken.
        boolean failed = true;
        try {
            super.close();
            failed = false;
        } finally {
            service.releaseSftpChannel(c, failed);
        }
    }
}
