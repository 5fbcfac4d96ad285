package com.ixdaria.restore;

/**
 * The kinds of job run on a backup set's index.
 */
public enum JobType
{
    /**
     * Integrity checks are the only job kind defined here.
     */
    INTEGRITY_CHECK
}
