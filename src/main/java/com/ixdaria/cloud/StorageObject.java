package com.ixdaria.cloud;

import java.util.Date;

/**
 * A file or folder of a drive as a listing of the provider returns it.
 */
public class StorageObject
{
	private String id;
	private String name;
	private boolean folder;
	private long size;
	/**
	 * An object made with no arguments has the epoch as its time, not null.
	 */
	private Date modifiedTime = new Date(0L);
	/**
	 * Never set in this class, so it stays 0.
	 */
	private int openCount;

	public StorageObject()
	{
	}

	public StorageObject(String id, String name, boolean folder, long size, Date modifiedTime)
	{
		this.id = id;
		this.name = name;
		this.folder = folder;
		this.size = size;
		this.modifiedTime = modifiedTime;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public boolean isFolder()
	{
		return folder;
	}

	/**
	 * Reads the same flag as isFolder.
	 */
	public boolean isDirectory()
	{
		return folder;
	}

	public long getSize()
	{
		return size;
	}

	public Date getModifiedTime()
	{
		return modifiedTime;
	}

	/**
	 * Reads the same field as getModifiedTime.
	 */
	public Date getLastModified()
	{
		return modifiedTime;
	}

	/**
	 * How many users hold the object open; a listed object is held by none.
	 */
	public int getOpenCount()
	{
		return openCount;
	}
}
