package com.ixdaria.backup;

/**
 * <b>Performs a routine on the files found under a directory hierarchy on behalf of an
 * {@link AbstractRestorer}.</b>
 */
public abstract class FileProcessor
{
    protected FileProcessor()
    {
    }

    /** Return the filter that decides which files and folders are processed */
    protected abstract RestoreFilter getFilter();
    
    /**
     * For a required file, ask the responsible {@link AbstractRestorer} to perform an action.
     * 
     * @return <code>true</code> indicates processing of at least one entry
     */
    protected abstract boolean processFile(AbstractRestorer router, RestoreContext context, DownloadFileSet fileSet);
}
