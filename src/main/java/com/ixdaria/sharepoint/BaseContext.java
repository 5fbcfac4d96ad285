package com.ixdaria.sharepoint;

/**
 * What every SharePoint run context tells its tasks: whether it logs in detail and whether the
 * run was cancelled.
 */
public interface BaseContext
{
    public boolean isVerbose();

    public boolean isCancelled();
}
