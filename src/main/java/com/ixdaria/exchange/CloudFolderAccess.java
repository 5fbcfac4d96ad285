/*
 * Extends StorageAccess with a root folder, filtered and optionally recursive folder listing,
 * single-file attribute lookup and a connection check.
 */
package com.ixdaria.exchange;

import com.ixdaria.ani.fsutil.FolderIterator;

public
interface CloudFolderAccess
    extends StorageAccess
{
    FolderStore 
    getRoot();
    
    FolderIterator 
    listFolder(String sURI, boolean bRecursive, boolean bIncludeFiles, boolean bIncludeFolders);
    
    FileAttribute 
    getFile(String sPath)
    	throws CloudException;
    
    boolean 
    isConnected();
}
