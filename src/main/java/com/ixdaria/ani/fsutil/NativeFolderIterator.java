/*
 * Drives a native directory handle for platform subclasses, which supply openHandle, readNext and
 * closeHandle. hasNext opens the handle on its first call and reads one entry ahead into
 * prefetched, and nextFile hands that entry out and clears it. Reaching the end does not release
 * the handle, so callers must still call close.
 */
package com.ixdaria.ani.fsutil;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.NoSuchElementException;

abstract class NativeFolderIterator extends FolderIterator
{
    // native implementation instance handle
    private long handle = -1;

    // Next ChildFile to return from next() method
    private ChildFile prefetched = null;
    /**
     * Goes false once openHandle returns -1 or readNext reports no entry. From then on, hasNext
     * returns false without touching native code.
     */
    private boolean hasMore = true;

    private boolean closed = false;

    NativeFolderIterator(String sPath, Class tItemClass)
    {
        super(sPath, true, tItemClass);
        if (debug)
        { System.out.println("[FolderIteratorNative.init][" + sPath + "]"); }
    }

    protected abstract long openHandle(String sPath, ChildFile tChild) throws IOException;
    protected abstract boolean readNext(long lHandle, ChildFile tChild) throws IOException;
    protected abstract void closeHandle(long lHandle);

    @Override
    public boolean hasNext()
    {
        if (this.prefetched != null)
        { return true; }

        // Checked before closed, so an exhausted iterator keeps answering false after close
        // instead of throwing.
        if (!this.hasMore)
        { return false; }

        // Must come before the handle test: close resets handle to -1, and without this check the
        // next hasNext would reopen the directory.
        if (this.closed)
        { throw new RuntimeException("[FolderIteratorNative.hasNext] FolderIterator has been closed already"); }

        try
        {
            // A new item is built on each read, so every returned item is a separate object.
            // itemClass needs a no-argument constructor.
            ChildFile tChild = (ChildFile)itemClass.getDeclaredConstructor().newInstance();
            tChild.setParentPath(this.path);
            tChild.setIteratorType(this.getType());
            if (this.handle == -1)
            {
                // open the handle on the first call
                this.handle = this.openHandle(this.path, tChild);
                // openHandle both opens the directory and fills tChild with the first entry. For
                // entries a and b, the first hasNext opens and holds a, the next read holds b, and
                // the third read returns false and sets hasMore false.
                if (this.handle != -1)
                {
                    this.prefetched = tChild;
                }
                else
                { this.hasMore = false; }
            }
            else
            {
                this.hasMore = readNext(this.handle, tChild);
                if (this.hasMore)
                {
                    this.prefetched = tChild;
                }
            }
            if (debug)
            {
                if (this.prefetched == null)
                { System.out.println("[FolderIteratorNative.hasNext][" + this.path + "] It has no more item"); }
                else
                { System.out.println("[FolderIteratorNative.hasNext][" + this.path + "] tPreFetched='" + this.prefetched + "'"); }
            }
            return this.prefetched != null;
        }
        catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException | IOException e)
        {
            throw new RuntimeException("[FolderIteratorNative.hasNext] Unexpected " + e.getClass().getName() + ". Err='" + e.getMessage() + "'", e);
        }
    }

    public ChildFile nextFile()
    {
        // nextFile works without a prior hasNext, because the read is done here on demand.
        if (this.prefetched == null)
        { hasNext(); }
        if (this.prefetched == null)
        { throw new NoSuchElementException("[FolderIteratorNative.next] No more elements"); }

        if (debug)
        { System.out.println("[FolderIteratorNative.next][" + this.path + "] Returning '" + this.prefetched + "'"); }

        ChildFile tPrefetched = this.prefetched;
        this.prefetched = null;
        return tPrefetched;
    }

    @Override
    public synchronized void close()
    {
        if (debug)
        { System.out.println("[FolderIteratorNative.close][" + this.path + "] Closed by thread '" + Thread.currentThread().getName() + "'"); }
        if (this.closed)
        { return; }
        this.closed = true;
        // close native handle if it's opened
        if (this.handle != -1)
        {
            // Runs once under the lock, guarded by closed, so concurrent close calls release the
            // handle only once.
            this.closeHandle(this.handle);
            this.handle = -1;
        }
    }

    @Override
    public Object next()
    {
        return nextFile();
    }
}
