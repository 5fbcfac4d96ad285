/*
 * Presents an already supplied Iterable of Azure listing items as a FolderIterator of
 * FileAttribute objects. It delegates to an AzureBlobIterator, which reads path, flags, filters
 * and cloudManager straight from this object's package fields. setCloudManager must therefore get
 * an AzureManager before next is called. A null item source is replaced by a shared empty list,
 * which yields no items.
 */
package com.ixdaria.exchange;

import com.ixdaria.restore.CloudException2;

import com.ixdaria.ani.fsutil.FolderIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class AzureFolderIterator extends FolderIterator implements CloudFileSystem
{
	/**
	 * Shared and unmodifiable; used whenever no item source is given.
	 */
	protected static final Iterable EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
	String path;
	boolean loadAttributes;
	boolean includeSubFolders;
	/**
	 * Items that AzureBlobIterator walks; each element is cast to ListBlobItem.
	 */
	Iterable filters;
	private Iterator itemIterator = null;
	AzureManager cloudManager = null;	
	
	protected AzureFolderIterator()
	{		
	}

	protected AzureFolderIterator(String path, boolean sort)
	{
		this(path, sort, false, false);
	}	
	
	protected AzureFolderIterator(String path, boolean sort, boolean loadAttributes, boolean includeSubFolders  )
	{
		this(path, sort, loadAttributes, includeSubFolders, EMPTY_LIST);
	}	
	
	protected AzureFolderIterator(String path, boolean sort, boolean loadAttributes, boolean includeSubFolders, Iterable filters )
	{
		this();
		this.path = path;
		this.loadAttributes = loadAttributes;
		this.includeSubFolders = includeSubFolders;

		if (filters == null)
		{
			this.filters = EMPTY_LIST;
		}
		else
		{
			this.filters = filters;
		}
		
		// Created last, after filters is set, because its constructor takes an iterator from
		// filters at once.
		itemIterator = new AzureBlobIterator(this);
	}

	public static AzureFolderIterator create(String path, boolean sort, boolean loadAttributes, boolean includeSubFolders, Iterable filters)
	{
		return new AzureFolderIterator(path, sort, loadAttributes, includeSubFolders, filters);
	}
	
	@Override
	public boolean hasNext()
	{
		return itemIterator.hasNext();
	}

	@Override
	public FileAttribute next()
	{
		return (FileAttribute) itemIterator.next();
	}

	/**
	 * Any other manager is rejected, null included, since instanceof is false for null.
	 */
	public void setCloudManager(AbstractFileManager manager) throws CloudException2
	{
		if(manager instanceof AzureManager)
		{
			cloudManager = (AzureManager)manager;
		}
		else
		{
			throw new CloudException2("[AzureFolderIterator.setCloudManager] AzureManager is expected!");
		}
	}
}
