/*
 * Renames a temporary downloaded entry back to its final name once it exists. Here dest is the
 * temporary entry and file is the final name. Any existing file under the final name is deleted
 * first. The return value is 1 if the rename succeeded and 0 otherwise, including when dest is
 * missing.
 */
package com.ixdaria.restore;

public class RenameDownloadedFile extends RenameFile
{

    RenameDownloadedFile(CloudManager context, String parent, FileEntry2 fromFile, FileEntry2 toFile)
    {
        super(context, parent, fromFile, toFile);
    }

    @Override
    protected long rename() throws CloudAccessException
    {
        long iChange = 0;
        if (context.exists(path, dest))
        {
            if(context.exists(path, file))
            {
                if (TransferFileController.DEBUG) System.out.println("[CloudManager.TransferItem.RenameDownloadedFile.rename] Delete path='" + path + "', name='" + getFileName(dest) + "'");
                // The old file has to go before the rename so that the final name is free.
                context.delete(true, path, file);
            }
            if (TransferFileController.DEBUG) System.out.println("[CloudManager.TransferItem.RenameDownloadedFile.rename] Rename path='" + path + "', from '" + getFileName(dest) + "' to '" + getFileName(file) + "'");
            if (context.renameTo(context.entryPath(path, dest), context.entryPath(path, file)))
            {
                iChange = 1;
            }
        }
        return iChange;
    }
}
