package com.ixdaria.sharepoint;

import java.util.Map;

/**
 * One entry (list, item, file, metadata) of a SharePoint backup, as the restore walks them: a
 * listed record, with the names the restore gives it. The record's properties carry the entry's
 * alias ("Alias", "SecondaryAlias"), title ("Title"), drive tag ("Drive"), the class its metadata
 * reads into ("SourceId"), the backup job it is from ("BackupJob"), the depth of a dependency
 * link ("Level") and the path a link points at ("LinkPath").
 */
public class FileEntry
{
    private final RestoreFileRecord record;

    private String name;

    private String originalName;

    private String alias;

    private String title;

    private String driveTag;

    /** The entry the listing found this one under. */
    private FileEntry parent;

    public FileEntry( RestoreFileRecord record )
    {
        this.record   = record;
        this.name     = record.getName();
        this.alias    = property( "Alias" );
        this.title    = property( "Title" );
        this.driveTag = property( "Drive" );
    }

    private String property( String key )
    {
        Object v = record.getProperties().get( key );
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
        return record.getPath();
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
}
