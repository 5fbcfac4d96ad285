package com.ixdaria.restore;

import java.io.ByteArrayOutputStream;

/**
 * Collects the standard error of a command run on an SFTP server; toString gives what was written.
 */
class ErrorStreamCollector extends ByteArrayOutputStream
{
    private final SftpStorageService service;

    /**
     * toString decodes the bytes with the platform's default charset.
     */
    ErrorStreamCollector(SftpStorageService service)
    {
        this.service = service;
    }
}
