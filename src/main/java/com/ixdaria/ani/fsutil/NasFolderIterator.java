/*
 * Lists a directory on NAS hosts by taking the already filtered list from NasFileSystem instead of
 * reading entries one by one. The list is built on the first hasNext. One item is held in
 * prefetched between hasNext and nextFile, and close drops the list.
 */
package com.ixdaria.ani.fsutil;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NasFolderIterator extends FolderIteratorNix
{
    // Next ChildFile to return from next() method
    private ChildFile prefetched = null;
    private boolean closed = false;
    private Iterator<ChildFile> iterator = null;

    /**
     * Create a new folder iterator backed by the NAS file system listing.
     *
     * @param sPath the directory path
     * @param itemClass class for the child to deliver to the consumer.
     */
    NasFolderIterator(String sPath, Class itemClass)
    {
        super(sPath, itemClass);
        if (debug)
        { System.out.println("[FolderIteratorNas.init][" + sPath + "]"); }
    }

    @Override
    protected FolderIteratorType getType()
    {
        // Items are tagged NIX, since FolderIteratorType has no separate NAS value.
        return FolderIteratorType.NIX;
    }

    @Override
    public boolean hasNext()
    {
        if (this.prefetched != null)
        {
            return true;
        }
        // An item fetched before close is still handed out, because the prefetched check comes
        // first. After that, a closed iterator throws instead of returning false, even when the
        // list was used up.
        if (this.closed)
        {
            throw new RuntimeException("[FolderIteratorNas.hasNext] FolderIterator has been closed already");
        }
        try
        {
            if (this.iterator == null)
            {
                // Passing true includes regular and special files. The list skips names starting
                // with a dot, an @ or lost+found. An empty path gives one root entry, the root
                // path gives the mounts, and a missing path gives an empty list.
                this.iterator = NasFileSystem.list(this.path, true).iterator();
            }
            if (this.iterator.hasNext())
            {
                this.prefetched = this.iterator.next();
            }
            if (debug)
            {
                if (this.prefetched == null)
                {
                    System.out.println("[FolderIteratorNas.hasNext][" + this.path + "] It has no more item");
                }
                else
                {
                    System.out.println("[FolderIteratorNas.hasNext][" + this.path + "] tPreFetched='" + this.prefetched + "'");
                }
            }
            return this.prefetched != null;
        }
        catch (Throwable e)
        {
            // Any failure while listing, such as NasFileSystem rejecting a path that is not a
            // directory, reaches the caller wrapped in a RuntimeException.
            String sErr = "[FolderIteratorNas.hasNext] Unexpected " + e.getClass().getName() + ". Err='" + e.getMessage() + "'";
            throw new RuntimeException(sErr, e);
        }
    }

    @Override
    public ChildFile nextFile()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException("[FolderIteratorNas.next] No more elements");
        }
        if (debug)
        { System.out.println("[FolderIteratorNas.next][" + this.path + "] Returning '" + this.prefetched + "'"); }
        ChildFile tPrefetched = this.prefetched;
        this.prefetched = null;
        return tPrefetched;
    }

    @Override
    public synchronized void close()
    {
        if (debug)
        { System.out.println("[FolderIteratorNas.close][" + this.path + "] Closed by thread '" + Thread.currentThread().getName() + "'"); }
        if (this.closed)
        { return; }
        this.closed = true;
        this.iterator = null;
    }

    @Override
    public Object next()
    {
        return nextFile();
    }
}
