/*
 * Iterates a folder in an OpenStack container page by page. setCloudManager must be called first
 * to supply the client and bucket; without it, hasNext reports no entries. hasNext fetches the
 * first page lazily, and fetches the next one when the current page is used up and not marked
 * last, wrapping each page in an entry iterator. next only reads from that iterator, so callers
 * must call hasNext before next.
 */
package com.ixdaria.exchange;

import com.ixdaria.backup.HttpStatusException;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.Iterator;
import java.util.List;

public class OpenStackFolderIterator extends FolderIterator implements CloudFileSystem
{
	private boolean exhausted = false;
	private Iterator entries = null;
	private int count = 0;
	private StoragePage page = null;

	String folder;
	boolean gzipped;
	private boolean includeFolders; // not implemented

	private String path = null;
	CloudManager2 cloudManager;
	private CloudClient client;

	protected OpenStackFolderIterator()
	{
	}

	protected OpenStackFolderIterator(String folder, boolean zip)
	{
		this(folder, zip, false, false);
	}

	protected OpenStackFolderIterator(String folder, boolean zip, boolean gzipped, boolean includeFolders)
	{
		this();

		this.folder = folder;
		this.gzipped = gzipped;
		this.includeFolders = includeFolders;
	}

	public static OpenStackFolderIterator create(String folder, boolean zip, boolean includeFolder)
	{
		// The caller's zip flag becomes the gzipped field, and the constructor's own zip argument
		// is given false.
		return new OpenStackFolderIterator(folder, false, zip, includeFolder);
	}

	/**
	 * Only a CloudManager2 can supply the client and bucket name that listing needs; any other
	 * manager is rejected.
	 */
	public void setCloudManager(AbstractFileManager managerGroup) throws CloudException2
	{
		if (managerGroup instanceof CloudManager2)
		{
			this.cloudManager = (CloudManager2) managerGroup;
			this.client = cloudManager.getClient();
			this.path = cloudManager.getBucketName();
		}
		else
		{
			throw new CloudException2("[OpenStackFolderIterator.setCloudManager] OpenStackManager is expected!");
		}
	}

	@Override
	public boolean hasNext()
	{
		if (exhausted)
		{
			return false;
		}

		// With no manager, client or bucket name there is nothing to list, so iteration ends
		// instead of failing.
		if (cloudManager == null || client == null || this.path == null)
		{
			exhausted = true;
			return false;
		}

		try
		{
			StoragePage nextPage = null;

			// A page is fetched on the first call, or when the current page is drained and has a
			// following page, which is requested with the stored page token.
			if (entries == null || (!entries.hasNext() && page != null && !page.isLastPage()))
			{
				if (entries == null)
				{
					nextPage = client.listObjects(path, folder);
				}
				else
				{
					nextPage = client.listObjects(path, folder, page.getNextPageToken());
				}

				entries = new OpenStackFolderEntryIterator(this, nextPage.getItems());
				page = nextPage;
			}

			// A drained or freshly fetched empty page sets exhausted, so later calls return false
			// without fetching again.
			if (entries == null || !entries.hasNext())
			{
				exhausted = true;

				// when no entries, just return blank
				if (entries == null)
				{
					return false;
				}
			}

			return entries.hasNext();
		}
		catch (CloudException2 | HttpStatusException e)
		{
			exhausted = true;
			// A listing error ends the iteration and surfaces as an unchecked exception, since
			// hasNext cannot throw checked ones.
			throw new RuntimeException("[OpenStackFolderIterator.hasNext] listing failed for " + folder, e);
		}
	}

	@Override
	public FileAttribute next()
	{
		// Returns null if hasNext has not yet loaded a page.
		if (entries == null)
		{
			return null;
		}

		return (FileAttribute) entries.next();
	}
}
