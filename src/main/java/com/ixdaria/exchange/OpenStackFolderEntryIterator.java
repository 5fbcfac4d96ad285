/*
 * Walks one page of listed storage objects for a folder iterator and turns each one into a
 * FileAttribute. For gzipped listings, files first go through the manager's zip-name parser and
 * fall back to the plain conversion if parsing fails. Every returned entry is also registered with
 * the manager under the owner's folder.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;
import com.ixdaria.ani.fsutil.FileType;

import java.util.Iterator;
import java.util.List;

class OpenStackFolderEntryIterator implements Iterator
{
	Iterator delegate;
	final List items;
	final OpenStackFolderIterator owner;

	OpenStackFolderEntryIterator(OpenStackFolderIterator owner, List items)
	{
		this.owner = owner;
		this.items = items;
		this.delegate = this.items.iterator();
	}

	@Override
	public boolean hasNext()
	{
		return delegate.hasNext();
	}

	@Override
	public FileAttribute next()
	{
		StorageObject obj = (StorageObject) delegate.next();
		FileAttribute info = null;

		// Folders are never parsed as zip names.
		if (owner.gzipped && !obj.isFolder())
		{
			// parse file and collect as uncompressed item
			try
			{
				info = owner.cloudManager.parseZipName(obj.getName());
			}
			catch (CloudException2 e)
			{
				// A parse failure is only logged, so one bad name does not stop the listing.
				String msg = "[OpenStackFolderIterator$Iterator.next] Failed to parseZipName, " + obj.getName() + ", in " + owner.folder + ". Treating it file as not gzipped ...";
				owner.cloudManager.getLogger().warn(msg);
			}
		}

		// Reached for folders, for non-gzipped listings, for failed parses, or when the parser
		// returns null.
		if (info == null)
		{
			// treat it as normal file
			info = new FileAttribute(obj.getName(), obj.isFolder() ? FileType.DIRECTORY : FileType.FILE, obj.getLastModified() == null ? 0 : obj.getLastModified().getTime(), obj.getSize(), 0);
		}

		// Registration happens on both paths, using the raw object name rather than the parsed
		// one.
		owner.cloudManager.registerFile(owner.folder, obj.getName());
		return info;
	}

	@Override
	public void remove()
	{
	}
}
