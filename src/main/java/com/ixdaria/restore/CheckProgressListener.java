package com.ixdaria.restore;

/**
 * Told the progress message of a running check each time it changes.
 */
public interface CheckProgressListener
{
    /**
     * Called once for each change, on the thread that set the message.
     */
    void onProgress(String message);
}
