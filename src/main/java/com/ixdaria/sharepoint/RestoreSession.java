package com.ixdaria.sharepoint;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import com.ixdaria.cloudbacko.core.profile.BackupSet;

/**
 * One restore of a SharePoint backup set: the set, the backup job restored from, the scope of its
 * sources, the backed-up data (the index the folders are listed from and the stored data read),
 * the entries the user selected and deselected, and the restore's work folder (its cache of
 * restored files, temp files and listings).
 *
 * An entry is restored over what exists (overwrite) when it, or a folder above it, is selected,
 * and no deselected entry lies between; an entry is entered (enabled) when it is not selected as
 * a whole but a selected entry lies below it.
 */
public class RestoreSession
{
    private final BackupSet backupSet;

    private final String job;

    private final SharePointScope scope;

    private final FileSource2 source;

    private List<FileEntry> selected;

    private List<FileEntry> deselected;

    private final File workFolder;

    public RestoreSession( BackupSet backupSet, String job, SharePointScope scope, FileSource2 source, List<FileEntry> selected, List<FileEntry> deselected,
            File workFolder )
    {
        this.backupSet  = backupSet;
        this.job        = job;
        this.scope      = scope;
        this.source     = source;
        this.selected   = selected;
        this.deselected = deselected;
        this.workFolder = workFolder;
    }

    public BackupSet getBackupSetConfig()
    {
        return backupSet;
    }

    public String getBackupSetId()
    {
        return backupSet.getID();
    }

    public String getJob()
    {
        return job;
    }

    public SharePointScope getScope()
    {
        return scope;
    }

    public List<FileEntry> getSelectedItems()
    {
        return selected;
    }

    public List<FileEntry> getDeselectedItems()
    {
        return deselected;
    }

    /**
     * The selected entries, as the walk of the restore includes them (it adds the entries it
     * finds under a selected folder).
     */
    public List<FileEntry> getIncludedItems()
    {
        // The same list as getSelectedItems, so setIncludedItems also changes what isOverwrite
        // sees.
        return selected;
    }

    public void setIncludedItems( List<FileEntry> items )
    {
        selected = items;
    }

    public List<FileEntry> getExcludedItems()
    {
        return deselected;
    }

    public void setExcludedItems( List<FileEntry> items )
    {
        deselected = items;
    }

    /**
     * Whether the entry at the block's path is itself one of the included entries.
     */
    public boolean includes( RestoreBlock block )
    {
        // Only an exact path match counts; a selected folder above does not.
        for ( FileEntry e : selected )
            if ( e.getPath().equals( block.getPath() ) )
                return true;
        return false;
    }

    /**
     * Whether the selection takes the entry (see isOverwrite).
     */
    public boolean matches( FileEntry entry )
    {
        return isOverwrite( entry );
    }

    /**
     * The path a root entry (a drive, share, volume or mount point) is restored under: its own.
     */
    public String resolvePath( FileEntry entry )
    {
        return entry.getPath();
    }

    /**
     * The version of the application the set backs up.
     */
    public String getVersion()
    {
        return backupSet.getApplicationVersion();
    }

    public String getBackupSetType()
    {
        return backupSet.getType();
    }

    public FileSource2 getIndex()
    {
        return source;
    }

    public FileSource2 getFileSource()
    {
        return source;
    }

    public FileSource2 getDefaultFileSource()
    {
        return source;
    }

    public BackupSet getBackupSet()
    {
        return backupSet;
    }

    public SubSetManager getSubSetManager()
    {
        // A new manager on every call.
        return new SubSetManager( source );
    }

    private String targetPath;

    /**
     * The backed-up path the restore keeps to (null: all).
     */
    public String getTargetPath()
    {
        return targetPath;
    }

    public void setTargetPath( String targetPath )
    {
        this.targetPath = targetPath;
    }

    /**
     * The folder the restore writes its files in while it runs.
     */
    public File getRestoreDir()
    {
        return getTempFolder();
    }

    public String getCachePath()
    {
        // The cache, temp and listing folders all sit in the work folder.
        return new File( workFolder, "cache" ).getPath();
    }

    public File getTempFolder()
    {
        return new File( workFolder, "temp" );
    }

    public File getListingFolder()
    {
        return new File( workFolder, "listing" );
    }

    /**
     * The entry at the backed-up path, from the listing of its folder; null when there is none.
     */
    public FileEntry getFileEntry( String path )
    {
        // "a/b/c" lists folder "a/b"; a path without '/' lists "".
        String folder = path.substring( 0, Math.max( path.lastIndexOf( '/' ), 0 ) );
        for ( Iterator it = source.list( getBackupSetId(), folder, folder, "ALL", ListingVisitor.create( null, scope == SharePointScope.SITE_COLLECTIONS, false, new ListingFilter() ), "" ).iterator(); it.hasNext(); )
        {
            RestoreFileRecord record = ( RestoreFileRecord ) it.next();
            // The first record with exactly this path is taken.
            if ( record.getPath().equals( path ) )
                return new FileEntry( record );
        }
        return null;
    }

    /**
     * The records the entry with the ID is stored as, in the job restored from when none is given.
     */
    public BackupFileIterator listFiles( String fileId, String name, String backupJob )
    {
        // A null job falls back to the job restored from.
        return source.listFiles( fileId, name, backupJob != null ? backupJob : job );
    }

    public boolean isOverwrite( FileEntry entry )
    {
        int sel = nearest( selected, entry.getPath() );
        // The deeper of the nearest selection and deselection wins. With "/a" selected and "/a/b"
        // deselected, "/a/b/c" has 2 against 4 and is not taken; also selecting "/a/b/c" gives 6
        // against 4. A path in both lists ties and is not taken.
        return sel >= 0 && sel > nearest( deselected, entry.getPath() );
    }

    public boolean isEnabled( FileEntry entry )
    {
        if ( isOverwrite( entry ) )
            return false;
        for ( FileEntry s : selected )
            if ( s.getPath().startsWith( entry.getPath() + "/" ) )
                return true;
        return false;
    }

    /**
     * The length of the longest path of the entries that is the path or a folder above it; -1 when
     * there is none.
     */
    private static int nearest( List<FileEntry> entries, String path )
    {
        int found = -1;
        for ( FileEntry e : entries )
            if ( ( path.equals( e.getPath() ) || path.startsWith( e.getPath() + "/" ) ) && e.getPath().length() > found )
                found = e.getPath().length();
        return found;
    }
}
