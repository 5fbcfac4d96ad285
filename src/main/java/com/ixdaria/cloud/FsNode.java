/*
 * Holds a node's path and its attributes, mostly as strings with non-null defaults; displayName
 * starts as the path. Equality and hash depend on path alone. toJson and fromJson carry only the
 * listed fields, so attributes, sourcePath, storedSize, cbtName and dataFile come back as their
 * defaults. isDir counts the hypervisor and VM folder types as folders whatever the dir flag says.
 */
package com.ixdaria.cloud;

import org.json.JSONObject;

/**
 * One node of a backup's node tree: a path under the backup set, with the display name, the type
 * of node (HYPERVISOR_NODE, VMFOLDER_NODE, VMFILE_NODE) and its attributes.
 */
public class FsNode
{
	protected String path;

	protected String displayName;

	protected String extType = "";

	protected String extInfo = "";

	protected String attributes = "";

	protected String contentName = "";

	/**
	 * Kept as a decimal string: getLastModifiedTime turns "123" into 123, and turns "abc" or null
	 * into 0.
	 */
	protected String lastModified = "0";

	protected String sizeText = "0";

	protected String vmInfo = "";

	protected String sourcePath;

	protected long size;

	protected long storedSize;

	protected byte cbtName;

	protected boolean dataFile;

	protected boolean dir;

	public FsNode(String path, boolean dir)
	{
		this.path = path;
		this.displayName = path;
		this.dir = dir;
	}

	public String getPath()
	{
		return path;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getExtType()
	{
		return extType;
	}

	public String getExtInfo()
	{
		return extInfo;
	}

	public String getContentName()
	{
		return contentName;
	}

	public String getSourcePath()
	{
		return sourcePath;
	}

	public long getSize()
	{
		return size;
	}

	public long getLastModifiedTime()
	{
		try
		{
			// Long.parseLong throws NumberFormatException for null as well, so a null time also
			// yields 0.
			return Long.parseLong(lastModified);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean isDataFile()
	{
		return dataFile;
	}

	/** Folders and the hypervisor and VM folder nodes hold other nodes. */
	public boolean isDir()
	{
		// A node with dir false and extType "VMFOLDER_NODE" is a folder here, yet toJson still
		// writes dir as false.
		return dir || "HYPERVISOR_NODE".equals(extType) || "VMFOLDER_NODE".equals(extType);
	}

	public JSONObject toJson()
	{
		return new JSONObject().put("path", path).put("displayName", displayName).put("extType", extType).put("extInfo", extInfo)
				.put("contentName", contentName).put("lastModified", lastModified).put("size", size).put("vmInfo", vmInfo).put("dir", dir);
	}

	public static FsNode fromJson(JSONObject o)
	{
		// getString throws when "path" is missing, while a missing "dir" reads as false.
		FsNode n = new FsNode(o.getString("path"), o.optBoolean("dir"));
		// An absent display name falls back to the path, as in the constructor.
		n.displayName = o.optString("displayName", n.path);
		n.extType = o.optString("extType");
		n.extInfo = o.optString("extInfo");
		n.contentName = o.optString("contentName");
		n.lastModified = o.optString("lastModified", "0");
		n.size = o.optLong("size");
		n.vmInfo = o.optString("vmInfo");
		return n;
	}

	@Override
	public boolean equals(Object o)
	{
		// path must not be null, otherwise equals and hashCode throw NullPointerException.
		return o instanceof FsNode && path.equals(((FsNode) o).path);
	}

	@Override
	public int hashCode()
	{
		return path.hashCode();
	}
}
