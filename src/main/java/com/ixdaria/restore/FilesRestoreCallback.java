/*
 * Restore callback that copies each source file's id, name, flags, parent path, checksum and size
 * into a RestoreItemInfo and passes it to the owning manager's filter. All other callbacks come
 * from RestoreCallbackAdapter.
 */
package com.ixdaria.restore;

class FilesRestoreCallback extends RestoreCallbackAdapter
{
	FilesRestoreCallback(FilesRestoreManager manager, RestoreOption context)
	{
		super(context);
		this.manager = manager;
	}

	// ----------------------------------------------------------------------
	// Inherit Methods
	public boolean acceptsSource(RestoreFileInfo rf)
	{
		RestoreItemInfo fie = new RestoreItemInfo(String.valueOf(rf.getFileId()),
				rf.getFileName(), rf.getFlags(), rf.getParentPath(), rf.getChecksum(), rf.getSize());
		return manager.filter(fie);
	}

	// ----------------------------------------------------------------------
	// Instance Members

	final FilesRestoreManager manager;
}
