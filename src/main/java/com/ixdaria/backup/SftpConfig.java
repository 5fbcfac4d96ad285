package com.ixdaria.backup;

/**
 * The settings of a destination on an SFTP server.
 */
public class SftpConfig extends CloudConfig
{
}
