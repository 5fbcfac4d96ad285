/*
 * Cached info identified by a single file path; ordering and equality compare only that path.
 */
package com.ixdaria.restore;

public class TableBakFileInfo implements CachedInfoType
{
	private String sFilePath; // File path ex.C:\Micro~1\NSI ~1\008002~1\1002~1.sch

	public TableBakFileInfo()
	{

	}

	public TableBakFileInfo(String sFilePath)
	{
		this.sFilePath = sFilePath;
	}

	public int compareTo(Object o)
	{
		if(this == o)
		{
			return 0;
		}

		// A non-matching object throws instead of comparing, so equals also throws for it rather
		// than returning false.
		if(!(o instanceof TableBakFileInfo))
		{
			throw new RuntimeException("[TableBakFileInfo.compareTo] other is not of BlockInfo type!");
		}

		TableBakFileInfo _o = (TableBakFileInfo) o;

		return sFilePath.compareTo(_o.sFilePath);
	}

	public boolean equals(Object o)
	{
		return compareTo(o) == 0;
	}

	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();

		strBuf.append("[TableBakFileInfo]");
		strBuf.append("[sFilePath=").append(this.sFilePath).append("]");

		return strBuf.toString();
	}
}
