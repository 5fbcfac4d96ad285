/*
 * Pairs a source file reference with the restored target value and a success flag.
 */
package com.ixdaria.sharepoint;

public class RestoreResult {
    protected FileRef source;
    protected EntityValue target;
    protected boolean success;
    
    /**
     * Copies the three fields of another result, sharing its source and target references.
     */
    protected RestoreResult(RestoreResult sourceResult) {
        this(sourceResult.source, sourceResult.target, sourceResult.success);
    }
    
    protected RestoreResult(FileRef source, EntityValue target, boolean success) {
        this.success = false;
        this.source = source;
        this.target = target;
        this.success = success;
    }
}
