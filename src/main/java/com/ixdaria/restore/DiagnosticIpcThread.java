/*
 * IPC thread that logs errors and stop requests. On each cycle it writes a thread dump and a
 * memory usage report whenever a diagnostic trigger file appears in its IPC home directory. It
 * also builds the bracketed log tags that label backup set runs.
 */
package com.ixdaria.restore;

import java.io.File;
import java.util.Locale;

public class DiagnosticIpcThread extends IpcThread
{
    private File diagnosticFile;

    public DiagnosticIpcThread(File pHome, String pName, Locale pLocale, BackupLogger pLog)
    {
        this("[BackupIpcThread]", pHome, pName, pLocale, pLog);
    }

    protected DiagnosticIpcThread(String pTxtId, File pHome, String pName, Locale pLocale, BackupLogger pLog)
    {
        super(pTxtId, pHome, pName, pLocale, pLog);
    }
    // IpcThread overrides

    @Override
    protected void onError(Throwable pErr)
    {
        if (ipcLogger != null)
        {
            ipcLogger.logError("[BackupIpcThread.doRunException] error: " + pErr.toString() + " Message: " + pErr.getMessage());
        }
    }

    @Override
    protected void onStop()
    {
        if (ipcLogger == null)
        {
            return;
        }

        // A missing or unreadable stop file still logs the request, with an empty reason.
        String stopReason = "";
        try
        {
            stopReason = readStopFile();
        }
        catch (Throwable err)
        {
        }
        ipcLogger.logStopRequested(stopReason);
    }

    @Override
    protected void onCycle()
    {
        File tmpFile = getDiagnosticFile();
        if (tmpFile == null)
        {
            return;
        }

        // The trigger file is removed before dumping, so each file placed there yields one report,
        // and a dump that throws does not rerun on the next cycle.
        if (tmpFile.exists())
        {
            tmpFile.delete();
            ThreadDumpLogger.logThreadDump(ipcLogger, "[DIAGNOSTIC] ");
            MemoryUsageLogger.logMemoryUsage(ipcLogger, "[DIAGNOSTIC] ");
        }
    }

    protected String getDiagnosticFileName()
    {
        return "diagnostic";
    }

    /**
     * Built once from ipcHome and then cached; this class never rebuilds it, so ipcHome must be
     * set before the first cycle.
     */
    protected File getDiagnosticFile()
    {
        if (diagnosticFile != null)
        {
            return diagnosticFile;
        }

        diagnosticFile = new File(ipcHome, getDiagnosticFileName());
        return diagnosticFile;
    }

    // Utility methods

    public static String buildLogTag(String bsetType, String bsetName, String runType)
    {
        return buildLogTagForRunner(bsetType, bsetName, runType, "");
    }

    /**
     * E.g. name Docs, type Cloud, action Backup and no runner give
     * [BSET_NAME=Docs][BSET_TYPE=Cloud][ACTION=Backup][RUN_BY=]; a null part appears as the text
     * null.
     */
    public static String buildLogTagForRunner(String bsetType, String bsetName, String runType, String runner)
    {
        StringBuffer prefix = new StringBuffer();
        prefix.append("[BSET_NAME=").append(bsetName).append("]");
        prefix.append("[").append("BSET_TYPE=").append(bsetType).append("]");
        prefix.append("[").append("ACTION=").append(runType).append("]");
        prefix.append("[").append("RUN_BY=").append(runner).append("]");

        return prefix.toString();
    }

}
