package com.ixdaria.restore;

import com.ixdaria.afc.util.FileOps;
import com.ixdaria.afc.util.StringUtil;

/**
 * Resolve a file using the path string to give its representation in RestoreSet as a FileEntry object.
 */ 
public class RestoreFileResolver
{
    public RestoreFileResolver()
    {
    }

    /** 
     * Resolve a file using the path information and update its original FileEntry representation.
     *
     * @param bSet  The restore set
     * @param path  The path string of the file to be resolved
     */
    public FileEntry resolvePath(RestoreSet bSet, String path, String restoreScope, String owner, String container, String searchSource)
    {
        if(path == null  || "".equals(path))
        {
            return null;
        }

        String[] pathTokens = StringUtil.split(path, FileOps.getSeparator(path));
        
        FileEntry foundFile = null;

        for(int i = 0; pathTokens != null && i < pathTokens.length; i++)
        {
            boolean isLastItemInPath = i == pathTokens.length - 1;
            // Page 0 with count -1 asks for the whole listing.
            FileEntry file = bSet.findRestoreFile(pathTokens[i], foundFile, 0, -1, searchSource, "", restoreScope, owner, container, isLastItemInPath);
            if(file == null)
            {
                return null;
            }
            foundFile = postProcess(file);
        }

        return foundFile ;
    }

    /**
     * Hook for subclasses to adjust each matched entry before it becomes the parent for the next
     * token.
     */
    protected FileEntry postProcess(FileEntry file)
    {
        // Do nothing by default
        return file;
    }
}
