package com.ixdaria.restore;

import java.io.InputStream;

public abstract class RestoreFileWriter
{

    /**
     * Folders never have a target name. Both null and "" count as having none.
     */
    public static boolean hasTargetName(BackupFile pFile)
    {
        if (pFile.isFolder())
        {
            return false;
        }

        String name = pFile.getTargetName();
        return name != null && !"".equals(name);
    }

    /**
     * Write the plain stream to the target file
     *
     * @param source source of the stream
     * @param in InputStream Plain stream
     */
    protected abstract void writeFile(ProgressMonitor source, InputStream in);

}
