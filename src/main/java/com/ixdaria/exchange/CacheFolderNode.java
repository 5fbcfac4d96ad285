package com.ixdaria.exchange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The cached children of one folder, held by a PersistentCache while iterators use it.
 */
public class CacheFolderNode
{
    private final List children = new ArrayList();
    private int childCount;

    void add(FileAttribute child)
    {
        children.add(child);
        // Every add resets childCount to the list size, replacing any earlier setChildCount value.
        childCount = children.size();
    }

    List getChildren()
    {
        // The live list: changes made through it do not update childCount.
        return children;
    }

    public Iterator iterator()
    {
        return children.iterator();
    }

    public int getChildCount()
    {
        return childCount;
    }

    public void setChildCount(int count)
    {
        this.childCount = count;
    }

    /** Keeps the node's changes: the children live in memory, so there is nothing to write. */
    public void commit() throws BackupFileException
    {
    }

    public void close()
    {
    }
}
