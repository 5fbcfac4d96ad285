/*
 * Turns an interrupt event into a flag on its DeltaBuilder; process() checks that flag on every
 * loop pass and throws DeltaInterruptedException.
 */
package com.ixdaria.backup;

import com.ixdaria.afc.util.DebugUtil;

/**
 * Set the DeltaBuilder field interrupted to true.
 */
class InterruptListener extends DeltaListenerAdapter {

    final DeltaBuilder builder;

    InterruptListener(DeltaBuilder builder) {
        this.builder = builder;
    }

    public void onInterrupted(DeltaEvent event) {
        if (DeltaConstants.DEBUG) {
            System.out.println(DebugUtil.getPrefix() + "[DeltaEvent.Listener.doInterruptedByUser] Interrupt");
        }

        // Only sets the flag; the builder stops at its next check.
        this.builder.interrupted = true;
    }

}
