package com.ixdaria.obx.core.backup.file;

/**
 * How much of a backup set's index a job loads: BASIC, the set's own index (the index mode of the
 * same name).
 */
public enum IndexLoadMode
{
    BASIC;

    public IndexMode toIndexMode()
    {
        // The only load mode opens the set's own index without full verification.
        return IndexMode.BASIC;
    }
}
