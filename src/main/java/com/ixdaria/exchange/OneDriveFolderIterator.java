/*
 * Lists the entries of one OneDrive folder, identified by its ID, as OneDriveFileAttribute
 * objects. A caller creates the iterator with open or a constructor, must call setCloudManager to
 * supply the OneDriveManager and its API client, and then alternates hasNext and next. On its
 * first call, hasNext fetches the first page, and it fetches each following page by the current
 * page's next-page token once the current entries run out. next turns the current StorageObject
 * into an attribute whose path joins the iterator's path with the entry name, optionally parsing
 * zip-style names first.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lazily pages through one OneDrive folder. Any listing failure ends the iteration and is thrown
 * from hasNext as an IllegalStateException.
 */
public class OneDriveFolderIterator extends FolderIterator implements CloudFileSystem
{
    private String path;
    private String folderId;
    private OneDriveManager cloudManager;
    private boolean parseZipNames;
    private boolean listAll;
    /**
     * Once true, hasNext returns false on every later call without contacting the service; it is
     * set on the last page, on a null folder ID and on any listing failure.
     */
    private boolean exhausted;
    /**
     * Null until the first hasNext call; this is how hasNext knows the first page is still to be
     * fetched, and how next returns null when called too early.
     */
    private Iterator entries;
    private int pageIndex;
    /**
     * The page the current entries came from; its isLastPage and getNextPageToken drive the next
     * fetch.
     */
    private StoragePage currentPage;
    private OneDriveClient client;
    
    protected OneDriveFolderIterator()
    {
    }

    protected OneDriveFolderIterator(String folderId, String path, boolean flag)
    {
        this(folderId, path, flag, false, false);
    }

    // flag is not used
    protected OneDriveFolderIterator(String folderId, String path, boolean flag, boolean parseZipNames, boolean listAll)
    {
       this();
       this.folderId = folderId;
       this.path = path;
       this.parseZipNames = parseZipNames;
       this.listAll = listAll;
       this.entries = null;
       this.exhausted = false;
       this.pageIndex = 0;
       this.currentPage = null;
    }
    
    public static OneDriveFolderIterator open(String folderId, String path)
    {
        return open(folderId, path, false);
    }

    public static OneDriveFolderIterator open(String folderId, String path, boolean flag)
    {
        return new OneDriveFolderIterator(folderId, path, flag);
    }
    
    /**
     * Must run before the first hasNext with a non-null folder ID, because listing goes through
     * the client taken here; without it that call fails with NullPointerException.
     */
    public void setCloudManager(AbstractFileManager manager) throws CloudException2
    {
        if (manager instanceof OneDriveManager) {
            cloudManager = (OneDriveManager)manager;
            client = cloudManager.getApiClient();
        }
        else {
            throw new CloudException2("[OneDriveFolderIterator.setCloudManager] OneDriveManager is expected!");
        }
    }
    
    public boolean hasNext()
    {
         if (exhausted) {
             return false;
         }
         if (entries == null) {
            try {
                // A null folder ID yields an empty listing without any remote call.
                if (folderId == null) {
                    entries = (new ArrayList()).iterator();
                    exhausted = true;
                    return false;
                }
                StoragePage page = client.listFolder(folderId);
                entries = page.getItems().iterator();
                currentPage = page;
            }
            catch (CloudException2 ce) {
               if (debug) {
                  ce.printStackTrace();
               }
               // The stack trace is printed only in debug mode; the failure is thrown to the caller.
               entries = (new ArrayList()).iterator();
               currentPage = null;
               // Marking the iterator exhausted before throwing means a repeated hasNext returns
               // false instead of trying the listing again.
               exhausted = true;
               throw new IllegalStateException("[OneDriveFolderIterator.hasNext] Failed to list " + path, ce);
            }
            catch (HttpStatusException hse) {
               if (debug) {
                  hse.printStackTrace();
               }
               entries = (new ArrayList()).iterator();
               currentPage = null;
               exhausted = true;
               throw new IllegalStateException("[OneDriveFolderIterator.hasNext] Failed to list " + path, hse);
           }
         }
         else if (!entries.hasNext()) {
             // Reached only when the current page's entries are used up; a last page ends the
             // iteration.
             if ((currentPage == null) || currentPage.isLastPage()) {
                 exhausted = true;
                 return false;
             }
             try {
                // No more entries in current page
                String pageId = currentPage.getNextPageToken();
                StoragePage page = client.listNextPage(folderId, pageId);
                entries = page.getItems().iterator();
                currentPage = page;
            }
            catch (CloudException2 ce) {
               if (debug) {
                  ce.printStackTrace();
               }
               entries = (new ArrayList()).iterator();
               currentPage = null;
               exhausted = true;
               throw new IllegalStateException("[OneDriveFolderIterator.hasNext] Failed to list " + path, ce);
            }
            catch (HttpStatusException hse) {
               if (debug) {
                  hse.printStackTrace();
               }
               entries = (new ArrayList()).iterator();
               currentPage = null;
               exhausted = true;
               throw new IllegalStateException("[OneDriveFolderIterator.hasNext] Failed to list " + path, hse);
           }
         }
         // A fetched page may be empty; then the following pages are fetched until one has entries.
         if (!entries.hasNext() && (currentPage != null) && !currentPage.isLastPage()) {
             // The recursive call takes the page-advance branch, because entries is now non-null
             // and empty; one call frame is added for each consecutive empty page.
             return hasNext();
         }
         return entries.hasNext();
    }

    public FileAttribute next()
    {
        OneDriveFileAttribute attr = null;
        // Before any hasNext call there are no entries, so null is returned instead of an element.
        if (entries == null) {
           return null;
        }
        // Callers must have had true from hasNext first; after the end, entries.next() throws
        // under the Iterator contract.
        StorageObject entry = (StorageObject)entries.next();
        String filePath = cloudManager.joinPath(this.path, entry.getName());
        // Zip-name parsing applies only to files; folders always keep their stored name.
        if (parseZipNames && !entry.isFolder()) {
           try {
              FileAttribute fileAttr = cloudManager.parseZipName(entry.getName());
              // The path uses the parsed name from fileAttr, while the attribute keeps the entry's
              // ID and reference count and takes its type, time and size from fileAttr.
              attr = new OneDriveFileAttribute(folderId, entry, cloudManager.joinPath(this.path, fileAttr.getName()), fileAttr);
           }
           catch (CloudException2 cf) {
              String errmsg = "[OneDriveFolderIterator.next] Failed to parseZipName, " + entry.getName() + ", in " + path + ". Treating it file as not gzipped ...";
              // A name that fails to parse is only logged; attr stays null, so the plain attribute
              // below is built instead.
              cloudManager.getLogger().warn(errmsg);
           }
        }
        
        if (attr == null) {
           // parseZipNames and listAll fill the attribute's include and container flags, while
           // type, time and size come from the StorageObject.
           attr = new OneDriveFileAttribute(folderId, entry, filePath, entry.getName(), parseZipNames, listAll);
        }
        return attr;
     }
}
