package com.ixdaria.backup;

import java.util.Locale;

/**
 * A mechanism by which to decide whether to respect a file entry while iterating a metadata
 * directory hierarchy: folders are respected when the restore policy recurses, files when a
 * restorer class is available for them.
 */
class FileFilterImpl extends FileFilter
{
    final FileFilterFactoryImpl factory;
    
    FileFilterImpl(FileFilterFactoryImpl creator, boolean includes, String prefix, String suffix, String extension, Locale loc, String bytes, String date, String keys, String names)
    {
        super(includes, prefix, suffix, extension, loc, bytes, date, keys, names);
        factory = creator;
    }

    /** @inheritDoc */
    public boolean accepts(BackupFileEntry entry)
    {
        // A new policy is created for each folder entry tested.
        if (entry.isFolder())
            return factory.handler.createPolicy().isRecursive();
        try
        {
            ItemType type = ItemType.of(FileKind.nameOf(entry.getTypeCode()));
            return factory.handler.getRestorerClass(type, entry.getSubtype()) != null;
        }
        catch (Throwable t)
        {
            return false;
        }
    }
}
