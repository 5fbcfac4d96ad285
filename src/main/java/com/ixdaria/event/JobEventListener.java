/*
 * Supplies a do-nothing body for every ExtendedEventListener callback, so a subclass overrides
 * only the ones it needs instead of writing each method. onEvent is the single callback with a
 * body; every other one ignores its event unless a subclass overrides it.
 */
package com.ixdaria.event;

/**
 * Default implementation of the event listener. Subclasses may override only the events they
 * are interested in without implementing the entire interface.
 */
public class JobEventListener extends BaseEventHandler
    implements ExtendedEventListener
{
    /**
     * Forwards the event to {@link #onLogInfo(JobEvent)} when debugging is enabled.
     */
    @Override
    public void onEvent(final JobEvent e)
    {
        // Without the debug flag this event is dropped; with it, onLogInfo handles it, so an
        // override of onLogInfo also receives onEvent events.
        if (BackupSetEventSource.debugEnabled)
        {
            // Calling onLogInfo rather than doing the work here lets a subclass handle both kinds
            // of events in one override; a subclass that overrides onEvent itself without calling
            // super loses this forwarding.
            onLogInfo(e);
        }
    }
    
    
    /**
     * Raw events are never forwarded, even with the debug flag set; a subclass must override this
     * to see them.
     */
    @Override
    public void onRawEvent(final JobEvent e)
    {
    }    
    
    
    /**
     * Left empty, so onEvent's forwarding has no visible effect until a subclass overrides this.
     */
    @Override
    public void onLogInfo(final JobEvent e)
    {
    }
    
    
    /**
     * Warnings are not forwarded from onEvent; only onLogInfo is.
     */
    @Override
    public void onLogWarn(final JobEvent e)
    {
    }
    
    
    @Override
    public void onLogError(final JobEvent e)
    {
    }
    

    /**
     * None of the empty callbacks calls another, so overriding one interruption callback does not
     * route the other interruption events to it.
     */
    @Override
    public void onInterruptedByUser(final JobEvent e)
    {
    }    

    @Override
    public void onInterruptedByQuota(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onInterruptedByScheduler(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onInterruptedByRunning(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onQuotaExceeded(final JobEvent e)
    {
    }    

    @Override
    public void onCompleted(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onStartSnapShot(final JobEvent e)
    {
    }    


    @Override
    public void onStartBackup(final JobEvent e)
    {
    }    

    @Override
    public void onLogDelta(final JobEvent e)
    {
    }    

    @Override
    public void onLogBackup(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onLogUpload(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onSetTotalPercent(final JobEvent e)
    {
    }    

    
    @Override
    public void onSetTotalDeltaPercent(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onSetEstimatedTimeLeftInfo(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onSetTransferRate(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onSetElapsedTime(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onSetUploadedInfo(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onInterruptedByError(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onCopyLocal(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onSetTotalPercentAlt(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onStopByJobInterrupted(final JobEvent e)
    {
    }   

    
    @Override
    public void onUpdateHeaderLocal(final JobEvent e)
    {
    }    
    

    @Override
    public void onLogAllDestinationError(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onLogAllDestinationWarn(final JobEvent e)
    {
    }    

    @Override
    public void onLogAllDestinationInfo(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onStartBackupReady(final JobEvent e)
    {
    }    
    
    
    @Override
    public void onPreBackupError(final JobEvent e)
    {
    }

    
    /**
     * A subclass that overrides nothing here still ignores every event, including those onEvent
     * forwards.
     */
    @Override
    public void onInterruptedByIPC(final JobEvent e)
    {
    }
}
