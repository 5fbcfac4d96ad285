package com.ixdaria.sharepoint;

/**
 * What a restorer does with each backed-up file it finds under a path.
 */
public abstract class FileVisitor
{
    protected abstract OptionBase getOptions();

    /**
     * Called for each backed-up file found, with the restorer and the session of that restore.
     */
    protected abstract boolean visit( AbstractSharePointRestorer restorer, RestoreSession2 session, FileEntry file );
}
