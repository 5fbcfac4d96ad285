package com.ixdaria.sharepoint;

/**
 * What a file set's task hands its result (a file's restore info) to when it ends.
 */
public abstract class FileTaskCallback
{
    /**
     * The result is untyped. A file set's task passes its file's restore info.
     */
    protected abstract void onResult( Object result );
}
