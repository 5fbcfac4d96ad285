package com.ixdaria.sharepoint;

import java.util.Map;

/**
 * One entry (list, item, file, metadata) of a SharePoint backup, as the restore walks them: a
 * listed record, with the names the restore gives it. The record's properties carry the entry's
 * alias ("Alias", "SecondaryAlias"), title ("Title"), drive tag ("Drive"), the class its metadata
 * reads into ("SourceId"), the backup job it is from ("BackupJob"), the depth of a dependency
 * link ("Level") and the path a link points at ("LinkPath").
 */
public class FileEntry extends RestoreFileRecord implements RestoreBlock
{
    /**
     * Type, ext type, folder flag, properties, raw path and file ID fallback always read this
     * record. Path, name, alias and title can change here without touching it.
     */
    private final RestoreFileRecord record;

    private String path;

    private String name;

    private String originalName;

    private String alias;

    private String title;

    private String driveTag;

    /** The entry the listing found this one under. */
    private FileEntry parent;

    /** The ID and the name of the backup job the entry is from. */
    protected String jobId;

    protected String jobName;

    public FileEntry( RestoreFileRecord record )
    {
        super( record.getPath(), record.getType(), record.getExtType(), record.isDir(), record.getProperties() );
        this.record   = record;
        this.path     = record.getPath();
        this.name     = record.getName();
        this.alias    = property( "Alias" );
        this.title    = property( "Title" );
        this.driveTag = property( "Drive" );
        this.jobId    = property( "JobId" );
        // The job name is the "BackupJob" property, read once here. "JobId" is read separately.
        this.jobName  = getBackupJob();
    }

    private String property( String key )
    {
        // Property values are read through toString, so non-text values become text. A missing key
        // gives null.
        Object v = getProperties().get( key );
        return v == null ? null : v.toString();
    }

    public void setParent( FileEntry parent )
    {
        this.parent = parent;
    }

