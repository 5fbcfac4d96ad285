package com.ixdaria.sharepoint;

/**
 * Takes the progress of a long SharePoint update: a detail text as it goes, then its end.
 */
public abstract class ProgressListener
{
    public abstract void onProgress( String details );

    /**
     * This ends the update; no details follow it.
     */
    public abstract void onComplete();
}
