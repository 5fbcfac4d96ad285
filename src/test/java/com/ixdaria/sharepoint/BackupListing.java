/*
 * Serves a backup set's content to the restore from maps that add, list and item fill. folders
 * maps each parent path to its child records, data maps metadata paths to their JSON text, and
 * selected marks what the user chose. listItems, openStream and getChangeFlags read those maps,
 * and every log level is collected in log for assertions. The remaining members return fixed
 * values, do nothing or throw.
 */
package com.ixdaria.sharepoint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/** A backup set's listing and metadata, and the user's selection, as the restore reads them. */
class BackupListing implements SharePointContext
{
    /**
     * Insertion order is kept, so a folder lists its children in the order they were added.
     */
    final Map<String, List<RestoreFileRecord>> folders = new LinkedHashMap<>();
    final Map<String, String> data = new LinkedHashMap<>();
    /**
     * Holds only paths added with JSON, that is metadata files; tests remove a path to deselect
     * it.
     */
    final Set<String> selected = new HashSet<>();
    final List<String> log = new ArrayList<>();
    final RestoreConfig config = new RestoreConfig( null );
    final File temp;

    BackupListing( File temp )
    {
        this.temp = temp;
    }

    /**
     * Files the record under its parent, the text before the last '/'; a path without '/' makes
     * lastIndexOf -1 and substring throws.
     */
    void add( String path, String type, String extType, boolean dir, String json )
    {
        String parent = path.substring( 0, path.lastIndexOf( '/' ) );
        folders.computeIfAbsent( parent, p -> new ArrayList<>() ).add( new RestoreFileRecord( path, type, extType, dir, null ) );
        // Only entries with JSON get stored content and become selected; the folders above them
        // count as partly selected through getChangeFlags.
        if ( json != null )
        {
            data.put( path, json );
            selected.add( path );
        }
    }

    /**
     * A list becomes three records: the list folder, its meta folder {MF}name and the metadata
     * file {M}name holding the list JSON, where name is the decoded last segment of path.
     */
    void list( String path, JSONObject list )
    {
        add( path, "L", "LIST", true, null );
        String name = FileFilterConstants.decode( path.substring( path.lastIndexOf( '/' ) + 1 ) );
        add( path + "/{MF}" + name, "MF:LIST", "META_FOLDER", true, null );
        add( path + "/{MF}" + name + "/{M}" + name, "M:LIST", "METADATA", false, list.toString() );
    }

    /**
     * For item 3 of list L the records are L/{LI}3, L/{LI}3/{MF}3 and the metadata file
     * L/{LI}3/{MF}3/{M}3 carrying the item JSON.
     */
    void item( String list, int id, JSONObject item )
    {
        String folder = list + "/{LI}" + id;
        add( folder, "LI", "LIST_ITEM", true, null );
        add( folder + "/{MF}" + id, "MF:LIST_FILE_ITEM", "META_FOLDER", true, null );
        add( folder + "/{MF}" + id + "/{M}" + id, "M:LIST_FILE_ITEM", "METADATA", false, item.toString() );
    }

    public RestoreConfig getConfig() { return config; }
    /**
     * The filter is ignored; an unknown path lists nothing.
     */
    public Collection listItems( String path, ItemFilter filter ) { return folders.getOrDefault( path, List.of() ); }
    /**
     * Streams the JSON kept for the entry's path; a path without data gets null from the map and
     * fails with a NullPointerException.
     */
    public InputStream openStream( FileEntry obj, File folder ) { return new ByteArrayInputStream( data.get( obj.getPath() ).getBytes( StandardCharsets.UTF_8 ) ); }
    /**
     * With /a/b/c selected: /a/b gets overwrite false and enabled true, /a/b/c overwrite true and
     * enabled false, and /a/bc neither, because the prefix check appends '/'.
     */
    public ChangeFlags getChangeFlags( String path )
    {
        ChangeFlags flags = new ChangeFlags();
        flags.setOverwrite( selected.contains( path ) );
        // a folder with a selected entry below it is partly selected
        flags.setEnabled( !selected.contains( path ) && selected.stream().anyMatch( s -> s.startsWith( path + "/" ) ) );
        return flags;
    }
    public ChangeFlags getChangeFlagsFor( FileEntry item ) { return getChangeFlags( item.getPath() ); }
    /**
     * Temp files go into the constructor's directory, named by the pattern as given.
     */
    public File getTempFile( String pattern ) { return new File( temp, pattern ); }
    public void logMessage( String message ) { log.add( message ); }
    public void logInfo( String message ) { log.add( message ); }
    public void logError( String message, Throwable t ) { log.add( message ); }
    public void logWarning( String message, Throwable t ) { log.add( message ); }
    public boolean isVerbose() { return false; }
    public boolean isCancelled() { return false; }
    public Locale getLocale() { return Locale.ROOT; }
    public FileDetail getBackupSet( FileEntry entry ) { throw new UnsupportedOperationException(); }
    public File exportFile( FileEntry entry, File folder ) { throw new UnsupportedOperationException(); }
    public File downloadFile( FileDetail detail, String targetPath, String digest ) { throw new UnsupportedOperationException(); }
    public File zipFiles( String encoding, String prefix, List sources ) { throw new UnsupportedOperationException(); }
    public boolean isOptionEnabled() { return false; }
    /**
     * Any restore error is rethrown, so the failure reaches the test.
     */
    public List handleError( FileEntry element, List result, UploadSession session, Exception e ) { throw new RuntimeException( e ); }
    public FileHandler getFileHandler( String path ) { return null; }
    public void setProgress( int percent ) { }
    public UploadSession getOptions() { return null; }
}
