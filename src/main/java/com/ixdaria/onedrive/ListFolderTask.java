/*
 * Wraps the first-page listing of the owner iterator's folder as an ApiTask whose call runs it
 * through the owner's DriveApi.
 */
package com.ixdaria.onedrive;

class ListFolderTask extends ApiTask {
    final OneDriveFolderIterator owner;

    ListFolderTask(OneDriveFolderIterator owner) {
        this.owner = owner;
    }

    public DriveItemPage listFolder() {
        return owner.folderLister.listChildren(owner.folderId);
        
    }
    
    @Override
    public Object call() {
    	return listFolder();
    }
}
