package com.ixdaria.restore;

/**
 * Asked, after a full check of a set's destinations, whether their results are saved (the indexes
 * and statistics updated) or discarded.
 */
public interface SaveDecider
{
    /**
     * True saves the indexes and statistics; false discards the check's results.
     */
    boolean confirmSave(BackupSetResult result);
}
