package com.ixdaria.sharepoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup set details of a backed-up SharePoint file, as the restore reads them: the entry
 * restored (its root) and the backed-up entries that make it up.
 */
public class FileDetail
{
    private FileEntry root;

    private final List<FileEntry> entries = new ArrayList<FileEntry>();

    public void setRoot( FileEntry root )
    {
        this.root = root;
    }

    public FileEntry getRoot()
    {
        return root;
    }

    public void addEntry( FileEntry entry )
    {
        entries.add( entry );
    }

    public List<FileEntry> getEntries()
    {
        return entries;
    }

    public String getPath()
    {
        return root.getPath();
    }

    /**
     * The path the entry was backed up from.
     */
    public String getSourcePath()
    {
        String original = root.getOriginalPath();
        // A missing or empty "OriginalPath" means the entry was backed up from the path it has
        // now.
        return original == null || "".equals( original ) ? root.getPath() : original;
    }

    public String getExtType()
    {
        return root.getExtType();
    }

    public boolean isFolder()
    {
        return root.isDir();
    }

    public ArrayList<FileEntry> getFiles()
    {
        // The cast holds because entries is always the ArrayList made above. The list itself is
        // returned, so a caller's changes show in this detail.
        return ( ArrayList<FileEntry> ) entries;
    }

    /**
     * The entry and the records it is stored as in its backup job (the entry itself when the
     * source lists none).
     */
    public static FileDetail create( FileSource2 source, FileEntry entry )
    {
        return create( source, entry, false );
    }

    /**
     * With forced, the records are listed also for a folder.
     */
    public static FileDetail create( FileSource2 source, FileEntry entry, boolean forced )
    {
        FileDetail detail = new FileDetail();
        detail.setRoot( entry );
        // A file always lists its records. A folder does so only when forced.
        if ( !entry.isDir() || forced )
        {
            BackupFileIterator it = source.listFiles( entry.getFileId(), entry.getName(), entry.getBackupJob() );
            try
            {
                while ( it.hasNext() )
                {
                    FileEntry e = new FileEntry( it.nextRecord() );
                    // The record at the entry's own path is replaced by the entry itself, so the
                    // path, names and alias set on it are kept.
                    if ( e.getPath().equals( entry.getPath() ) )
                        detail.addEntry( entry );
                    else
                        detail.addEntry( e );
                }
            }
            finally
            {
                // The iterator is closed even when reading a record throws.
                it.close();
            }
        }
        // When nothing is listed, the entry is its own only record, so getEntries is never empty.
        if ( detail.entries.isEmpty() )
            detail.addEntry( entry );
        return detail;
    }
}
