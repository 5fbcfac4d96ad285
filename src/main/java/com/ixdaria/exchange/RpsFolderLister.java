/*
 * Reads the whole listing into a list of records before it returns anything. The returned iterator
 * only walks that list, and its close does nothing. A line with fewer than four tab-separated
 * fields fails the whole listing, empty lines are skipped, and fields past the fourth are ignored.
 */
package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.ani.fsutil.FolderIterator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads a folder listing of the replication server (a line per entry: "D" or "F", name, size,
 * modified time, tab-separated) into the folder's records.
 */
public class RpsFolderLister
{
    private final ResponseStream in;
    private final AbstractFileManager manager;
    private final String folderPath;
    private final File tempDir;
    private final boolean parseZipNames;

    /** parseZipNames: a file's stored name is taken for a gzipped file's and parsed. */
    public RpsFolderLister(ResponseStream in, AbstractFileManager manager, String folderPath, File tempDir, boolean parseZipNames)
    {
        this.in = in;
        this.manager = manager;
        this.folderPath = folderPath;
        this.tempDir = tempDir;
        this.parseZipNames = parseZipNames;
    }

    public FolderIterator build() throws IOException
    {
        final List entries = new ArrayList();
        for (String line; (line = in.readLine()) != null; )
        {
            if (line.isEmpty())
            {
                continue;
            }
            // The line "F\ta.txt\t120\t5000" splits into four fields. The third field (size) and
            // the fourth (time) are parsed as longs, so a value that is not a number throws
            // NumberFormatException.
            String[] f = line.split("\t");
            if (f.length < 4)
            {
                throw new IOException("Bad entry in the listing of " + folderPath + ": " + line);
            }
            // Only an exact "D" marks a folder, and every other first field makes the record a
            // file.
            boolean dir = "D".equals(f[0]);
            FileAttribute fa = new FileAttribute(f[1], dir ? FileType.DIRECTORY : FileType.FILE, Long.parseLong(f[3]), Long.parseLong(f[2]), 0);
            // When parsing is on, a file's record is replaced by the one parsed from its stored
            // name. A name that does not parse keeps the plain record and is logged, and the
            // listing goes on.
            if (parseZipNames && !dir)
            {
                try
                {
                    fa = manager.parseZipName(f[1]);
                }
                catch (com.ixdaria.restore.CloudException2 e)
                {
                    manager.logMessage("RpsFolderLister.build", "Not a gzipped file's name, kept as it is: " + f[1]);
                }
            }
            entries.add(fa);
        }
        // The iterator is made over a list that is already complete, so the listing's stream is no
        // longer read once build returns.
        final Iterator it = entries.iterator();
        return new FolderIterator()
        {
            @Override
            public boolean hasNext()
            {
                return it.hasNext();
            }

            @Override
            public Object next()
            {
                return it.next();
            }

            @Override
            public void close()
            {
            }
        };
    }
}
