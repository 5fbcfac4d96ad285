package com.ixdaria.sharepoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

/**
 * The backed-up data of a backup set as a restore reads them: the listing of a folder, the
 * records of an entry, and the stored data of an entry (as stored: see afc.io.StreamDecoder).
 */
public interface FileSource2
{
    /**
     * The records of the folder at the path that the visitor takes.
     */
    Collection list( String backupSetId, String path, String folder, String type, ListingVisitor visitor, String pattern );

    /**
     * The records the entry with the ID is stored as in the backup job.
     */
    BackupFileIterator listFiles( String fileId, String name, String job );

    InputStream openStream( String fileId, String name, String fileHash, String revision ) throws IOException;

    /**
     * The data of an entry stored in several blocks, read through the provider.
     */
    InputStream openBlockStream( String fileId, String name, String fileHash, String revision, BlockStreamProvider provider ) throws IOException;

    /**
     * The entries (FileEntry) of the folder at the path in the backup job, taken by the filter
     * and named like the pattern (null or "" for all).
     */
    Iterator list( String job, String path, BackupFilter filter, String pattern );

    /**
     * The versions (FileEntry, one for each job) of the entries of the folder at the path, from
     * one job to another ("" for no bound).
     */
    Iterator listVersions( String path, BackupFilter filter, String fromJob, String toJob, String pattern );

    /**
     * The index of the later part of the backup (a sub-index named after the job it starts with,
     * "Current" for the newest) that holds the path; null when there is none.
     */
    FileSource2 getSubindex( String name, String path );

    /**
     * The chunk the shared block with the key lies in. A source that keeps each entry as one
     * stored file has one chunk for it: the whole stored file.
     */
    default RestoreChunk getChunk( String jobId, String blockKey, FileEntry entry, boolean verify )
    {
        int size = Math.toIntExact( entry.getSize() );
        return new RestoreChunk( jobId, entry.getPath(), blockKey, entry.getFileId(), 0L, size, 0L, false, true,
                new FileInfoRequest( jobId, entry.getPath(), 0L, 0L, 0L, size, size ) );
    }

    /**
     * The chunks the file at the path is stored as; a source that keeps each entry as one stored
     * file has none (its data are read as one stream).
     */
    default FileInfo openFile( String jobId, String path, long timestamp, boolean verify, Boolean verifyOption, boolean noEntry )
    {
        return new FileInfo();
    }

    /**
     * The chunks of the file at the path that lie in the requested backup file (see openFile).
     */
    default FileInfo getFileInfo( String jobId, String path, FileInfoRequest request, String targetPath, boolean verify )
    {
        return openFile( jobId, path, 0L, verify, null, false );
    }

    /**
     * The record of the entry with the ID in the job; null when there is none.
     */
    default RestoreFileRecord getRecord( String jobId, String path, String id, boolean verify )
    {
        BackupFileIterator it = listFiles( id, path.substring( path.lastIndexOf( '/' ) + 1 ), jobId );
        try
        {
            return it.hasNext() ? it.nextRecord() : null;
        }
        finally
        {
            it.close();
        }
    }

    /**
     * The backup file that holds chunks under the ID; null when the source keeps no chunks.
     */
    default BackupFileInfo getBackupFileInfo( String id )
    {
        return null;
    }

    /**
     * The first of the blocks at the path or under it; null when none is.
     */
    default RestoreBlock findFile( String path, Iterator<RestoreBlock> blocks )
    {
        while ( blocks.hasNext() )
        {
            RestoreBlock b = blocks.next();
            if ( b.getPath().equals( path ) || b.getPath().startsWith( path.endsWith( "/" ) ? path : path + "/" ) )
                return b;
        }
        return null;
    }

    /**
     * What keys of the source's files end with (to tell them from another source's); null for
     * none.
     */
    default String getKeySuffix()
    {
        return null;
    }
}
