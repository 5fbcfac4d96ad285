/*
 * Filters restore candidates by building a FileRecord from each file's info and asking the owner
 * whether that record should be restored.
 */
package com.ixdaria.restore;

class RecordConverter implements RestoreFilter
{
	final AbstractRestoreFileSet owner;

	RecordConverter(AbstractRestoreFileSet owner_)
	{
		owner = owner_;
	}

	@Override
	public boolean accept(RestoreFileInfo file_)
	{
		return owner.shouldRestore(new FileRecord(file_.getFullPath(),
				file_.getSizeText(), file_.getFlags(), file_.getFileName(),
				file_.getChecksum(), file_.getSize()));
	}

}
