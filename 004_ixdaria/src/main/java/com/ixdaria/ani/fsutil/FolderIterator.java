/*
 * Picks and builds the directory-listing iterator for the running platform, and holds what every
 * variant shares: the listed path and the class used for each returned item. Callers go through
 * open, openWithItemClass or openWithOptions, which chain down to one selection routine. They then
 * read with hasNext and next, and must call close when done.
 */
package com.ixdaria.ani.fsutil;

import com.ixdaria.ani.util.CloseableIterator;
import com.ixdaria.platform.SystemInfo;

public abstract class FolderIterator implements CloseableIterator
{
    protected static final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FolderIterator.debug"));

    /**
     * Read once at class load. When set, openWithOptions returns the Java-only iterator whatever
     * the platform flags say.
     */
    protected final static boolean javaOnly = "true".equalsIgnoreCase(System.getProperty("com.ixdaria.ani.fsutil.FolderIterator.javaOnly"));

    protected final String path;
    protected Class itemClass;

    protected abstract FolderIteratorType getType();

    protected FolderIterator()
    {
        // this is here to prevent accidental constructor call invocation via this()
        // it must always provide a path= and itemClass=
        throw new RuntimeException("[FolderIterator.init] This constructor should never be called");
    }

    protected FolderIterator(String sPath, boolean bLoadLib, Class tItemClass)
    {
        this.path = sPath;
        this.itemClass = tItemClass;
        // With bLoadLib true the native library must load here. FileSysLoader.load throws a
        // RuntimeException on an unsupported OS and architecture, so construction fails instead of
        // the first hasNext.
        if (bLoadLib)
        {
            FileSysLoader.load();
        }
        else
        {
            if (debug)
            { System.out.println("[FolderIterator.init] Using java File.listFiles() for " + sPath + " which loads all file objects into memory"); }
        }
    }

    public static FolderIterator open(String path)
    {
        return openWithItemClass(path, ChildFile.class);
    }

    public static FolderIterator openWithItemClass(String path, Class childClass)
    {
        return openWithOptions(path, false, childClass);
    }

    /**
     * The checks run in a fixed order: the Java override, then Windows, then the Unix-like group,
     * then Mac, and finally the Java fallback. For example, a Linux host where SystemInfo.isNas is
     * false gets FolderIteratorNix.
     */
    public static FolderIterator openWithOptions(String path, boolean forceJava, Class childClass)
    {
        if (javaOnly || forceJava)
        {
            return new JavaFolderIterator(path, childClass);
        }

        if (FileSysLoader.windowsSupported)
        {
            return new FolderIteratorWin(path, childClass);
        }
        if (FileSysLoader.linuxSupported || FileSysLoader.freeBsdSupported || FileSysLoader.openBsdSupported || FileSysLoader.solarisSupported || FileSysLoader.aixSupported)
        {
            if (SystemInfo.isNas)
            {
                return new NasFolderIterator(path, childClass);
            }
            else
            {
                return new FolderIteratorNix(path, childClass);
            }
        }
        if (FileSysLoader.macSupported)
        {
            return new FolderIteratorMac(path, childClass);
        }
        return new JavaFolderIterator(path, childClass);
    }

    @Override
    public abstract void close();

    /**
     * The listing is read-only, so items cannot be deleted through the iterator.
     */
    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("[FolderIterator.remove] not supported");
    }
}
