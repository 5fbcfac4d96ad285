package com.ixdaria.ani.fsutil;

import java.io.File;

/**
 * One entry of a folder listing: its name, kind, time and size, the folder it was listed in, and
 * the kind of iterator that listed it. Iterators create it through the no-argument constructor.
 */
public class ChildFile
{
    protected String parentPath;
    protected String name;
    protected FileType fileType;
    protected long lastModified;
    protected long size;
    protected FolderIteratorType iteratorType;

    /**
     * Leaves every field unset (null, 0) until setParentPath, setBasic and setIteratorType fill
     * it.
     */
    public ChildFile()
    {
    }

    /**
     * sFile is the folder the entry was listed in, not the entry's own path; the iterator type
     * stays null.
     */
    public ChildFile(String sFile, String sName, FileType iFileType, long lLastModified, long lFileSize)
    {
        this.parentPath = sFile;
        this.setBasic(sName, iFileType, lLastModified, lFileSize);
    }

    /**
     * Copies every field, the iterator type included.
     */
    public ChildFile(ChildFile tChild)
    {
        this(tChild.parentPath, tChild.name, tChild.fileType, tChild.lastModified, tChild.size);
        this.iteratorType = tChild.iteratorType;
    }

    public void setParentPath(String sParentPath)
    {
        this.parentPath = sParentPath;
    }

    public void setIteratorType(FolderIteratorType tType)
    {
        this.iteratorType = tType;
    }

    public void setBasic(String sName, FileType iFileType, long lLastModified, long lFileSize)
    {
        this.name = sName;
        this.fileType = iFileType;
        this.lastModified = lLastModified;
        this.size = lFileSize;
    }

    public String getName()
    {
        return this.name;
    }

    public String getParentPath()
    {
        return this.parentPath;
    }

    /**
     * The parent path joined with the name; an entry without parent is its name alone.
     */
    public String getPath()
    {
        // An empty parent gives the name alone rather than a name after a leading separator.
        if (this.parentPath == null || this.parentPath.isEmpty())
        { return this.name; }
        // A parent that already ends in '/' or the platform separator is joined without a second
        // one: "/a/" and "b" give "/a/b".
        if (this.parentPath.endsWith("/") || this.parentPath.endsWith(File.separator))
        { return this.parentPath + this.name; }
        // Otherwise the platform separator is inserted: "/a" and "b" give "/a/b" on Unix.
        return this.parentPath + File.separator + this.name;
    }

    public FileType getFileType()
    {
        return this.fileType;
    }

    public FolderIteratorType getIteratorType()
    {
        return this.iteratorType;
    }

    public long getLastModified()
    {
        return this.lastModified;
    }

    public long getSize()
    {
        return this.size;
    }

    /**
     * LINK, SPECIAL and UNKNOWN entries are neither a directory nor a file.
     */
    public boolean isDirectory()
    {
        return this.fileType == FileType.DIRECTORY;
    }

    public boolean isFile()
    {
        return this.fileType == FileType.FILE;
    }

    public boolean isSpecialFile()
    {
        return this.fileType == FileType.SPECIAL;
    }

    @Override
    public String toString()
    {
        return this.getPath();
    }
}
