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
 * Past the number of folders it holds in memory (-Dcom.ixdaria.exchange.cache.folders, 1000 when
 * not set) the folder used longest ago is written to a file under the cache folder and read back
 * from it (not listed again) when it is next asked for; clear() deletes the files.
 */
public abstract class PersistentCache
{
    protected final CacheContext context;
    protected final Class entryClass;
    protected final File cacheRoot;
    private final Map entries = new HashMap();
    private final Map folders = new java.util.LinkedHashMap(16, 0.75f, true);
    private final Map onDisk = new HashMap();
    private final int maxFolders = Integer.getInteger("com.ixdaria.exchange.cache.folders", 1000).intValue();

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
        CacheFolderNode parent = loaded(parentOf(sPath));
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
        CacheFolderNode parent = loaded(parentOf(sPath));
        FileAttribute fa = (FileAttribute) entries.remove(sPath);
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
        for (Iterator it = onDisk.entrySet().iterator(); it.hasNext(); )
        {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getKey().equals(sPath) || ((String) e.getKey()).startsWith(sPrefix))
            {
                ((File) e.getValue()).delete();
                it.remove();
            }
        }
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
        node = readFolder(sPath);
        if (node != null)
        {
            folders.put(sPath, node);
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
        spill();
        return node;
    }

    /** Forgets all that is cached, in memory and on disk. */
    public synchronized void clear()
    {
        entries.clear();
        folders.clear();
        for (Iterator it = onDisk.values().iterator(); it.hasNext(); )
        {
            ((File) it.next()).delete();
        }
        onDisk.clear();
    }

    /** The folder's node when it is cached (read back when it is on disk); null when it is not. */
    private CacheFolderNode loaded(String sPath)
    {
        CacheFolderNode node = (CacheFolderNode) folders.get(sPath);
        if (node == null && onDisk.containsKey(sPath))
        {
            node = readFolder(sPath);
            if (node != null)
            {
                folders.put(sPath, node);
            }
        }
        return node;
    }

    /** Writes the folders used longest ago to files while more than maxFolders are in memory. */
    private void spill()
    {
        for (Iterator it = folders.entrySet().iterator(); folders.size() > maxFolders && it.hasNext(); )
        {
            Map.Entry e = (Map.Entry) it.next();
            String sPath = (String) e.getKey();
            if (!writeFolder(sPath, (CacheFolderNode) e.getValue()))
            {
                return;
            }
            it.remove();
            String sPrefix = "".equals(sPath) ? "" : sPath + "/";
            for (Iterator c = ((CacheFolderNode) e.getValue()).iterator(); c.hasNext(); )
            {
                entries.remove(sPrefix + ((FileAttribute) c.next()).getName());
            }
        }
    }

    /** The folder's records as a file: their count, then each one's length and bytes (writeTo). */
    private boolean writeFolder(String sPath, CacheFolderNode node)
    {
        if (cacheRoot == null)
        {
            return false;
        }
        File f = new File(cacheRoot, "folder-" + Integer.toHexString(sPath.hashCode()) + "-" + onDisk.size() + ".cache");
        try (java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.BufferedOutputStream(new java.io.FileOutputStream(f))))
        {
            out.writeInt(node.getChildren().size());
            for (Iterator it = node.iterator(); it.hasNext(); )
            {
                DataWriter w = new DataWriter();
                ((FileAttribute) it.next()).writeTo(w);
                byte[] b = w.toByteArray();
                out.writeInt(b.length);
                out.write(b);
            }
        }
        catch (java.io.IOException e)
        {
            f.delete();
            return false;
        }
        onDisk.put(sPath, f);
        return true;
    }

    /** The folder's records read back from its file (which is then deleted); null if it has none. */
    private CacheFolderNode readFolder(String sPath)
    {
        File f = (File) onDisk.remove(sPath);
        if (f == null)
        {
            return null;
        }
        CacheFolderNode node = new CacheFolderNode();
        String sPrefix = "".equals(sPath) ? "" : sPath + "/";
        try (java.io.DataInputStream in = new java.io.DataInputStream(new java.io.BufferedInputStream(new java.io.FileInputStream(f))))
        {
            for (int i = in.readInt(); i > 0; i--)
            {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                FileAttribute fa = (FileAttribute) entryClass.getDeclaredConstructor().newInstance();
                fa.parseBytes(b, 0, b.length);
                node.add(fa);
                entries.put(sPrefix + fa.getName(), fa);
            }
        }
        catch (Exception e)
        {
            // an unreadable file counts as no file: the folder is listed again
            return null;
        }
        finally
        {
            f.delete();
        }
        return node;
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
