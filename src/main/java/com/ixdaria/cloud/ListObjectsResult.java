package com.ixdaria.cloud;

import java.util.List;

/**
 * One page of a bucket listing under a prefix: its objects and sub-folders, and where the next
 * page starts.
 */
public class ListObjectsResult
{
	private final String prefix;
	private final List<ObjectSummary> objects;
	private final List<CommonPrefix> commonPrefixes;
	private final String nextMarker;
	private final boolean truncated;

	/**
	 * The lists are kept as passed, not copied, so later changes to them show through the getters.
	 */
	public ListObjectsResult(String prefix, List<ObjectSummary> objects, List<CommonPrefix> commonPrefixes, String nextMarker, boolean truncated)
	{
		this.prefix = prefix;
		this.objects = objects;
		this.commonPrefixes = commonPrefixes;
		this.nextMarker = nextMarker;
		this.truncated = truncated;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public List<ObjectSummary> getObjects()
	{
		return objects;
	}

	public List<CommonPrefix> getCommonPrefixes()
	{
		return commonPrefixes;
	}

	public String getNextMarker()
	{
		return nextMarker;
	}

	public boolean isTruncated()
	{
		return truncated;
	}
}
