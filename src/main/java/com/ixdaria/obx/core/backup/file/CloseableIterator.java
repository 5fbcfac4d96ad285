package com.ixdaria.obx.core.backup.file;

/**
 * An iterator over a listing that holds a resource, released with close() (the same as
 * ani.util.CloseableIterator, under the name the backup file classes use).
 */
public interface CloseableIterator extends com.ixdaria.ani.util.CloseableIterator
{
}
