/*
 * Wraps fetching the page after the owner's current page as an ApiTask, so the owner's currentPage
 * must be non-null when call runs.
 */
package com.ixdaria.onedrive;

class ListNextPageTask extends ApiTask {
    final OneDriveFolderIterator owner;

    ListNextPageTask(OneDriveFolderIterator owner) {
        this.owner = owner;
    }

    public DriveItemPage listNextPage() {
        String nextToken = owner.currentPage.getNextPageToken();
        return owner.folderLister.listNextChildren(owner.folderId, nextToken);
    }

    @Override
    public Object call() {
    	return listNextPage();
    }
}
