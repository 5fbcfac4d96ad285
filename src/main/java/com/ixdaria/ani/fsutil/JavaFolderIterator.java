/*
 * Lists a directory with plain java.io by taking the whole File.listFiles snapshot at construction
 * and walking it with an index. It builds one item per entry. No native library is touched, and
 * close has nothing to release.
 */
package com.ixdaria.ani.fsutil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.NoSuchElementException;

class JavaFolderIterator extends FolderIterator
{
    private final static File[] emptyFiles = new File[0];

    private final File[] files;
    private int index;

    public JavaFolderIterator(String sPath, Class tItemClass)
    {
        super(sPath, false, tItemClass);
        if (debug)
        { System.out.println("[FolderIteratorJava.init][" + sPath + "]"); }

        File tFile = new File(sPath);
        File[] tFiles = tFile.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // path yields an iterator with no items instead of failing.
        if (tFiles == null)
        { this.files = emptyFiles; }
        else
        { this.files = tFiles; }
        if (debug)
        { System.out.println("[FolderIteratorJava.init][" + sPath + "] There are " + files.length + " item(s)"); }
        this.index = 0;
    }

    @Override
    protected FolderIteratorType getType()
    {
        return FolderIteratorType.JAVA;
    }

    @Override
    public boolean hasNext()
    {
        if (index >= files.length)
        {
            if (debug)
            { System.out.println("[FolderIteratorJava.hasNext][" + this.path + "'] It has no more item (iIdx=" + index + ")"); }
            return false;
        }
        return true;
    }

    public ChildFile nextFile()
    {
        // index rises only here, after this check, so it never passes files.length and the
        // equality test is enough. For three entries, the fourth call throws.
        if (index == files.length)
        {
            throw new NoSuchElementException("[FolderIteratorJava.next] No more elements");
        }
        File tFile = files[index++];
        if (debug)
        { System.out.println("[FolderIteratorJava.next][" + this.path + "] Returning " + tFile.getName()); }
        // create fileChild obj
        ChildFile tChild;
        try
        {
            // Each entry gets a new instance of itemClass, which needs a no-argument constructor.
            // Anything that is not a directory, special files included, is typed FILE.
            tChild = (ChildFile)itemClass.getDeclaredConstructor().newInstance();
            tChild.setParentPath(this.path);
            tChild.setIteratorType(this.getType());
            tChild.setBasic(tFile.getName(), tFile.isDirectory() ? FileType.DIRECTORY : FileType.FILE, tFile.lastModified(), tFile.length());
        }
        catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e)
        {
            throw new RuntimeException("[FolderIteratorJava.hasNext] Unexpected " + e.getClass().getName() + ". Err='" + e.getMessage() + "'", e);
        }
        return tChild;
    }

    @Override
    public void close()
    {
    }

    @Override
    public Object next()
    {
        return nextFile();
    }
}
