/*
 * A directory cache for contact entries that fills a miss by asking its ContactManager to list the
 * target directory. Any Throwable from that listing is wrapped in a CloudException with the cause
 * kept, so callers see one exception type.
 */
package com.ixdaria.outlook;

class ContactDirectoryCache extends BaseCache
{
	/**
	 * Owning manager; all listing is routed back through its listDirect.
	 */
	final ContactManager manager;

	ContactDirectoryCache(ContactManager manager, BaseTaskManager taskManager, Class itemClass, int cacheSize)
	{
		super(taskManager, itemClass, cacheSize);
    this.manager = manager;
	}

  @Override
  protected ContactFileList listDirectory(String sTargetFileId, String sTargetDir, boolean bGetDirectories, boolean bGetFiles, boolean bRecursive, String sFilter, ListFilter openOptions) throws CloudException
  {
  	ContactFileList dirEntries = null;
    try
    {
    	// The target directory id and path are forwarded, and both true literals fill listDirect's
    	// recursion and timeout-limit slots.
    	dirEntries = manager.listDirect(sTargetDir, bGetDirectories, bGetFiles, true, true, sTargetFileId, bRecursive, sFilter, openOptions);
    }
    catch (Throwable l)
    {
      String sMessage = "[ContactManager.init.CloudCache.listDirectFromCloud] Unexpected Throwable: " + l.getMessage();
      throw new CloudException(sMessage, l);
    }

    return dirEntries;
  }

}
