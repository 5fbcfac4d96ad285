/*
 * Folder iterator that, in recursive mode, replaces each plain file's attribute with one parsed
 * from the file's name by the store's parseZipName. Directories and non-recursive listings pass
 * through unchanged.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;
import com.ixdaria.ani.fsutil.FileType;
import com.ixdaria.cloud.CacheException;

/**
 * Cache iterator that, when recursive, rebuilds each file's attribute from its name using
 * parseZipName.
 */
public class RpsCacheFolderIterator extends CacheFolderIterator
{
    public RpsCacheFolderIterator(CacheContext context, String path, boolean isRecursive, boolean listing) throws CacheException
    {
        super(context, path, isRecursive, listing);
    }

    @Override
    public FileAttribute next()
    {
        FileAttribute attribute = super.next();
        if (isRecursive() && FileType.FILE == attribute.getType())
        {
            String zipName = attribute.getName();
            try
            {
                // If parsing fails, the attribute from super.next() is returned instead, so a name
                // that cannot be parsed does not stop the iteration.
                attribute = getStore().parseZipName(zipName);
            }
            catch (CloudException2 ex)
            {
                // Parse failures are silent unless tracing is enabled.
                if(traceEnabled)
                {
                    System.out.println("[RpsCacheFolderIterator.next] fail to run CloudManager.parseZipName() to file name: " + zipName);
                    ex.printStackTrace();
                }
            }
        }
        return attribute;
    }
}
