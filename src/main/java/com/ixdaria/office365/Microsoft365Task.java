package com.ixdaria.office365;

/**
 * Base of the Microsoft 365 storages: initialize() takes the signed-in context, builds the request
 * of the account (buildRequest) and the file system over it (initFileSystem).
 */
public abstract class Microsoft365Task extends ServiceManager
{
    protected Credentials credentials;
    protected GraphContext graphContext;
    protected FileSystemClient fileSystem;
    /**
     * A field initializer, so it is already set when a subclass constructor calls initialize.
     */
    protected ItemFactory itemFactory = new ItemFactory(null, null, false);

    protected void initialize()
    {
        // The base getContext returns graphContext itself, so without an override the field stays
        // null.
        graphContext = getContext();
        // Comes after graphContext is set, so buildRequest can use it.
        initFileSystem(buildRequest());
    }

    protected GraphContext getContext()
    {
        return graphContext;
    }

    protected abstract GraphRequest buildRequest();

    protected void initFileSystem(GraphRequest request)
    {
        fileSystem = new GraphFileSystem(request, itemFactory);
    }

    public FileSystemClient getFileSystem()
    {
        return fileSystem;
    }

    public FileSystemClient getFileSystemClient()
    {
        return getFileSystem();
    }

    protected Credentials getCredentials()
    {
        return credentials;
    }

    /** Lets go of the file system: the storage is not used through it again. */
    protected void close(FileSystemClient client) throws ServiceException
    {
        // Any other client is ignored. Afterwards getFileSystem returns null.
        if (client == fileSystem)
        {
            fileSystem = null;
        }
    }
}
