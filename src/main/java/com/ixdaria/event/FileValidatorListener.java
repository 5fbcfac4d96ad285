package com.ixdaria.event;

import java.util.EventListener;

/**
 * One instance serves one bucket and file key in FileValidatorEvent; its three methods match the
 * fire methods there.
 */
public interface FileValidatorListener extends EventListener
{
    /**
     * Delivers info event
     * @param e event holding the reported object
     */
    void onFileInfo(JobEvent e);
    
    /**
     * Delivers error event
     * @param e event holding the reported object
     */
    void onFileError(JobEvent e);
    
    /**
     * Delivers SystemInfo event
     * @param e event holding the reported object
     */
    void onFileSystemInfo(JobEvent e);
}
