package com.ixdaria.sharepoint;

/**
 * A reference from a backed-up object to one it depends on: the kind of object (a
 * FileFilterConstants or RefType name), its key and label, and the link's path in the backup.
 */
public class ObjectRef
{
    private final String type;

    private final String name;

    private final String value;

    private final String rawPath;

    public ObjectRef( String type, String name, String value, String rawPath )
    {
        // All four values are stored as given, and any of them may be null.
        this.type    = type;
        this.name    = name;
        this.value   = value;
        this.rawPath = rawPath;
    }

    public String getType()
    {
        return type;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The key of the object referred to (its name in the backup).
     */
    public String getKey()
    {
        // Returns the same value as getName.
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public String getRawPath()
    {
        return rawPath;
    }

    public String getPath()
    {
        // Returns the same value as getRawPath, unnormalised.
        return rawPath;
    }
}
