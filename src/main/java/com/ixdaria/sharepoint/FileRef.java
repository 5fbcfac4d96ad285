/*
 * Holds a path together with the session metadata it belongs to.
 */
package com.ixdaria.sharepoint;

public class FileRef {
    protected String path;
    protected SessionInfo metadata;
    
    protected FileRef(String path, SessionInfo metadata) {
        this.path = path;
        this.metadata = metadata;
    }
}
