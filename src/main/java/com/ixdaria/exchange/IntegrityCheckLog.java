package com.ixdaria.exchange;

import java.io.File;

public class IntegrityCheckLog extends LogFileBase
{
    /** 
     * Logs to a file under the given destination path
     */
    public IntegrityCheckLog(JobContext ctx, File destPath)
    {
        // The log file name is computed once, at construction time, so each instance writes to a
        // new timestamped file.
        super(ctx, getLogFile(destPath));
    }
    
    /**
     * Return the dir where the integrity check log file is stored.
     */
    public static File getIntegrityCheckDir(File destPath) {
        return new File(FileUtil.getSubDir(destPath, "system"), "IntegrityCheck");
    }
    
    private static File getLogFile(File destPath)
    {
        File f = getIntegrityCheckDir(destPath);
        // The file name is the timestamp plus ".log", placed under the system/IntegrityCheck
        // folder of the destination path.
        return new File(f, TimeUtil.getTimestamp() + ".log");
    }
}
