package com.ixdaria.backup;

import java.util.EventListener;

/**
 * Receives progress events and other events from building a delta file.
 */
public interface DeltaListener extends EventListener
{
    /**
     * Called when building the delta file starts.
     *
     * @param event Object describing the delta progress.
     */
    public void onStart(DeltaEvent event);
    
    /**
     * Called when building the delta file ends.
     *
     * @param event Object describing the delta progress.
     */
    public void onEnd(DeltaEvent event);

    /**
     * Called to indicate Java is out of memory.
     *
     * @param event Object describing the delta progress.
     */
    public void onOutOfMemory(DeltaEvent event);    
    
    /**
     * Called when a block of data is matched.
     *
     * @param event Object describing the delta progress.
     */
    public void onBlockMatched(DeltaEvent event);

    /**
     * Called when data is appended.
     *
     * @param event Object describing the delta progress.
     */
    public void onAppend(DeltaEvent event);

    /**
     * Called as a progress indication on delta file generation.
     *
     * @param event Object describing the delta progress.
     */
    public void onProgress(DeltaEvent event);

    /**
     * Called to indicate the delta generation has been interrupted by
     * the user.
     *
     * @param event Object describing the delta progress.
     */
    public void onInterrupted(DeltaEvent event);

    /**
     * Called when data is copied.
     *
     * @param event Object describing the delta progress.
     */
    public void onCopy(DeltaEvent event);

    /**
     * Called when a checksum pair is found.
     *
     * @param event Object describing the delta progress.
     */
    public void onChecksumFound(DeltaEvent event);    
        
    /**
     * Called when a file is read.
     *
     * @param event Object describing the delta progress.
     */
    public void onFileRead(DeltaEvent event);
    
    /**
     * Called when delta file generation finishes.
     *
     * @param event Object describing the delta progress.
     */
    public void onFinish(DeltaEvent event);    
}
