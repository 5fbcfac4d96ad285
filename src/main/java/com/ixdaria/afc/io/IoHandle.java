package com.ixdaria.afc.io;

/**
 * A handle on the input/output a restore set works through; each copy of the set takes its own.
 */
public interface IoHandle
{
    /**
     * Each copy of the restore set calls this for a handle of its own.
     */
    IoHandle copy();
}
