package com.ixdaria.restore;

/**
 * The file system the restore writes to.
 */
public class FileSystemInfo
{
}
