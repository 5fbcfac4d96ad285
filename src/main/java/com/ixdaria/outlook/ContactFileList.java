/*
 * A listing of one contact directory that fills itself from the cloud API. addChildren first loads
 * the files under parentId and then the subdirectories, turning each record into a ContactFile.
 * Each entry goes through prepareEntry and is then added to options. newNode builds a further list
 * that carries this list's inherited settings with a new ListRequest. getContext casts the shared
 * task context back to ContactManager.
 */
package com.ixdaria.outlook;

public class ContactFileList extends OutlookAttributeIterator
{
	/**
	 * Constructs an attribute list for a contact directory.
	 *
	 * @param sDirId   the directory id
	 * @param path     the directory path
	 * @param filter   the file name filter
	 * @param manager  the task manager
	 */
	public ContactFileList(String sDirId, String path, String filter, ContactManager manager)
	{
		super(sDirId, path, filter, manager, ContactFile.class);
	}

  private ContactFileList(ContactManager manager, String sDirId, String path, String filter, Class itemClass, boolean bUseTimeoutLimit, boolean bWriteCache, ListOptions listOptions, ListRequest listRequest, boolean bPaginated, String nextDeltaToken, boolean bSkipDelta)
  {
  	super(sDirId, path, filter, manager, itemClass, bUseTimeoutLimit, bWriteCache, listOptions, listRequest, bPaginated, nextDeltaToken, bSkipDelta);
  }

  @Override
  protected ContactFileList newNode(ListRequest listRequest)
  {
  	// Every inherited field is handed on positionally, so the new node keeps this list's id, path,
  	// filter, entry class and delta state.
  	return new ContactFileList(getContext(), parentId, parentPath, criteria, entryClass, recursive, flatten, options, listRequest, cacheEnabled, deltaToken, resync);
  }

	@Override
	public ContactManager getContext()
	{
		return (ContactManager)taskContext;
	}

  @Override
  protected void addChildren() throws CloudException
  {
  	try
  	{
  		// Files are fetched and added before directories, and a failure in the file pass stops
  		// before any directory is loaded.
  		loadFiles();
  		loadDirectories();
    }
    catch (CloudApiException li)
    {
      // Only CloudApiException is converted here, and its message is kept; other exceptions pass
      // through unchanged.
      throw new CloudException(li.getMessage(), li);
    }
  }

  private void loadFiles() throws CloudApiException
  {
  	ContactManager manager = getContext();
  	FileIterator it = manager.getCloudApi().listFiles(parentId);
  	while(it.hasNext())
  	{
  		FileRecord record = (FileRecord)it.next();
  		// The encode flag is the inverse of file mode, so contact mode and file mode build file
  		// paths from the record id in different ways.
  		ContactFile file = new ContactFile(record, !manager.getConfig().isFileMode());
  		this.prepareEntry(file);
  		this.options.add(file);
  	}
  }

  private void loadDirectories() throws CloudApiException
  {
  	DirIterator it = getContext().getCloudApi().listDirectories(parentId);
  	while(it.hasNext())
  	{
  		DirRecord record = (DirRecord)it.next();
  		ContactFile file = new ContactFile(record);
  		this.prepareEntry(file);
  		this.options.add(file);
  	}
  }

	@Override
	public Entry copyNode(Entry item)
	{
		// A non-ContactFile argument fails with ClassCastException, and the copy shares the
		// original's record objects.
		return ((ContactFile)item).duplicate();
	}

}
