/*
 * Base checked exception for all delta-building failures.
 */
package com.ixdaria.backup;

/**
 * General delta exception.
 */
public class DeltaException extends Exception {
    public DeltaException() {
        this("Unspecified Delta Exception");
    }

    public DeltaException(String str) {
        super(str);
    }

    /**
     * Keeps only the cause's message, appended after a space; the cause is not chained.
     */
    public DeltaException(String str, Throwable throwable) {
        super(str + " " + throwable.getMessage());
    }    
}
