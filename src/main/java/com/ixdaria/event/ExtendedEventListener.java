/*
 * Declares the job callbacks a listener must implement, each taking a single JobEvent. Because it
 * extends EventHandler, one object can also be registered with a GeneralEvent, which casts every
 * listener to EventHandler and calls its debug, info, warning, error and system callbacks.
 */
package com.ixdaria.event;

/**
 * Listener interface for {@link JobEvent} notifications.
 */
public interface ExtendedEventListener extends EventHandler
{
    /**
     * All callbacks take one JobEvent; JobEventListener gives empty defaults for each.
     */
    void onEvent(final JobEvent e);

    /**
     * JobEventListener leaves onRawEvent empty, while its onEvent hands events to onLogInfo when
     * BackupSetEventSource.debugEnabled is set.
     */
    void onRawEvent(final JobEvent e);    

    /**
     * With that flag on, an implementation inheriting JobEventListener's onEvent receives onEvent
     * events here too.
     */
    void onLogInfo(final JobEvent e);

    void onLogWarn(final JobEvent e);

    void onLogError(final JobEvent e);

    void onInterruptedByUser(final JobEvent e);    

    
    void onInterruptedByQuota(final JobEvent e);    
    
    
    void onInterruptedByScheduler(final JobEvent e);    
    
    
    /**
     * Declared before onQuotaExceeded; implementations match by name, so the order carries no meaning.
     */
    void onInterruptedByRunning(final JobEvent e);    
    
    
    void onQuotaExceeded(final JobEvent e);    

    void onCompleted(final JobEvent e);    
    
    
    void onStartSnapShot(final JobEvent e);    


    void onStartBackup(final JobEvent e);    

    void onLogDelta(final JobEvent e);    

    void onLogBackup(final JobEvent e);    
    
    
    void onLogUpload(final JobEvent e);    
    
    
    void onSetTotalPercent(final JobEvent e);    

    
    void onSetTotalDeltaPercent(final JobEvent e);    
    
    
    void onSetEstimatedTimeLeftInfo(final JobEvent e);    
    
    
    void onSetTransferRate(final JobEvent e);    
    
    
    void onSetElapsedTime(final JobEvent e);    
    
    
    void onSetUploadedInfo(final JobEvent e);    
    
    
    void onInterruptedByError(final JobEvent e);    
    
    
    void onCopyLocal(final JobEvent e);
    

    void onSetTotalPercentAlt(final JobEvent e);    
    
    
    void onStopByJobInterrupted(final JobEvent e);   

    
    void onUpdateHeaderLocal(final JobEvent e);    
    

    void onLogAllDestinationError(final JobEvent e);    
    
    
    void onLogAllDestinationWarn(final JobEvent e);    

    void onLogAllDestinationInfo(final JobEvent e);    
    
    
    void onStartBackupReady(final JobEvent e);    
    
    
    void onPreBackupError(final JobEvent e);


    /**
     * Any method added to this interface must be implemented by every implementing class,
     * including JobEventListener.
     */
    void onInterruptedByIPC(final JobEvent e);
}
