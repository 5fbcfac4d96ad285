/*
 * Holds the query holder, logger and verbose flag that subclasses, such as the chunk reader
 * factory, pass to the readers they build.
 */
package com.ixdaria.restore;

public abstract class DownloadContext
{
    // Source context object
    protected QueryHolder context;

    protected RestoreLogger logger;
    protected boolean verbose;

    protected DownloadContext(QueryHolder context, RestoreLogger logger, boolean verbose)
    {
        this.context = context;
        this.logger = logger;
        this.verbose = verbose;
    }
}
