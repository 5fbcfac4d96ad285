package com.ixdaria.obx.core.backup.file;

/**
 * The destination's copy of a backup set's index that a local index was loaded from.
 */
public interface RemoteIndexHandle
{
}