    public RestoreFileRecord getRecord()
    {
        return record;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Gives the entry another path (e.g. the one a drive is restored under).
     */
    public void setPath( String path )
    {
        // Only the path-returning getters follow this. getRawPath, getDisplayPath and the
        // getFileId fallback keep the record's path.
        this.path = path;
    }

    /**
     * The path as the backup stored it, with its kind marks.
     */
    public String getRawPath()
    {
        return record.getPath();
    }

    public String getType()
    {
        return record.getType();
    }

    public String getExtType()
    {
        return record.getExtType();
    }

    public boolean isDir()
    {
        return record.isDir();
    }

    /**
     * A plain file where the layout holds only folders.
     */
    public boolean isUnexpected()
    {
        return !record.isDir();
    }

    public Map getProperties()
    {
        return record.getProperties();
    }

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public void setOriginalName( String originalName )
    {
        this.originalName = originalName;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias( String alias )
    {
        this.alias = alias;
    }

    public String getSecondaryAlias()
    {
        // Read on every call, unlike the alias, which is taken once in the constructor and can be
        // overridden.
        return property( "SecondaryAlias" );
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle( String title )
    {
        this.title = title;
    }

    /**
     * The backup job the entry was backed up in ("Current", or its yyyy-MM-dd-HH-mm-ss time).
     */
    public String getBackupJob()
    {
        return property( "BackupJob" );
    }

    public String getSourceId()
    {
        return property( "SourceId" );
    }

    public int getLevel()
    {
        String level = property( "Level" );
        // A missing "Level" gives 0. A text that is not a whole number throws
        // NumberFormatException.
        return level == null ? 0 : Integer.parseInt( level );
    }

    public boolean isLinkTarget()
    {
        return property( "LinkPath" ) != null;
    }

    public String getLinkPath()
    {
        return property( "LinkPath" );
    }

    public boolean isDriveTagged()
    {
        return driveTag != null;
    }

    public boolean isDriveCD()
    {
        // Drive tags are compared ignoring case: "cd" is CD, and a "CD" tag is neither C nor D.
        return "CD".equalsIgnoreCase( driveTag );
    }

    public boolean isDriveC()
    {
        return "C".equalsIgnoreCase( driveTag );
    }

    public boolean isDriveD()
    {
        return "D".equalsIgnoreCase( driveTag );
    }

    public boolean isDriveI()
    {
        return "I".equalsIgnoreCase( driveTag );
    }

    public boolean isDriveF()
    {
        return "F".equalsIgnoreCase( driveTag );
    }

    public void setDriveTag( String driveTag )
    {
        this.driveTag = driveTag;
    }

    /**
     * The ID the entry's data are stored under in the backup ("FileId"; its path when none).
     */
    public String getFileId()
    {
        String id = property( "FileId" );
        // The fallback is the record's path, not a path given by setPath.
        return id == null ? record.getPath() : id;
    }

    public String getFileHash()
    {
        return property( "FileHash" );
    }

    /**
     * The version of the entry's data ("RevisionName"; the backup job when none).
     */
    public String getRevisionName()
    {
        String revision = property( "RevisionName" );
        // Falls back to the "BackupJob" property, which may be null as well.
        return revision == null ? getBackupJob() : revision;
    }

    /**
     * Whether the entry's data are stored in several blocks.
     */
    public boolean isMultiBlock()
    {
        return "true".equalsIgnoreCase( property( "MultiBlock" ) );
    }

    /**
     * How the entry's data were compressed when stored (see afc.io.StreamDecoder).
     */
    public String getCompressMethod()
    {
        return property( "CompressMethod" );
    }

    /**
     * The path the entry was backed up from, when it differs from its path.
     */
    public String getOriginalPath()
    {
        return property( "OriginalPath" );
    }

    /**
     * The path without the kind marks of its names ("/{S}team/{L}Tasks" gives "/team/Tasks").
     */
    public String getDisplayPath()
    {
        StringBuilder sb = new StringBuilder();
        // The -1 limit keeps empty names, so leading and trailing "/" survive. For example,
        // "/{S}team/" gives "", "team", "" and then "/team/". Each name loses its kind mark first,
        // then goes through RefType.decode.
        String[] names = record.getPath().split( "/", -1 );
        for ( int i = 0; i < names.length; i++ )
            sb.append( i > 0 ? "/" : "" ).append( RefType.decode( FileFilterConstants.decode( names[i] ) ) );
        return sb.toString();
    }

    /**
     * A copy of the entry, with its path and names.
     */
    public FileEntry copy()
    {
        // The copy shares this record. Drive tag, job ID and job name are re-read from the
        // record's properties, so a tag set by setDriveTag is not carried over. Parent and
        // original name stay null.
        FileEntry copy = new FileEntry( record );
        copy.path  = path;
        copy.name  = name;
        copy.alias = alias;
        copy.title = title;
        return copy;
    }

    /**
     * The kind of entry (see FileType: "FileType"; a folder or a file when none).
     */
    public String getFileType()
    {
        String type = property( "FileType" );
        // A "FileType" property wins over the folder flag.
        return type != null ? type : isDir() ? FileType.DIR.name() : FileType.FILE.name();
    }

    /**
     * 0 for a folder, 1 for a file.
     */
    public byte getEntryType()
    {
        return ( byte ) ( isDir() ? 0 : 1 );
    }

    public boolean isFile()
    {
        return !isDir();
    }

    public boolean isDrive()
    {
        return FileType.fromCode( getFileType() ) == FileType.DRIVE;
    }

    public boolean isShare()
    {
        return FileType.fromCode( getFileType() ) == FileType.SHARE;
    }

    public boolean isVolume()
    {
        return FileType.fromCode( getFileType() ) == FileType.VOLUME;
    }

    public boolean isMountPoint()
    {
        return FileType.fromCode( getFileType() ) == FileType.MOUNT_POINT;
    }

    /**
     * A folder: its entries are listed under it.
     */
    public boolean isContainer()
    {
        return isDir();
    }

    public boolean hasChildren()
    {
        return isDir();
    }

    /**
     * Deleted from the source before the job restored from ("Removed").
     */
    public boolean isRemoved()
    {
        return "true".equalsIgnoreCase( property( "Removed" ) );
    }

    public boolean isHidden()
    {
        return "true".equalsIgnoreCase( property( "Hidden" ) );
    }

    /**
     * Left out of the backup by its filters ("Excluded").
     */
    public boolean isExcluded()
    {
        return "true".equalsIgnoreCase( property( "Excluded" ) );
    }

    /**
     * The source the entry was backed up from ("Source"; empty when none).
     */
    public String getSource()
    {
        String source = property( "Source" );
        return source == null ? "" : source;
    }

    public String getFullPath()
    {
        return path;
    }

    public String getQualifiedPath()
    {
        return path;
    }

    /**
     * The path the entry is found by in the listing of its folder.
     */
    public String getListPath()
    {
        return path;
    }

    public String getJobId()
    {
        return jobId;
    }

    public String getJobName()
    {
        return jobName;
    }

    private long longProperty( String key )
    {
        String v = property( key );
        // A missing or empty value gives 0. Other non-numbers throw NumberFormatException.
        return v == null || "".equals( v ) ? 0L : Long.parseLong( v );
    }

    /**
     * The size of the entry's data ("Size").
     */
    public long getSize()
    {
        return longProperty( "Size" );
    }

    public long getFileSize()
    {
        return getSize();
    }

    /**
     * The entry's data are chunks of a block-level backup ("BlockLevel") rather than one stored
     * file.
     */
    public boolean isBlockLevel()
    {
        return "true".equalsIgnoreCase( property( "BlockLevel" ) );
    }

    /**
     * A block shared with other entries: its data are part of another stored file
     * ("SharedSize", the bytes it takes there).
     */
    public boolean isSharedBlock()
    {
        // A "SharedSize" of 0, or none at all, means the block is not shared.
        return getSharedSize() > 0;
    }

    public long getSharedSize()
    {
        return longProperty( "SharedSize" );
    }

    public long getSharedFileSize()
    {
        return getSharedSize();
    }

    /**
     * The key of the block the entry's data lie in ("BlockKey").
     */
    public String getBlockKey()
    {
        return property( "BlockKey" );
    }

    /**
     * When the entry was last changed ("LastModified", ms).
     */
    public long getTimestamp()
    {
        return longProperty( "LastModified" );
    }

    /**
     * Whether the restore counts the entry's data into its totals (all but folders).
     */
    public boolean isCountRequired()
    {
        return !isDir();
    }

    /**
     * Some of the entry's chunks are stored apart from its own stored file ("V3Chunks").
     */
    public boolean hasV3Chunks()
    {
        return "true".equalsIgnoreCase( property( "V3Chunks" ) );
    }

    /**
     * The entry's stored file holds all its data (not changes to an earlier one: "Delta").
     */
    public boolean isFull()
    {
        // Any "Delta" value other than "true" (ignoring case), including none, counts as full.
        return !"true".equalsIgnoreCase( property( "Delta" ) );
    }

    /**
     * A full copy kept beside changes ("FullCopy").
     */
    public boolean isFullCopy()
    {
        return "true".equalsIgnoreCase( property( "FullCopy" ) );
    }

    public String getFullName()
    {
        return path;
    }

    public String getPathString()
    {
        return path;
    }

    public String getFilePath()
    {
        return path;
    }

    public long getBackupJobId()
    {
        return getByJob();
    }
}
