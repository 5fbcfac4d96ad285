package com.ixdaria.obx.core.backup.file;

public class ParentTaskMatcher
{
    /**
     * Test if the other task is a directory task whose path contains the path of the given task.
     * 
     * @param _this The concrete task instance having this matcher
     * @param that The other task instance to be compared
     * @return true if the other task is a directory task containing the given task's path
     */
    static boolean matchesParentTask(BackupFileTask _this, com.ixdaria.afc.util.QueueTask that)
    {
        if(that instanceof BackupFileTask)
        {
            BackupFileTask that_ = (BackupFileTask) that;
    
            String _thisPath = _this.getEntry().getPath();
            String thatPath = that_.entry.getPath();
    
            return that_.entry.isDirectory()
                    && _thisPath.startsWith(thatPath);
        }
        else
        {
            return false;
        }
    }
}
