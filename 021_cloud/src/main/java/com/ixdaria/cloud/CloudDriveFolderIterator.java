package com.ixdaria.cloud;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * CloudDriveFolderIterator iterates over the entries of a cloud drive folder, fetching the entries page by page
 */
public class CloudDriveFolderIterator extends FolderIterator implements CloudManagerAware
{
    ////////////////////////////////////////////////////////////////////////////////
    //                            Class Data Members                              //
    ////////////////////////////////////////////////////////////////////////////////
    private String path;
    private String folderId;
    private CloudDriveManager cloudManager;
    private boolean gzipped;
    private boolean raw;

    private boolean exhausted;

    // Next page fetching support
    private Iterator entries;
    private CloudFolderPage currentPage;
    private CloudFolderService cloudService;


    protected CloudDriveFolderIterator()
    {
        super();
    }

    /**
     * expectBak is accepted but not kept by this class.
     */
    protected CloudDriveFolderIterator(String folderId, String path, boolean expectBak)
    {
        this(folderId, path, expectBak, false, false);
    }

    protected CloudDriveFolderIterator(String folderId, String path, boolean expectBak, boolean gzipped, boolean raw)
    {
        this();
        this.folderId = folderId;
        this.path   = path;
        this.gzipped = gzipped;
        this.raw    = raw;

        this.entries = null;
        this.exhausted = false;
        this.currentPage = null;
    }

    public static CloudDriveFolderIterator create(String folderId, String path) { return CloudDriveFolderIterator.create(folderId, path, false); }

    public static CloudDriveFolderIterator create(String folderId, String path, boolean expectBak) { return new CloudDriveFolderIterator(folderId, path, expectBak); }


    // CloudManagerAware implementation
    @Override
    public void setCloudManager(CloudContext cloudManager)
        throws CloudDriveException
    {
        if( cloudManager instanceof CloudDriveManager )
        {
            this.cloudManager = (CloudDriveManager)cloudManager;
            // The service is taken from the manager here, so hasNext() relies on this setter
            // having been called before the first fetch.
            this.cloudService = this.cloudManager.getCloudService();
        }
        else { throw new CloudDriveException("[CloudDriveFolderIterator.setCloudManager] CloudDriveManager is expected!"); }
    }


    // Implementing iterator()
    @Override
    public boolean hasNext()
    {
        // Once set, exhausted is never cleared, so every later call answers false without calling
        // the service again.
        if( exhausted ) return false;

        if (this.entries==null)
        {
            // If entries list is null, this is the first call til now, get the first page of entries list first
            // By right, we would get the current page AND the next-page token
            try
            {
                // A null folder id is taken as an empty folder and ends iteration without a
                // service call.
                if (this.folderId == null)
                {
                    // Empty folder could have null folder Id
                    this.entries = new ArrayList().iterator();
                    this.exhausted = true;
                    return false;
                }

                // Get the current page
                CloudFolderPage page = this.cloudService.getFirstPage(this.folderId);
                this.entries     = page.getEntries().iterator();
                this.currentPage = page;
            }
            catch(CloudDriveException e) {
                // A failed first fetch is reported to the caller; entries stays null so a later
                // call fetches the first page again.
                if (DEBUG) e.printStackTrace();
                throw new IllegalStateException("[CloudDriveFolderIterator.hasNext] Failed to fetch the first page of "+this.path, e);
            }
            catch(CloudServiceException e) {
                if (DEBUG) e.printStackTrace();
                this.entries = new ArrayList().iterator();
                this.currentPage = null;
                this.exhausted = true;
                return false;
            }
        }
        else
        {
            // The current page could be out of items when hasNext() is called again, fetch the next page if available
            if( !this.entries.hasNext() )
            {
                // A null page is treated as the end, so the iterator stops rather than asking the
                // service for a page it has no token for.
                if( currentPage==null || this.currentPage.isLastPage() )
                {
                    // No next page indicated, time to wrap up
                    exhausted = true;
                    return false;
                }

                try
                {
                    // The token comes from the page just consumed, so currentPage must be replaced
                    // only after the next page has been fetched.
                    String token = this.currentPage.getNextPageToken();

                    // Fetch the next page
                    CloudFolderPage page = this.cloudService.getNextPage(this.folderId, token);

                    this.entries     = page.getEntries().iterator();
                    this.currentPage = page;
                }
                catch(CloudDriveException e) {
                    // A failed next-page fetch is reported to the caller; the current page is kept
                    // so a later call fetches the next page again.
                    if (DEBUG) e.printStackTrace();

                    throw new IllegalStateException("[CloudDriveFolderIterator.hasNext] Failed to fetch the next page of "+this.path, e);
                }
                catch(CloudServiceException e) {
                    if (DEBUG) e.printStackTrace();

                    this.entries = new ArrayList().iterator();
                    this.currentPage = null;
                    this.exhausted = true;
                    return false;
                }
            }
        }

        // The new page could still be empty, dependent upon is the actual list empty
        return this.entries.hasNext();
    }

    public CloudFileInfo nextFile()
    {
        // Before the first hasNext() call no page has been fetched, so null is returned instead of
        // throwing.
        if( this.entries==null ) return null;
        // Advances the current page's cursor and throws from the underlying iterator when it is
        // spent; hasNext() must be called first, since only it fetches the next page.
        CloudFileEntry entry = (CloudFileEntry)this.entries.next();
        String convertedName = this.cloudManager.getConvertedName(this.path, entry.getName());

        CloudDriveFile file = null;
        // Directory names are never parsed as zip names, even when gzipped is set.
        if (this.gzipped&& !entry.isDirectory())
        {
            // Only when the file is not a directory and is zipped, need to spend time to parse the zipped name
            // to original for generating the CloudDriveFile
            try
            {
                CloudFileInfo cloudFileInfo = this.cloudManager.parseZipName(entry.getName());
                // The converted name is built from the parsed name, not the stored zip name.
                file = new CloudDriveFile(this.folderId, entry, this.cloudManager.getConvertedName(this.path, cloudFileInfo.getName()), cloudFileInfo);
            }
            catch(CloudDriveException e)
            {
                // When parsing fails, the entry falls through to the plain constructor below under
                // its stored name.
                String msg = "[CloudDriveFolderIterator.next] Failed to parseZipName, "+entry.getName()+", in "+this.path+". Treating it file as not gzipped ...";
                this.cloudManager.getLogger().warn(msg);
            }
        }

        if (file==null) {
            file = new CloudDriveFile(this.folderId, entry, convertedName, entry.getName(), this.gzipped, this.raw);
        }
        return file;
    }

    @Override
    public Object next() { return nextFile(); }
}
