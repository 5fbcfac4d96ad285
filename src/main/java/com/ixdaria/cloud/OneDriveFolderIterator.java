package com.ixdaria.cloud;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lists one OneDrive folder lazily, page by page. The first hasNext fetches the first page and
 * later pages are fetched as each one runs out. An error answer of the service ends iteration
 * quietly; a failure to reach it is thrown.
 */
public class OneDriveFolderIterator extends FolderIterator implements CloudFileService
{
	private String basePath;
	private String folderId;
	private OneDriveManager cloudManager;
	private boolean gzipped;
	private boolean encrypted;

	private boolean exhausted;
	private Iterator iterator;
	private int count;
	private ObjectListing currentListing;
	private CloudApi cloudApi;
	
	protected OneDriveFolderIterator() { /* no-op */ }
	
	/**
	 * Encryption defaults to false here, and gzipped follows gzip.
	 */
	protected OneDriveFolderIterator(String folderId, String basePath, boolean gzip)
	{
	    this(folderId, basePath, gzip, gzip, false);
	}
	
	// the third flag is not used; the gzipped and encrypted flags come from the last two arguments
	protected OneDriveFolderIterator(String folderId, String basePath, boolean gzip, boolean gzipped, boolean encrypted)
	{
		this();
		this.folderId = folderId;
		this.basePath = basePath;
		this.gzipped = gzipped;
		this.encrypted = encrypted;

		this.iterator = null;
		this.exhausted = false;
		this.count = 0;
		this.currentListing = null;
	}

	public static OneDriveFolderIterator create(String folderId, String basePath)
	{
		return OneDriveFolderIterator.create(folderId, basePath, false);
	}
	
	public static OneDriveFolderIterator create(String folderId, String basePath, boolean gzip)
	{
		return new OneDriveFolderIterator(folderId, basePath, gzip);
	}
	
	/**
	 * This must be called before hasNext or next, since both use the manager and its API.
	 */
	public void setCloudManager(CloudManager cloudManager) throws CloudException
	{
		if(cloudManager instanceof OneDriveManager)
		{
			this.cloudManager = (OneDriveManager)cloudManager;
			this.cloudApi = this.cloudManager.getCloudApi();
		}
		else
		{
		    throw new CloudException("[OneDriveFolderIterator.setCloudManager] OneDriveManager is expected!");
		}
	}
	
	@Override
	public boolean hasNext()
	{
		// Once exhausted, later calls return false without calling the API again.
		if(this.exhausted)
		{
			return false;
		}
		if(iterator == null)
		{
			try
			{
				// A null folder ID yields an empty listing rather than an error.
				if(this.folderId != null)
				{
					ObjectListing listing = cloudApi.listFolder(folderId);

		        	iterator = listing.getObjects().iterator();
		        	currentListing = listing;
				}
				else
				{
					iterator = new ArrayList().iterator();
					exhausted = true;
					return false;
				}
	        }
			catch(CloudException e)
			{
                // A failure to reach the service is thrown to the caller; the stack trace is
                // printed only in debug mode.
                if (debug)
                {
                    e.printStackTrace();
                }
				iterator = new ArrayList().iterator();
				currentListing = null;
				exhausted = true;
				throw e;
			}
			catch (ApiException e) 
			{                               
                if (debug)
                {
                    e.printStackTrace();
                }
                iterator = new ArrayList().iterator();
				currentListing = null;
				exhausted = true;
				return false;
			}
		}
		else if(!iterator.hasNext())
		{
			// Only one further page is fetched here; an empty one is passed over below.
			if(currentListing != null && !currentListing.isLastPage())
			{
				try
				{			
					// get the next part of list
					String token = currentListing.getNextPageToken();
					ObjectListing listing = cloudApi.listFolderNextPage(folderId, token);
	 
		        	iterator = listing.getObjects().iterator();
		        	currentListing = listing;
				}
				catch(CloudException e)
				{
	                if (debug)
	                {
	                    e.printStackTrace();
	                }
					iterator = new ArrayList().iterator();
					currentListing = null;
					exhausted = true;
					throw e;
				}
				catch (ApiException e) 
				{                               
	                if (debug)
	                {
	                    e.printStackTrace();
	                }
	                iterator = new ArrayList().iterator();
					currentListing = null;
					exhausted = true;
					return false;
				}
			}
			else
			{
                // got to the end
				exhausted = true;
				return false;
			}
		}
		
		// A page that comes back empty while not being the last one is followed by the next page.
		if(!iterator.hasNext() && currentListing != null && !currentListing.isLastPage())
		{
			return hasNext();
		}
		return iterator.hasNext();
	}

	@Override
	public FileAttribute next()
	{
		// Returns null if hasNext was never called, because nothing has been listed yet.
		if(this.iterator == null)
		{
			return null;
		}
		StorageObject entry = (StorageObject) iterator.next();
		String temp = cloudManager.joinPath(this.basePath, entry.getName());
		FileAttribute fa = null;
		// For gzipped files the stored name is decoded to recover the real file name and
		// attributes; folders are never decoded.
		if(this.gzipped && !entry.isFolder())
		{
			try
			{
				FileAttribute tmpFa = this.cloudManager.parseZipName(entry.getName());
				temp = cloudManager.joinPath(this.basePath, tmpFa.getFileName());
				fa = new OneDriveFileAttribute(this.folderId, entry, temp, tmpFa);
			}
			catch (CloudException e)
			{
				String message = "[OneDriveFolderIterator.next] Failed to parseZipName, " +
				        entry.getName() + ", in " + this.basePath + ". Treating it file as not gzipped ...";
				
                // If the name cannot be parsed, the code logs it and falls through to treat the
                // entry as a plain file under its raw name.
                this.cloudManager.getLogger().warn(message);
			}
		}
		
		if(fa == null)
		{
			fa = new OneDriveFileAttribute(this.folderId, entry, temp, entry.getName(), this.gzipped, this.encrypted);
		}
		
		return fa;
	}
}
