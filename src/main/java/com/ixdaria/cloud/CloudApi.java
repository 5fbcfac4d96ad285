/*
 * Turns a OneDrive folder's children into an ObjectListing, one page per call. listFolder asks for
 * the first page, and listFolderNextPage passes the token that the previous listing returned. Both
 * go through list, which maps each drive item to a StorageObject and carries the page's next token
 * forward.
 */
package com.ixdaria.cloud;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.ixdaria.onedrive.DriveApi;
import com.ixdaria.onedrive.DriveItem;
import com.ixdaria.onedrive.DriveItemPage;
import com.ixdaria.onedrive.OneDriveException;

/**
 * The folder listing of a OneDrive drive over Microsoft Graph, a page at a time.
 */
public class CloudApi
{
	private final DriveApi driveApi;

	public CloudApi(DriveApi driveApi)
	{
		this.driveApi = driveApi;
	}

	public ObjectListing listFolder(String folderId) throws CloudException, ApiException
	{
		return list(folderId, null);
	}

	public ObjectListing listFolderNextPage(String folderId, String nextPageToken) throws CloudException, ApiException
	{
		return list(folderId, nextPageToken);
	}

	private ObjectListing list(String folderId, String nextPageToken) throws ApiException
	{
		DriveItemPage page;
		try
		{
			// A null token selects the first-page request; any other token continues from where
			// the earlier page stopped.
			page = nextPageToken == null ? driveApi.listChildren(folderId) : driveApi.listNextChildren(folderId, nextPageToken);
		}
		catch (OneDriveException e)
		{
			throw new ApiException("[CloudApi.list] Failed to list folder " + folderId + ": " + e.getMessage(), e);
		}
		catch (UncheckedIOException e)
		{
			// An I/O failure arrives unchecked and is rethrown as a CloudException with its
			// underlying cause, while a service error above becomes an ApiException.
			throw new CloudException("[CloudApi.list] Failed to list folder " + folderId, e.getCause());
		}
		List<StorageObject> objects = new ArrayList<>();
		for (DriveItem item : page.getItems())
		{
			objects.add(new StorageObject(item.getId(), item.getName(), item.isFolder(), item.getSize(), new Date(item.getLastModified())));
		}
		return new ObjectListing(objects, page.getNextPageToken());
	}
}
