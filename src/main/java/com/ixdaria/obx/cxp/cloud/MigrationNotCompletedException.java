package com.ixdaria.obx.cxp.cloud;

/**
 * The data of a backup set on a destination is still being moved to the current storage format:
 * jobs that read its index wait until it is done.
 */
public class MigrationNotCompletedException extends Exception
{
    /**
     * Checked, so every caller that reads an index must catch or declare it.
     */
    public MigrationNotCompletedException(String message)
    {
        super(message);
    }
}
