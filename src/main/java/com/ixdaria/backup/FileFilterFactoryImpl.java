package com.ixdaria.backup;

import java.util.Locale;

/**
 * A mechanism by which to create a filter that discriminates between files based on the restore
 * policy and the restorer classes of the containing {@link RestoreHandler}.
 * 
 */
class FileFilterFactoryImpl extends FileFilterFactory
{
    final RestoreHandler handler;
    
    /**
     * The handler is kept so that each filter created here can ask it for its policy and restorer
     * classes.
     */
    FileFilterFactoryImpl(RestoreHandler owner, String prefix, String suffix, String extension)
    {
        super(prefix, suffix, extension);
        this.handler = owner;
    }

    /** @inheritDoc */
    public FileFilter createFilter(boolean recursive, Locale loc, String bytes, String date, String keys, String names)
    {
        return new FileFilterImpl(this, recursive, getPrefix(), getSuffix(), getExtension(), loc, bytes, date, keys, names);
    }
}
