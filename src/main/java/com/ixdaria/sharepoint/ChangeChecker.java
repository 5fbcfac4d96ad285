package com.ixdaria.sharepoint;

/**
 * Whether the restore reports an entry of the backup on its own: the entity folders and the data
 * files are; the metadata folders and files, the hidden folders and the dependency links the
 * restore reads along with their entity are not.
 */
public class ChangeChecker
{
    private final boolean dir;

    private final String extType;

    public ChangeChecker( boolean dir, String extType )
    {
        this.dir     = dir;
        this.extType = extType;
    }

    public boolean isChanged( ChangeCheckContext context )
    {
        // A folder's type is matched against FileFilterConstants names, a file's against RefType
        // names.
        if ( dir )
            return !FileFilterConstants.META_FOLDER.name().equals( extType ) && !FileFilterConstants.META_HIDDEN_FOLDER.name().equals( extType )
                    && !FileFilterConstants.DEPENDENCY_LINK.name().equals( extType );
        // A null extType matches no name, so such an entry is reported.
        return !RefType.METADATA.name().equals( extType ) && !RefType.DEPENDENCY_LINK.name().equals( extType );
    }
}
