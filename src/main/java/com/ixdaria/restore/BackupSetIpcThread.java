/*
 * IPC thread for a backup set, whose control files live in an ipc/BackupSet folder under the cloud
 * connector's home directory. The connector constructor passes the set name as the text id and the
 * set type as the name. Subclasses name the running and stop files. onStop is emptied, so stop
 * requests are not logged the way DiagnosticIpcThread logs them.
 */
package com.ixdaria.restore;

import java.io.File;
import java.util.Locale;

public abstract class BackupSetIpcThread extends DiagnosticIpcThread
{
    private static final String backupSetIpcDir = "ipc" + File.separator + "BackupSet";

    protected BackupSetIpcThread(CloudConnector cloudSrcConn, String bsetName, String bsetType, BackupLogger pLog)
    {
        this(bsetName, new File(cloudSrcConn.getHomeDir(), backupSetIpcDir), bsetType, cloudSrcConn.getLocale(), pLog);
    }

    protected BackupSetIpcThread(String pTxtId, File pHome, String pName, Locale pLocale, BackupLogger pLog)
    {
        super(pTxtId, pHome, pName, pLocale, pLog);
    }

    // DiagnosticIpcThread overrides

    @Override
    protected void onStop()
    {
    }

    // IpcThread abstract methods

    @Override
    protected abstract String getRunningFileName();

    @Override
    protected abstract String getStopFileName();
}
