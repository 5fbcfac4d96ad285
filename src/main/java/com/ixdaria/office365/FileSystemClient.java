package com.ixdaria.office365;

import java.io.InputStream;
import java.util.List;

/**
 * The files of a drive, addressed by their path from the drive's root ("/" or "" is the root).
 */
public interface FileSystemClient
{
    List<ItemEntry> list(String path) throws ServiceException;

    InputStream open(String path) throws ServiceException;

    /**
     * Returns the entry of the file as written.
     */
    ItemEntry upload(String path, InputStream in) throws ServiceException;
}
