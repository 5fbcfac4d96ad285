package com.ixdaria.obx.core.backup.file;

import com.ixdaria.backup.VmBackupFile;

public class TaskRelationMatcher
{
    /**
     * Test if the other task is related to the given task: either a directory task whose path
     * contains the given task's path, or a task on the same path.
     * 
     * @param _this The concrete task instance having this matcher
     * @param that  The other task instance to be compared
     * @return true if the two tasks are related
     */
    static boolean matchesTask(BackupFileTask _this, com.ixdaria.afc.util.QueueTask that)
    {
        VmBackupFile nxtVmBackupFile = _this.getEntry();

        if ((that instanceof BackupFileTask && !(that instanceof ExclusiveFileTask || that instanceof ExclusiveDirectoryTask)) || that instanceof BaseFileBackup)
        {
            BackupFileTask that_ = (BackupFileTask) that;

            String _thisPath = nxtVmBackupFile.getPath();
            String thatPath = that_.entry.getPath();

            if (that_.entry.isDirectory() && _thisPath.startsWith(thatPath))
            {
                return true;
            }
        }
        else if ((that instanceof ExclusiveFileTask || that instanceof ExclusiveDirectoryTask) && (nxtVmBackupFile.isMoveSource() || nxtVmBackupFile.isMoveTarget()))
        {
            BackupFileTask that_ = (BackupFileTask) that;

            String _thisPath = nxtVmBackupFile.getPath();
            String thatPath = that_.entry.getPath();

            if (_thisPath.equals(thatPath))
            {
                return true;
            }
        }
        return false;
    }
}
