/*
 * Job message whose text is the localized BLOCK_FILE_CHECKED_OK entry, filled with a file name and
 * size and formatted in the owning job's locale.
 */
package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.Messages;

class BlockFileCheckedOkMessage extends JobMessage
{
    private String fileName;

    private long fileSize;

    final BackupJob owner;

    BlockFileCheckedOkMessage(BackupJob backupJobFromPC, String fileName, long fileSize)
    {
        super(backupJobFromPC);
        this.owner = backupJobFromPC;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    protected String buildMessage()
    {
        return Messages.bundle.getMessage("BLOCK_FILE_CHECKED_OK", owner.settings.getLocale(), new Object[] {fileName, fileSize});
    }
}
