/*
 * Renames a source entry to the target's name within the same parent path. When the target already
 * exists, the source is deleted instead and the target is left as it was.
 */
package com.ixdaria.aua;

public class RenameFile extends TransferItem {
    protected FileAttribute source;

    RenameFile(CloudManager manager, String parent, FileAttribute target, FileAttribute source) {
        super(manager, parent, target);
        this.source = source;
    }

    protected long rename() throws CloudException2 {
        if (manager.existsEntry(path, target)) {
            if (TransferFileController.DEBUG)
                System.out.println("[CloudManager.TransferItem.RenameFile.rename] path='" + path + "', name='" + fileNameOf(source) + "'");

            // Here 1 means the source was removed, not renamed.
            return manager.removeEntryOf(path, source) ? 1 : 0;
        }

        if (TransferFileController.DEBUG)
            System.out.println("[CloudManager.TransferItem.RenameFile.rename] path='" + path + "', from '" + fileNameOf(source) + "' to '" + fileNameOf(target) + "'");

        return manager.renameEntry(path, source.getName(), path, target.getName()) ? 1 : 0;
    }
}
