package com.ixdaria.ani.fsutil;

/**
 * Specify the underlying implementing type of the child's iterator.
 *
 * @see com.ixdaria.ani.fsutil.ChildFile
 */
public enum FolderIteratorType
{
    /**
     * JAVA is also used by NAS listings as NIX. Each listed child records its source in this type.
     */
    JAVA, WIN, NIX, MAC, CLOUD;
}
