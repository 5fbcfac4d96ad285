package com.ixdaria.onedrive;

import org.apache.log4j.Logger;

/**
 * The manager of one cloud destination, as its folder listings use it.
 */
public abstract class CloudManager
{
    /**
     * The path of a child of a folder: the folder path and the name, joined by one "/".
     */
    public String getChildPath(String folder, String name)
    {
        // A null or empty folder is the root, so the result is the name alone: ("", "a") gives
        // "a".
        if (folder == null || folder.isEmpty()) return name;
        // "a/" and "a" both give "a/b" for name "b".
        return folder.endsWith("/") ? folder + name : folder + "/" + name;
    }

    /**
     * The entry a stored file name encodes, in the form {name}.{hex size}.{hex last
     * modified}.{extension}.
     */
    public FileEntry parseZipName(String name) throws CloudException
    {
        // Dots are found from the end, so the name part may hold dots. "my.doc.1f4.18c.zip" gives
        // name "my.doc" and size 0x1f4 = 500.
        int dot1 = name.lastIndexOf('.');
        int dot2 = dot1 > 0 ? name.lastIndexOf('.', dot1 - 1) : -1;
        int dot3 = dot2 > 0 ? name.lastIndexOf('.', dot2 - 1) : -1;
        // Fewer than three dots, or a third dot at position 0, is rejected.
        if (dot3 <= 0) throw new CloudException("[CloudManager.parseZipName] '" + name + "' is not in correct format.");
        try
        {
            long size = Long.parseLong(name.substring(dot3 + 1, dot2), 16);
            long lastModified = Long.parseLong(name.substring(dot2 + 1, dot1), 16);
            // An entry read from a stored name is always a gzipped file and never encrypted.
            return new FileEntry(name.substring(0, dot3), false, size, lastModified, true, false);
        }
        catch (NumberFormatException e)
        {
            throw new CloudException("[CloudManager.parseZipName] '" + name + "' is not in correct format. (" + e.getMessage() + ")", e);
        }
    }

    public abstract Logger getLogger();
}
