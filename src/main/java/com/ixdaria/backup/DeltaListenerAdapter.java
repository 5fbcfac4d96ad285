/*
 * No-op DeltaListener, so subclasses override only the events they need; InterruptListener, for
 * example, overrides onInterrupted alone.
 */
package com.ixdaria.backup;

/**
 * Default implementation of DeltaListener
 */
public abstract class DeltaListenerAdapter implements DeltaListener
{
    public void onStart(DeltaEvent event) {}
    
    public void onEnd(DeltaEvent event) {}
    
    public void onOutOfMemory(DeltaEvent event) {}
    
    public void onBlockMatched(DeltaEvent event) {}

    public void onAppend(DeltaEvent event) {}

    public void onProgress(DeltaEvent event) {}

    /**
     * Left empty here; overriding this is how a listener reacts to fireInterrupted, as
     * InterruptListener does.
     */
    public void onInterrupted(DeltaEvent event) {}

    public void onCopy(DeltaEvent event) {}

    public void onChecksumFound(DeltaEvent event) {}
    
    public void onFileRead(DeltaEvent event) {}
    
    public void onFinish(DeltaEvent event) {}    
}
