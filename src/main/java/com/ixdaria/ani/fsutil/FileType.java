package com.ixdaria.ani.fsutil;

/**
 * The kind of a listed child: a regular file, a directory, a symbolic link, or a special file
 * (device, named pipe, socket).
 */
public enum FileType
{
    FILE, DIRECTORY, LINK, SPECIAL;
}
