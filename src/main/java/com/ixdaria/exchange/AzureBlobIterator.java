/*
 * Turns the items of the owning AzureFolderIterator's listing into FileAttribute objects, one per
 * call to next. hasNext reads one item ahead into pending and drops blobs whose names end in
 * "_$folder$". next uses pending first and only then the base iterator. next also reads the
 * owner's separator, path and flags, so the owner's cloudManager must be set before the first next
 * call.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlob;
import com.microsoft.azure.storage.blob.CloudBlobDirectory;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.net.URISyntaxException;
import java.util.Iterator;

class AzureBlobIterator implements Iterator {
	
	final AzureFolderIterator owner;
	Iterator baseIterator;
	/**
	 * Item already taken from the base iterator by hasNext but not yet returned by next; null when
	 * nothing has been read ahead.
	 */
	ListBlobItem pending;
	boolean exhausted;	
		
	AzureBlobIterator(AzureFolderIterator owner) {
		this.owner = owner;
		baseIterator = this.owner.filters.iterator();
		pending = null;
		exhausted = false;
	}
	
	
	@Override
	public boolean hasNext()
	{
		if (pending != null)
		{
			return true;
		}
		else if (exhausted)
		{
			// Reports whether the base iterator has more items.
			return baseIterator.hasNext();
		}
		else
		{
			ListBlobItem tmp = null;
			
			if(baseIterator.hasNext())
			{
				tmp = (ListBlobItem)baseIterator.next();
			}
			else
			{
				return false;
			}
			
			// skip folder marker blobs
			if (tmp instanceof CloudBlob)
			{
				CloudBlob tmpBlob = (CloudBlob)tmp;
				
				// A RuntimeException while reading the name is printed and falls through to return
				// false, which ends iteration even if the base iterator still has items.
				try 
				{
					// A blob ending in "_$folder$" is not returned; it is skipped,
					// and the answer comes from the items that follow.
					if(tmpBlob.getName().endsWith("_$folder$"))
					{
						pending = null;
						// Each consecutive marker blob adds one level of recursion before a real
						// item or the end is reached.
						return hasNext();
					}				
					else
					{			
						pending = tmp;						
						return true;
					}
				} 
				catch (RuntimeException e) 
				{
					e.printStackTrace();						
				}
			}
			else
			{
				pending = tmp;
				return true;			
			}			
			return false;
		}
	}
	
	@Override
	public FileAttribute next()
	{
		if(this.owner.cloudManager == null)
		{
			throw new NullPointerException("[AzureFolderIterator.next] CloudManager is null!");
		}
		
		String separator = this.owner.cloudManager.getSeparator();
		
		ListBlobItem tmpItem;
		
		// Calling next without hasNext takes the base item directly, so a folder marker blob is
		// then returned rather than skipped.
		if(pending != null)
		{			
			tmpItem = pending;
		}
		else
		{
			tmpItem = (ListBlobItem)baseIterator.next();
		}
		
		pending = null;
		
		if (tmpItem instanceof CloudBlob)
		{			
			CloudBlob tmpBlob = (CloudBlob)tmpItem;
			String blobName = null;
			
			try 
			{
				blobName = tmpBlob.getName();
			} 
			catch (RuntimeException e) 
			{
				e.printStackTrace();
				
				return null;				
			}
			
			String name = blobName;
			
			// Keeps only the text after the last separator, so "a/b/c.txt" with "/" gives "c.txt";
			// a name with no separator is used whole.
			int pathlen = name.lastIndexOf(separator);
			
			if(pathlen >= 0)
			{
				name = name.substring((pathlen + 1), name.length());
			}		

			AzureFileAttribute attr = new AzureFileAttribute(tmpBlob, blobName, name, this.owner.loadAttributes, this.owner.includeSubFolders);
			
			try
			{
				// With loadAttributes set, the manager is asked again using the short name alone,
				// and the result is rewrapped with its name joined onto the owner's path; a
				// CloudException2 makes next return null.
				if(this.owner.loadAttributes)
				{
					FileAttribute fattr2 = this.owner.cloudManager.loadFileAttribute(name);
					String parentNewPath = this.owner.cloudManager.joinPath(this.owner.path, fattr2.getName());
					attr = new AzureFileAttribute(parentNewPath, fattr2);
				}
				return attr;
			}
			catch (CloudException2 e)
			{				
				e.printStackTrace();
				
				return null;
			}			
		}
		else if(tmpItem instanceof CloudBlobDirectory)
		{
			CloudBlobDirectory tmpDir = (CloudBlobDirectory)tmpItem;
			// A directory's URI path ends in the separator, so it is trimmed before the last
			// segment is taken; for example "/box/a/b/" becomes "/box/a/b" and then "b".
			String dirName = tmpDir.getUri().getPath();
			
			if(dirName.endsWith(separator))
			{				
				dirName = dirName.substring(0, dirName.length()-1);
			}
			
			String name = dirName;
			
			int pathlen = name.lastIndexOf(separator);
			
			if(pathlen >= 0)
			{		
				name = name.substring((pathlen + 1), name.length());
			}		
			
			try 
			{
				return new AzureFileAttribute(tmpDir, this.owner.cloudManager.joinPath(this.owner.path, name), name, this.owner.loadAttributes, this.owner.includeSubFolders);
			}
			catch (RuntimeException e) 
			{				
				e.printStackTrace();
			
				return null;
			}			
		}
		else
		{
			// Items that are neither blobs nor directories yield null, so callers of next must
			// handle null.
			return null;
		}
	}
	
	@Override
	public void remove()
	{
		// Removes the item the base iterator returned last, which after a read-ahead in hasNext is
		// the pending item, not the one next returned last.
		baseIterator.remove();
	}
}
