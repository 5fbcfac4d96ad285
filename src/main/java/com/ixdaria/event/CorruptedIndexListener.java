package com.ixdaria.event;

import java.util.EventListener;

/**
 * Receives events fired by CorruptedIndexEvent.
 */
public interface CorruptedIndexListener extends EventListener
{
    /**
     * Delivers a corrupted index event
     * @param e event holding the reported object
     */
    void onCorruptedIndex(final JobEvent e);    
}
