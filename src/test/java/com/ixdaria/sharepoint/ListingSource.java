/*
 * Exposes a BackupListing through the index and data interfaces. Listings come from the listing's
 * folders map through entries, which wraps each record in a FileEntry and sorts by name, and
 * content comes from its data map. Job, filter, pattern, hash and revision arguments are ignored,
 * and getSubindex returns this object, so every index sees the same listing.
 */
package com.ixdaria.sharepoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** A backup listing as the index and the stored data a restore reads. */
class ListingSource implements FileSource2, BackupFileSearcher
{
    final BackupListing backup;

    ListingSource( BackupListing backup ) { this.backup = backup; }

    /**
     * Sorting by name makes listings independent of the order records were added.
     */
    List<FileEntry> entries( String folder )
    {
        List<FileEntry> l = new ArrayList<>();
        for ( RestoreFileRecord r : backup.folders.getOrDefault( folder, List.of() ) ) l.add( new FileEntry( r ) );
        l.sort( Comparator.comparing( FileEntry::getName ) );
        return l;
    }

    public Collection list( String setId, String path, String folder, String type, ListingVisitor visitor, String pattern )
    {
        List accepted = new ArrayList();
        // Each record under path goes to the visitor, which decides what is added to accepted.
        for ( RestoreFileRecord r : backup.folders.getOrDefault( path, List.of() ) ) visitor.visit( r, new ListingContext( setId, path ), accepted );
        return accepted;
    }

    public BackupFileIterator listFiles( String fileId, String name, String job )
    {
        // fileId is a full path: its parent folder is listed and only entries with exactly that
        // path are yielded.
        String folder = fileId.substring( 0, fileId.lastIndexOf( '/' ) );
        Iterator<FileEntry> it = entries( folder ).stream().filter( e -> e.getPath().equals( fileId ) ).iterator();
        return new BackupFileIterator() {
            public boolean hasNext() { return it.hasNext(); }
            // it.next() is a FileEntry returned as a RestoreFileRecord, so FileEntry must be a
            // RestoreFileRecord.
            public RestoreFileRecord nextRecord() { return it.next(); }
            public void close() { }
        };
    }

    public InputStream openStream( String fileId, String name, String hash, String revision )
    {
        // Content is the stored JSON text as UTF-8; a fileId without data fails with a
        // NullPointerException.
        return new ByteArrayInputStream( backup.data.get( fileId ).getBytes( StandardCharsets.UTF_8 ) );
    }

    /**
     * Block reads use the same whole stream; the provider is not used.
     */
    public InputStream openBlockStream( String fileId, String name, String hash, String revision, BlockStreamProvider p ) { return openStream( fileId, name, hash, revision ); }

    public Iterator list( String job, String path, BackupFilter filter, String pattern ) { return entries( path ).iterator(); }

    public Iterator listVersions( String path, BackupFilter filter, String from, String to, String pattern ) { return entries( path ).iterator(); }

    public FileSource2 getSubindex( String name, String path ) { return this; }

    /**
     * Adds the folder's entries unfiltered; offset, limit and the search text have no effect.
     */
    public void search( String job, List results, String folder, String namePattern, int offset, int limit, String type, BackupFilter filter, String search, String scope )
    {
        results.addAll( entries( folder ) );
    }
}
