/*
 * Logs one numbered line per live thread, including its locked monitors and synchronizers, through
 * a BackupLogger or to standard output when none is given.
 */
package com.ixdaria.restore;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

public class ThreadDumpLogger
{
    public static void logThreadDump(BackupLogger pLogger, String pPrefixMsg)
    {
        ThreadInfo[] threadInfoArray =
        ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
        // Numbering starts at 1 and follows the order in which the thread bean returns the
        // threads.
        int threadCount = 1;
        for (ThreadInfo threadInfo : threadInfoArray)
        {
            logThreadDumpLine(pLogger, pPrefixMsg, Integer.toString(threadCount++) + ". " + threadInfo.toString());
        }
    }

    private static void logThreadDumpLine(BackupLogger pLogger, String pPrefixMsg, String pLine)
    {
        if (pLogger != null)
        {
            pLogger.log(pPrefixMsg + "Thread Dump - " + pLine, true);
        }
        else
        {
            System.out.println(pPrefixMsg + "Thread Dump - " + pLine);
        }
    }
}
