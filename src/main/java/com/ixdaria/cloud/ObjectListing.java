package com.ixdaria.cloud;

import java.util.List;

/**
 * One page of the objects of a folder; the token names the next page and is null on the last.
 */
public class ObjectListing
{
	private final List<StorageObject> objects;
	private final String nextPageToken;

	public ObjectListing(List<StorageObject> objects, String nextPageToken)
	{
		this.objects = objects;
		this.nextPageToken = nextPageToken;
	}

	public List<StorageObject> getObjects()
	{
		return objects;
	}

	public String getNextPageToken()
	{
		return nextPageToken;
	}

	public boolean isLastPage()
	{
		// Only a null token ends the listing.
		return nextPageToken == null;
	}
}
