package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FolderIterator;
import com.ixdaria.cloud.CacheException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A manager's cache of the records of its store, by path ("/" between names): a folder's children
 * are listed from the store (CacheContext.loadFolder) the first time they are asked for, and held
 * until the folder is invalidated. Subclasses make the listing iterators over the cached folders.
 */
public abstract class PersistentCache
{
    protected final CacheContext context;
    protected final Class entryClass;
    protected final File cacheRoot;
    private final Map entries = new HashMap();
    private final Map folders = new HashMap();

    protected PersistentCache(CacheContext context, Class entryClass, File cacheRoot)
    {
        this.context = context;
        this.entryClass = entryClass;
        this.cacheRoot = cacheRoot;
    }

    /** A listing of the cached folder sPath. */
    protected abstract CacheFolderIterator createEntry(CacheContext context, String sPath, boolean recursive, boolean sort) throws CacheException;

    public CacheFolderIterator list(String sPath) throws CacheException
    {
        return createEntry(context, sPath, false, true);
    }

    /** The record of sPath, listing its parent folder when it is not cached; null if none. */
    public synchronized FileAttribute get(String sPath) throws CacheException
    {
        FileAttribute fa = (FileAttribute) entries.get(sPath);
        if (fa != null || "".equals(sPath))
        {
            return fa;
        }
        String sParent = parentOf(sPath);
        if (!folders.containsKey(sParent))
        {
            getFolderNode(sParent);
            releaseFolderNode(sParent);
        }
        return (FileAttribute) entries.get(sPath);
    }

    public void put(String sPath, FileAttribute fa)
    {
        put(sPath, fa, false);
    }

    /** Caches the record of sPath in its parent's listing; a new folder starts with no children. */
    public synchronized void put(String sPath, FileAttribute fa, boolean isNewFolder)
    {
        remove(sPath);
        entries.put(sPath, fa);
        CacheFolderNode parent = (CacheFolderNode) folders.get(parentOf(sPath));
        if (parent != null)
        {
            parent.add(fa);
        }
        if (isNewFolder)
        {
            folders.put(sPath, new CacheFolderNode());
        }
    }

    /** Drops the record of sPath, and all that is cached under it. */
    public synchronized void remove(String sPath)
    {
        FileAttribute fa = (FileAttribute) entries.remove(sPath);
        CacheFolderNode parent = (CacheFolderNode) folders.get(parentOf(sPath));
        if (fa != null && parent != null)
        {
            parent.getChildren().remove(fa);
            parent.setChildCount(parent.getChildren().size());
        }
        invalidate(sPath);
    }

    /** Forgets the listing of the folder sPath (and of the folders under it): the next use lists it again. */
    public synchronized void invalidate(String sPath)
    {
        String sPrefix = "".equals(sPath) ? "" : sPath + "/";
        folders.remove(sPath);
        for (Iterator it = folders.keySet().iterator(); it.hasNext(); )
        {
            if (((String) it.next()).startsWith(sPrefix))
            {
                it.remove();
            }
        }
        for (Iterator it = entries.keySet().iterator(); it.hasNext(); )
        {
            String sKey = (String) it.next();
            if (sKey.startsWith(sPrefix) && !sKey.equals(sPath))
            {
                it.remove();
            }
        }
    }

    /** The cached children of the folder sPath, listed from the store when not cached. */
    public synchronized CacheFolderNode getFolderNode(String sPath) throws CacheException
    {
        CacheFolderNode node = (CacheFolderNode) folders.get(sPath);
        if (node != null)
        {
            return node;
        }
        node = new CacheFolderNode();
        FolderIterator it = null;
        try
        {
            it = context.loadFolder(sPath);
            while (it.hasNext())
            {
                FileAttribute fa = (FileAttribute) it.next();
                node.add(fa);
                entries.put("".equals(sPath) ? fa.getName() : sPath + "/" + fa.getName(), fa);
            }
        }
        catch (CacheException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new CacheException("[PersistentCache.getFolderNode] Failed to list " + sPath + ": " + e.getMessage(), e);
        }
        finally
        {
            if (it != null)
            {
                it.close();
            }
        }
        folders.put(sPath, node);
        return node;
    }

    /** Forgets all that is cached. */
    public synchronized void clear()
    {
        entries.clear();
        folders.clear();
    }

    /** An iterator is done with the folder sPath: its node stays cached until invalidated. */
    public void releaseFolderNode(String sPath)
    {
    }

    static String parentOf(String sPath)
    {
        int i = sPath.lastIndexOf('/');
        return i < 0 ? "" : sPath.substring(0, i);
    }
}
