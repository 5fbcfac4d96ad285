/*
 * Moves a downloaded source entry onto its target name, replacing the target if one exists.
 * RenameFile.rename, by contrast, keeps an existing target and deletes the source. Both return 1
 * when the last manager call succeeds and 0 otherwise.
 */
package com.ixdaria.aua;

public class RenameDownloadedFile extends RenameFile
{
    RenameDownloadedFile(CloudManager manager, String parent, FileAttribute target, FileAttribute source)
    {
        super(manager, parent, target, source);
    }

    /**
     * If the downloaded file i.e. source exists, replace the target with the downloaded file.
     */
    @Override
    protected long rename() throws CloudException2
    {
        if (!manager.existsEntry(path, source))
        {
            return 0;
        }

        // An existing target is removed before the rename so the source can take its name.
        if (manager.existsEntry(path, target))
        {

            if (TransferFileController.DEBUG)
                System.out.println("[CloudManager.TransferItem.RenameDownloadedFile.rename] Delete path='" + path + "', name='" + fileNameOf(source) + "'");

            manager.removeEntryOf(path, target);
        }

        if (TransferFileController.DEBUG)
            System.out.println("[CloudManager.TransferItem.RenameDownloadedFile.rename] Rename path='" + path + "', from '" + fileNameOf(source) + "' to '" + fileNameOf(target) + "'");

        // The return value is 1 only when renameEntry reports success. A missing source, handled
        // above, also yields 0.
        return manager.renameEntry(path, source.getName(), path, target.getName()) ? 1 : 0;
    }
}
