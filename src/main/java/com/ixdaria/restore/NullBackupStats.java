/*
 * A BackupStats that never reports failure or changes, whatever flags and counters are set on it;
 * all other counting works as in the parent.
 */
package com.ixdaria.restore;

public class NullBackupStats extends BackupStats 
{    
    public NullBackupStats(String jobName, String jobPath)
    {
        super(jobName, jobPath);
    }
    
    @Override
    public boolean isFailed()
    {
        return false;
    }
    
    @Override
    public boolean hasChanges()
    {
        return false;
    }
    
}
