/*
 * Base for OneDrive tasks that get their user segment from subclasses. buildRequest creates a
 * OneDriveRequest with that segment as its user id, and initFileSystem wraps the request in a
 * OneDriveFileSystem. close runs the base close, then clears the access token and resets the Graph
 * context.
 */
package com.ixdaria.office365;

public abstract class OneDriveBaseTask extends Microsoft365Task
{
    /**
     * Gets the message used when the service cannot be accessed.
     *
     * @return The message used when the service cannot be accessed.
     */
    @Override
    protected String getAccessErrorMessage()
    {
        return "Failed to access Microsoft 365 OneDrive";
    }

    @Override
    public GraphFileSystem getFileSystem()
    {
        // The cast assumes the file system was set by initFileSystem or is another
        // GraphFileSystem.
        return (GraphFileSystem)fileSystem;
    }

    @Override
    protected void initFileSystem(GraphRequest request)
    {
        // The request must be a OneDriveRequest, which createRequest gives unless a subclass
        // overrides it; any other type throws here.
        fileSystem = new OneDriveFileSystem((OneDriveRequest)request, itemFactory);
    }

    @Override
    protected GraphRequest buildRequest()
    {
        return createRequest();
    }

    protected OneDriveRequest createRequest()
    {
        return new OneDriveRequest(graphContext, getCredentials(), getUserSegment());
    }

    @Override
    protected void close(FileSystemClient option)
            throws ServiceException
    {
        // The base close runs first, while the token and context are still valid; only then are
        // they cleared.
        super.close(option);

        getCredentials().setAccessToken(null);
        graphContext.reset();
    }

    /**
     * The value is placed after "/users/" in every request URL.
     */
    protected abstract String getUserSegment();

    @Override
    public FileSystemClient getFileSystemClient()
    {
        return getFileSystem();
    }
}
