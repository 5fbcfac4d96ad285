/*
 * Key pairing a path with a backup job number, ordered by path and then by job; equality and
 * hashing use the same two fields.
 */
package com.ixdaria.sharepoint;

import com.ixdaria.restore.SortableInfo;

public class SelectedItem
implements SortableInfo
{
	public String path;
	public Long byJob;
	
	public SelectedItem()
	{

	}

	public SelectedItem(String path, long byJob)
	{
		this.path = path;
		this.byJob = byJob;
	}
	
	public SelectedItem(SelectedItem other)
	{
		this(other.getPath(), other.getByJob());
	}
	
	public String getPath()
	{
		return path;
	}

	public long getByJob()
	{
		return byJob;
	}
	
	@Override
	public int compareTo(Object o)
	{
		if (this == o)
		{
			return 0;
		}
		
		// Only another SelectedItem can be compared; equals goes through this method, so it throws
		// on other types too.
		if (!(o instanceof SelectedItem))
		{
			throw new RuntimeException("[SelectedItem.compareTo] other is not of SelectedItem type!");
		}
		
		SelectedItem that = (SelectedItem)o;
		
		int cmp = path.compareTo(that.path);
		
		if (cmp != 0)
		{
			return cmp;
		}
		
		cmp = byJob.compareTo(that.byJob);
		
		if (cmp != 0)
		{
			return cmp;
		}
		
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		return compareTo(o) == 0;
	}

	@Override
	public int hashCode()
	{
		// Combines the same two fields compareTo uses, so equal items hash alike; null fields
		// count as 0.
		return 31 * (path == null ? 0 : path.hashCode()) + (byJob == null ? 0 : byJob.hashCode());
	}

	@Override
	public Object clone()
	{
		return new SelectedItem(this);
	}

	@Override
	public String toString()
	{
		return "[SelectedItem]" +
				"[sPath=" + path + "]" +
				"[lByJob=" + byJob + "]";
	}
	
	
}
