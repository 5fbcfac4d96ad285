/*
 * Iterates the children of one OneDrive folder page by page, turning each DriveItem into a
 * OneDriveFileEntry. setCloudManager must be called before hasNext, because it supplies the
 * DriveApi and executor that the listing tasks use. hasNext fetches the first page lazily through
 * a ListFolderTask, then fetches each later page through a ListNextPageTask once the current
 * page's items run out. Those tasks read the package-visible folderId, currentPage and
 * folderLister fields directly. next only yields entries after hasNext has loaded a page.
 */
package com.ixdaria.onedrive;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OneDriveFolderIterator extends FolderIterator implements CloudFolderIterator {
    /**
     * Iterator over the current page's items; null until the first hasNext call.
     */
    private Iterator itemIterator;
    /**
     * Once true, hasNext returns false at once; it is set for a null folder, after the last page,
     * or after a listing failure.
     */
    private boolean finished;
    private OneDriveManager cloudManager;
    private String folderName;
    private boolean gzipped;
    private boolean encrypted;
    private int index;
    /**
     * Last fetched page, whose next-page token ListNextPageTask reads; null before the first fetch
     * or after a failure.
     */
    DriveItemPage currentPage;
    String folderId;
    DriveApi folderLister;


    protected OneDriveFolderIterator() {
        super();
    }


    protected OneDriveFolderIterator(String folderId, String folderName, boolean reverseDescendant) {
        this(folderId, folderName, reverseDescendant, false, false);
    }


    /**
     * The gzipped and encrypted flags are passed to every plain entry; gzipped also makes
     * nextEntry try to parse file names as zip names.
     */
    protected OneDriveFolderIterator(String folderId, String folderName, boolean reverseDescendant, boolean gzipped, boolean encrypted) {
        this();

        this.folderId = folderId;
        this.folderName = folderName;
        this.gzipped = gzipped;
        this.encrypted = encrypted;
        
        // Starting unfetched makes hasNext perform the first listing lazily.
        itemIterator = null;
        finished = false;
        index = 0;
        currentPage = null;
    }

    public static OneDriveFolderIterator create(String folderId, String folderName) {
        return create(folderId, folderName, false);
    }

    
    public static OneDriveFolderIterator create(String folderId, String folderName, boolean reverseDescendant) {
        return new OneDriveFolderIterator(folderId, folderName, reverseDescendant);
    }


	/**
	 * Only a OneDriveManager is accepted, because hasNext uses its apiExecutor and nextEntry its
	 * path and zip-name helpers.
	 */
	public void setCloudManager(CloudManager cm) throws CloudException {
		if (cm instanceof OneDriveManager) {
			this.cloudManager = (OneDriveManager)cm;
			folderLister = cloudManager.getDriveApi();
		}
		else {
	        throw new CloudException("[OneDriveFolderIterator.setCloudManager] OneDriveManager is expected!");
		} 
	}


    @Override
    public boolean hasNext() {
        String method = "OneDriveFolderIterator.hasNext";
        if (finished) {
            return false;
        }
        
        if (itemIterator == null) {
            try {
                // A null folderId gives an empty, finished iteration without any API call.
                if (folderId == null) {
                    List<DriveItem> result = new ArrayList<>();
                    itemIterator = result.iterator();
                    finished = true;
                    return false;
                }
                else {
                    ListFolderTask task = new ListFolderTask(this);
                    // The task runs through the manager's executor under this method's name, and
                    // the result is cast to a DriveItemPage.
                    DriveItemPage pagedResult = (DriveItemPage) cloudManager.apiExecutor.execute(method, task);
                    itemIterator = pagedResult.getItems().iterator();
                    currentPage = pagedResult;
                }
            }
        	catch (CloudException e) {
                if(debug) {
                    e.printStackTrace();
                }
    		    itemIterator = new ArrayList<>().iterator();
    		    currentPage = null;
                finished = true;
        		throw new RuntimeException("[" + method + "] Failed in listing folder: " + folderName + "; Folder ID: " + folderId + "; Error: " + e.getMessage(), e);
        	}
    		catch (OneDriveException e) {
                if(debug) {
                    e.printStackTrace();
                }
    		    itemIterator = new ArrayList<>().iterator();
    		    currentPage = null;
                finished = true;
        		return false;
        	}
        	catch (Throwable t) {
        		throw new RuntimeException("[" + method + "] Failed in listing folder: " + folderName + "; Folder ID: " + folderId + "; Error: " + t.getMessage(), t);
        	}

        }
        else if (!itemIterator.hasNext()) {
            // A page lost to a failure counts like the last page.
            if (currentPage == null || currentPage.isLastPage()) { // there is no more page
                finished = true;
                return false;
            }
            else {
            	try {
                    ListNextPageTask task = new ListNextPageTask(this);
	                DriveItemPage pagedResult = (DriveItemPage) cloudManager.apiExecutor.execute(method, task);
                    itemIterator = pagedResult.getItems().iterator();
                    currentPage = pagedResult;
            	}
            	catch (CloudException e) {
                    if(debug) {
                        e.printStackTrace();
                    }
            		itemIterator = new ArrayList<>().iterator();
            		currentPage = null;
                    finished = true;
            		throw new RuntimeException("[" + method + "] Failed in listing folder: " + folderName + "; Folder ID: " + folderId + "; Error: " + e.getMessage(), e);
            	}
        		catch (OneDriveException e) {
                    if(debug) {
                        e.printStackTrace();
                    }
            		itemIterator = new ArrayList<>().iterator();
            		currentPage = null;
                    finished = true;
            		return false;
            	}
            	catch (Throwable t) {
	        		throw new RuntimeException("[" + method + "] Failed in listing folder: " + folderName + "; Folder ID: " + folderId + "; Error: " + t.getMessage(), t);
            	}
            }
        }
       
        // A fetched page may itself be empty; then the following pages are fetched until one has
        // items.
        if (!itemIterator.hasNext() && currentPage != null && !currentPage.isLastPage()) {
            // Each recursion fetches one more page; for example, pages empty, empty, [a] take two
            // recursive calls before returning true.
            return hasNext();
        }
        return itemIterator.hasNext();
    }

    
    /**
     * Returns null if hasNext was never called; callers must call hasNext first, since only it
     * loads the page iterator and fetches further pages.
     */
    public FileEntry nextEntry() {
        if (itemIterator == null) {
            return null;
        }

        DriveItem item = (DriveItem) itemIterator.next();

        String itemName = this.cloudManager.getChildPath(folderName, item.getName());

        OneDriveFileEntry entry = null;

        // For gzipped folders, files take their name and zip details from parseZipName; folders
        // are never parsed.
        if (gzipped && !item.isFolder()) {
            try {
                FileEntry zipEntry = cloudManager.parseZipName(item.getName());
                entry = new OneDriveFileEntry(folderId, item, cloudManager.getChildPath(folderName, zipEntry.getName()), zipEntry);
            }
            catch (CloudException e) {
                // A parse failure is only logged, and the item falls through to a plain entry
                // below.
                String message = "[OneDriveFolderIterator.next] Failed to parseZipName, " + item.getName() + ", in " + folderName + ". Treating it file as not gzipped ...";
                cloudManager.getLogger().warn(message);
            }
        }

        // Still null for folders, for non-gzipped folders, or after a failed parse.
        if (entry == null) {
            entry = new OneDriveFileEntry(folderId, item, itemName, item.getName(), gzipped, encrypted);
        }

        return entry;
    }
    
    @Override
    public Object next() {
        return nextEntry();
    }
}
