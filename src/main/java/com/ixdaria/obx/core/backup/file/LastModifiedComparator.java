/*
 * Orders java.io.File objects by last-modified time, oldest first, and returns 0 for equal times;
 * compare casts both arguments to File.
 */
package com.ixdaria.obx.core.backup.file;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator
{
    final BackupOptions owner;

    LastModifiedComparator(BackupOptions owner)
    {
        this.owner = owner;
    }

    /**
     * Uses the millisecond value from File.lastModified, which is 0 for a missing file, so missing
     * files sort first.
     */
    public int compareModified(File f1, File f2)
    {
        if (f1.lastModified() < f2.lastModified())
        {
            return -1;
        }
        else if (f1.lastModified() > f2.lastModified())
        {
            return 1;
        }
        return 0;
    }

    public int compare(Object o1, Object o2)
    {
        return compareModified((File)o1, (File)o2);
    }
}
