/*
 * Defers a provider.loadFileDetails lookup for one parent path, name and directory flag so it can
 * run as a callable; call simply returns load's result.
 */
package com.ixdaria.outlook;

class DeferredCall
    extends AbstractCallable
{
    final CloudProvider provider;
    final String parentPath;
    final String name;
    final boolean isDirectory;

    DeferredCall(CloudProvider cloudProvider, String parentPath, String name, boolean isDirectory)
    {
        provider = cloudProvider;
        this.parentPath = parentPath;
        this.name = name;
        this.isDirectory = isDirectory;
    }

    public FileDetails load()
    {
        return provider.loadFileDetails(parentPath, name, isDirectory);
    }

    @Override // AbstractCallable
    public Object call()
    {
        return load();
    }
}
