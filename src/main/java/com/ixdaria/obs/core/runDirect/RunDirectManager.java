package com.ixdaria.obs.core.runDirect;

/**
 * Run-direct requests from the server itself. Run-direct sessions run in the client (v9.13.2.0 or
 * later), so the server keeps none and a request leaves nothing to do here.
 */
public class RunDirectManager
{
    /**
     * Changes no state, so it can be called any number of times.
     */
    public void handleRequest()
    {
    }
}
