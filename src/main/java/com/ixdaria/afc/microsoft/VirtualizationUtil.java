package com.ixdaria.afc.microsoft;

/**
 * Names in a Hyper-V backup set's index.
 */
public class VirtualizationUtil
{
    /** An index file of the set: the index database ("index.db") or one of its job deltas ("index.db.JOB"). */
    public static boolean isIndexName(String name)
    {
        // A dot must follow the base name. Null, and longer names without that dot, give false.
        return name != null && (name.equals(com.ixdaria.restore.FileIndex.DB_FILE) || name.startsWith(com.ixdaria.restore.FileIndex.DB_FILE + "."));
    }
}
