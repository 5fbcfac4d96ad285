/*
 * Holds a restore entry's path, name, type byte and extension type, exposes them through the
 * FileEntry and RestoreEntry methods, and orders entries field by field.
 */
package com.ixdaria.outlook;

import com.ixdaria.afc.util.StringUtil;
import com.ixdaria.ani.util.FileEntry;

public class RestoreFileEntry extends FileEntry implements RestoreEntry
{
	protected String path;
	protected String name;
	protected byte type;
	protected String extType;

	private RestoreFileEntry()
	{ }

	public RestoreFileEntry(String path, String name, byte type, String extType)
	{
		this.path = path;
		this.name = name;
		this.type = type;
		this.extType = extType;
	}

	public String getPrimaryPath()
	{ return this.path; }

	public String getName()
	{ return this.name; }

	@Override
	public String getPath()
	{ return getPrimaryPath(); }

	@Override
	public boolean isDir()
	{ return (0 == this.type); }

	@Override
	public String getExtType()
	{ return this.extType; }

	/**
	 * Compares path, name, type and extension type in that order, stopping at the first
	 * difference; a null argument sorts before this entry.
	 */
	public int compareEntries(RestoreFileEntry re)
	{
		if (re == null)
		{ return 1; }

		int iRet = StringUtil.compare(this.path, re.path);
		if (iRet != 0){ return iRet; }

		iRet = StringUtil.compare(this.name, re.name);
		if (iRet != 0){ return iRet; }

		iRet = this.type - re.type;
		if (iRet != 0){ return iRet; }

		iRet = StringUtil.compare(this.extType, re.extType);
		return iRet;
	}

	public int compareTo(Object o)
	{ return compareEntries((RestoreFileEntry) o); }
}
