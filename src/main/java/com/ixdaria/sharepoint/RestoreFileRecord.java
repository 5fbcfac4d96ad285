package com.ixdaria.sharepoint;

import java.util.Collections;
import java.util.Map;

/**
 * One row of a SharePoint backup set's listing: the backed-up path, its record type (see
 * FileFilterConstants), the kind of entry it is (extType: a FileFilterConstants or RefType name),
 * whether it is a folder, and the properties stored with it.
 */
public class RestoreFileRecord
{
    private final String path;

    private final String type;

    private final String extType;

    private final boolean dir;

    private final Map properties;

    public RestoreFileRecord( String path, String type, String extType, boolean dir, Map properties )
    {
        this.path       = path;
        this.type       = type;
        this.extType    = extType;
        this.dir        = dir;
        // A null map becomes an empty one, so the property getters never meet null.
        this.properties = properties == null ? Collections.emptyMap() : properties;
    }

    public String getPath()
    {
        return path;
    }

    public String getName()
    {
        // With no '/' the whole path is the name; a trailing '/' gives "".
        return path.substring( path.lastIndexOf( '/' ) + 1 );
    }

    /**
     * The path the user selects the record by (its backed-up path).
     */
    public String getSelectionPath()
    {
        return path;
    }

    /**
     * The id of the item the record holds ("Index" property), or null.
     */
    public String getIndex()
    {
        Object index = properties.get( "Index" );
        return index == null ? null : index.toString();
    }

    public String getType()
    {
        return type;
    }

    public String getExtType()
    {
        return extType;
    }

    public boolean isDir()
    {
        return dir;
    }

    public Map getProperties()
    {
        return properties;
    }

    public String getFullPath()
    {
        return getPath();
    }

    /**
     * The backup job the record is of ("BackupJob"), or null.
     */
    public String getBackupJob()
    {
        Object job = properties.get( "BackupJob" );
        return job == null ? null : job.toString();
    }

    /**
     * The number of the backup job the record's data were backed up in ("ByJob"); -1 when not
     * known.
     */
    public long getByJob()
    {
        Object job = properties.get( "ByJob" );
        // A value that is not a whole number throws NumberFormatException.
        return job == null ? -1 : Long.parseLong( job.toString() );
    }

    /**
     * The kind of backup the record's data come from ("BackupType": the job's backup type code);
     * 0 when not known.
     */
    public byte getBackupType()
    {
        Object type = properties.get( "BackupType" );
        // A value outside -128..127 or not a number throws NumberFormatException.
        return type == null ? 0 : Byte.parseByte( type.toString() );
    }
}
