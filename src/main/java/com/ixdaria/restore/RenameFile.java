/*
 * Queued rename between two entries in one parent path, run later by
 * TransferFileController.runTasks. If the file entry already exists, the dest entry is deleted
 * instead of being renamed. Otherwise dest is renamed to file's name. rename returns 1 when the
 * delete or rename succeeds, else 0.
 */
package com.ixdaria.restore;

public class RenameFile extends TransferItem
{
    protected FileEntry2 dest;

    RenameFile(CloudManager context, String parent, FileEntry2 fromFile, FileEntry2 toFile)
    {
        super(context, parent, fromFile);
        dest = toFile;
    }

    protected long rename() throws CloudAccessException
    {
        long iChange = 0;

        if (context.exists(path, file))
        {
            if (TransferFileController.DEBUG) System.out.println("[CloudManager.TransferItem.RenameFile.rename] path='" + path + "', name='" + getFileName(dest) + "'");
            if (context.delete(true, path, dest))
            {
                iChange = 1;
            }
        }
        else
        {
            if (TransferFileController.DEBUG) System.out.println("[CloudManager.TransferItem.RenameFile.rename] path='" + path + "', from '" + getFileName(dest) + "' to '" + getFileName(file) + "'");
            if (context.rename(path, dest.getName(), path, file.getName()))
            {
                iChange = 1;
            }
        }
        return iChange;
    }

}
