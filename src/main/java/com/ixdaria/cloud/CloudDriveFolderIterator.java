package com.ixdaria.cloud;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lazily lists one folder page by page through the client; setCloudManager must be called before
 * iterating.
 */
public class CloudDriveFolderIterator extends FolderIterator implements CloudFileService
{
	private String basePath;
	private String path;
    private CloudDriveManager manager;
	private boolean gzipped;
	private boolean includeHidden;

	private boolean finished;
	private Iterator pending;
	private ObjectListing currentPage;
    private CloudDriveClient client;

    protected CloudDriveFolderIterator()
    {
    }

    protected CloudDriveFolderIterator(String path, String basePath,
	   boolean isRecursive)
    {
    	this(path, basePath, isRecursive, false, false);
    }

    protected CloudDriveFolderIterator(String path, String basePath,
	   boolean isRecursive, boolean gzipped, boolean dropHidden)
    {
		this();

        this.path = path;
        this.basePath = basePath;
		this.gzipped = gzipped;
		// The flag stored as includeHidden is the value passed as dropHidden, and it goes to the
		// attribute's noHidden argument.
		this.includeHidden = dropHidden;
        this.pending = null;
        this.finished = false;
        this.currentPage = null;
    }

    /**
     * Create an iterator over the given path.
     * @param path
     *            String
     */
    public static CloudDriveFolderIterator create(String path, String basePath)
    {
       return create(path, basePath, false);
    }

	/**
	 * Create an iterator over the given path.
	 * @param path
	 *            String
	 */
    public static CloudDriveFolderIterator create(String path, String basePath,
	   boolean isRecursive)
    {
       return new CloudDriveFolderIterator(path, basePath, isRecursive);
    }

	public void setCloudManager(CloudManager cloudManager) throws CloudException
	{
		// Only a CloudDriveManager is accepted because the client and path helpers come from it.
		if (cloudManager instanceof CloudDriveManager)
		{
			this.manager = (CloudDriveManager) cloudManager;
		}
		else
		{
			throw new CloudException("[CloudDriveFolderIterator.setCloudManager] CloudDriveManager is expected!");
		}

        this.client = manager.getClient();
	}

	@Override
	public boolean hasNext()
    {
        if (finished)
        	return false;

        if (pending == null)
        {
        	try
        	{
				// A null path yields an empty, finished iteration without calling the client.
				if (this.path == null)
				{
					pending = new ArrayList<>().iterator();

					finished = true;

					return false;
				}

				// The first page is fetched on the first hasNext call, not at construction.
				ObjectListing ol = client.listObjects(this.path);

				pending = ol.getObjects().iterator();

				currentPage = ol;
        	}
        	catch (CloudException e)
        	{
            	// A failed call is reported to the caller, not taken as an empty folder; pending
            	// stays null, so a later call fetches the first page again.
            	if (DEBUG)
            	{
            		e.printStackTrace();
            	}

            	throw new RuntimeException("[CloudDriveFolderIterator.hasNext] Failed to list " + this.path, e);
        	}
            catch (ApiException e)
            {
				if (DEBUG)
				{
					e.printStackTrace();
				}

				pending = new ArrayList().iterator();

				currentPage = null;

				finished = true;

				return false;
            }
        }
        else if (!pending.hasNext())
        {
			// A null page means a prior failure; the next page is requested only when the current
			// one is exhausted and not the last.
			if (currentPage == null || currentPage.isLastPage())
			{
				finished = true;

				return false;
			}

        	try
        	{
				String nextPageToken = currentPage.getNextPageToken();

				ObjectListing ol = client.listNextPage(this.path, nextPageToken);

				pending = ol.getObjects().iterator();

				currentPage = ol;
        	}
        	catch (CloudException e)
        	{
            	// A failed call is reported, not taken as the end of the listing; the current page
            	// is kept, so a later call fetches the next page again.
            	if (DEBUG)
            	{
            		e.printStackTrace();
            	}

            	throw new RuntimeException("[CloudDriveFolderIterator.hasNext] Failed to list the next page of " + this.path, e);
        	}
            catch (ApiException e)
            {
				if (DEBUG)
				{
					e.printStackTrace();
				}

				pending = new ArrayList().iterator();

				currentPage = null;

				finished = true;

				return false;
            }
        }

        // A fetched page may be empty, in which case the following page is requested.
        if (!pending.hasNext())
        	return hasNext();

        return true;
    }


    @Override
	public FileAttribute next()
    {
        // Returns null if hasNext was never called, since no page has been fetched yet.
        if (pending == null)
        	return null;

        StorageObject so = (StorageObject) pending.next();

        String fullPath = manager.getFullPath(this.basePath, so.getName());

		CloudDriveFileAttribute fileAtrib = null;

        if (gzipped && !so.isDirectory())
		{
			try
			{
				// parse the relative name, not the full path
				FileAttribute zipFA = manager.parseZipName(so.getName());

				fileAtrib = new CloudDriveFileAttribute(this.path, so,
						manager.getFullPath(this.basePath, zipFA.getName()), zipFA);
			}
			catch(CloudException e)
			{
				String m = "[CloudDriveFolderIterator." +
						"next] Failed to parseZipName, " + so.getName() + ", in " + this.basePath +
						". Treating it file as not gzipped ...";

				// Treat the file as non-gzipped
				manager.getLogger().warn(m);
			}
		}

		// The following is only expected to run if the file is non-gzipped or failed to parse zipped name
		if (fileAtrib == null)
		{
			// Reached for directories, non-gzipped listings, or when the zip name could not be
			// parsed, using the stored name as is.
			fileAtrib = new CloudDriveFileAttribute(this.path, so, fullPath, so.getName(), this.gzipped, this.includeHidden);
		}

		return fileAtrib;
    }
}
