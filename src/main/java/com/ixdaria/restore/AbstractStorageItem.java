/*
 * Base for storage targets that keeps the bucket, operation runner and storage context given at
 * construction, plus one RequestState created per instance.
 */
package com.ixdaria.restore;

public abstract class AbstractStorageItem implements StorageTarget
{
    protected final S3Bucket config;

    protected final OperationRunner runner;

    protected final StorageContext context;

    protected RequestState state = new RequestState();

    public AbstractStorageItem(S3Bucket config, OperationRunner runner, StorageContext context)
    {
        this.config = config;
        this.runner = runner;
        this.context = context;
    }

}
