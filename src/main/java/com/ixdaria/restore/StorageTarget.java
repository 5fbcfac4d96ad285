/*
 * Storage subtype that adds a NO_VALUE constant fixed to null.
 */
package com.ixdaria.restore;

public interface StorageTarget extends Storage
{
    static final String NO_VALUE = null;
}
