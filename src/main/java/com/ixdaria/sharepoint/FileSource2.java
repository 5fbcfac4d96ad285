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
}
