package com.ixdaria.restore;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a data integrity check of one backup set: one BackupStats per destination
 * checked.
 */
public class BackupSetResult
{
    private final String backupSetId;

    private final String backupSetName;

    /**
     * BackupStats in the order added. getResults returns this list itself, so callers' changes
     * show here.
     */
    private final List results = new ArrayList();

    public BackupSetResult(String backupSetId, String backupSetName)
    {
        this.backupSetId = backupSetId;
        this.backupSetName = backupSetName;
    }

    public void add(BackupStats result)
    {
        results.add(result);
    }

    public List getResults()
    {
        return results;
    }
}
