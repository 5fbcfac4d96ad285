package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

/**
 * A destination's own service for looking up records by path, where the store offers one.
 */
public interface CloudService
{
    /** The name of the folder the destination keeps its files in. */
    String getRootName();

    FileAttribute getFileAttribute(String path) throws CloudException2;

    /**
     * Same lookup, but starting from the folder rootId instead of the default root.
     */
    FileAttribute getFileAttribute(String rootId, String path) throws CloudException2;
}
