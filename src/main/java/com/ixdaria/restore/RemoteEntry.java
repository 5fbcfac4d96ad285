package com.ixdaria.restore;

import com.jcraft.jsch.SftpATTRS;

/**
 * A path on an SFTP server with the attributes read for it.
 */
class RemoteEntry
{
    final SftpStorageService service;

    final String path;

    /**
     * The attributes held are the ones read for path. Nothing here reads them again.
     */
    final SftpATTRS attrs;

    RemoteEntry(SftpStorageService service, String path, SftpATTRS attrs)
    {
        this.service = service;
        this.path = path;
        this.attrs = attrs;
    }
}
