/*
 * Logs four JVM heap figures, each as raw bytes plus a readable form, through a BackupLogger or to
 * standard output when no logger is given.
 */
package com.ixdaria.restore;

import com.ixdaria.afc.util.ByteFormatter;

public class MemoryUsageLogger
{
    public static void logMemoryUsage(BackupLogger pLogger, String pPrefixMsg)
    {
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        logMemoryLine(pLogger, pPrefixMsg, "Total = " + formatMemory(total));
        logMemoryLine(pLogger, pPrefixMsg, "Free  = " + formatMemory(free));
        // Used is total minus free; e.g. 512 MiB total with 200 MiB free logs 312 MiB used. Max is
        // the heap ceiling, not the current size.
        logMemoryLine(pLogger, pPrefixMsg, "Used  = " + formatMemory(total - free));
        logMemoryLine(pLogger, pPrefixMsg, "Max   = " + formatMemory(Runtime.getRuntime().maxMemory()));
    }

    private static void logMemoryLine(BackupLogger pLogger, String pPrefixMsg, String pLine)
    {
        if (pLogger != null)
        {
            pLogger.log(pPrefixMsg + "Memory Usage - " + pLine, true);
        }
        else
        {
            System.out.println(pPrefixMsg + "Memory Usage - " + pLine);
        }
    }

    private static String formatMemory(long pMemory)
    {
        return Long.toString(pMemory) + " (" + ByteFormatter.format(pMemory) + ")";
    }
}
