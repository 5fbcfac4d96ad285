/*
 * Builds Google Drive folder iterators for the shared collector by asking the manager for a new
 * one, always passing true for two flags.
 */
package com.ixdaria.sharepoint;

class GDriveFolderIteratorFactory extends BaseFileCollector
{
  final GDriveManager mgr;


  GDriveFolderIteratorFactory(GDriveManager mgr, FileCollectorConfig u, Class iteratorClass)
  {
    super(u, iteratorClass);
    this.mgr = mgr;
  }


  protected GDriveFolderIterator newIterator(String sFileId, String bucket_name, boolean bCaseInsensitive, boolean bRelativePath, boolean external, String temp_path, Callback callback)
  {
    return mgr.newFolderIterator(bucket_name, bCaseInsensitive, bRelativePath, true, true, sFileId, external, temp_path, callback);
  }


  @Override
  protected RemoteFolder createIterator(String bucket_name, String search, boolean sort_deeper, boolean sort, boolean external, String temp_path, Callback callback)
  {
    // Arguments are handed on in position order, not by name.
    return newIterator(bucket_name, search, sort_deeper, sort, external, temp_path, callback);
  }
}
