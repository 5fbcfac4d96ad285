package com.ixdaria.outlook;

import com.ixdaria.afc.io.ItemOutputStream;

import java.io.IOException;

/**
 * An item of an export batch: the id it was asked for under, its result (with a message), its
 * entry id, and its data, written through getOutput() while a consumer reads it from content.
 */
public abstract class ItemBase
{
	/** The pipe holds up to 1 MiB ahead of the reader. */
	private static final int PIPE_SIZE = 1 << 20;

	/** The item's result, as its task knows it. */
	protected ClientTaskItem taskItem;

	/** The data of the item, once getOutput() has been called. */
	protected ItemOutputStream content;

	private BatchId batchId;
	private String message;
	private PropertyValue entryIdProperty;

	/** An entry's metadata (ItemInfo): cloud id, kind, last modified, size (-1: unknown), name, area. */
	private String id;
	private EntryType type;
	/**
	 * Entries made with the no-argument constructor keep -1 for both time and size.
	 */
	private long modified = -1;
	private long size = -1;
	private String name;
	private ItemCategory category;

	protected ItemBase()
	{
	}

	protected ItemBase(String id, EntryType type, long modified, long size, String name, ItemCategory category)
	{
		this.id = id;
		this.type = type;
		this.modified = modified;
		this.size = size;
		this.name = name;
		this.category = category;
	}

	public String getId()
	{
		return id;
	}

	public EntryType getType()
	{
		return type;
	}

	public long getModified()
	{
		return modified;
	}

	public long getSize()
	{
		return size;
	}

	public String getName()
	{
		return name;
	}

	public ItemCategory getCategory()
	{
		return category;
	}

	public BatchId getBatchId()
	{
		return batchId;
	}

	public void setBatchId(BatchId batchId)
	{
		this.batchId = batchId;
	}

	public ItemResult getResult()
	{
		// Null when no result has been set or the task item is not an ItemResult.
		return taskItem instanceof ItemResult ? (ItemResult) taskItem : null;
	}

	public String getMessage()
	{
		return message;
	}

	public void setResult(ItemResult result, String message)
	{
		this.taskItem = result;
		this.message = message;
	}

	public PropertyValue getEntryIdProperty()
	{
		return entryIdProperty;
	}

	public void setEntryIdProperty(PropertyValue entryIdProperty)
	{
		this.entryIdProperty = entryIdProperty;
	}

	/**
	 * Synchronized, so that the writer and the reader get the same pipe even when both ask first.
	 */
	public synchronized ItemOutputStream getOutput()
	{
		if (content == null)
		{
			content = new ItemOutputStream(PIPE_SIZE);
		}
		return content;
	}

	/** A failure met while the data was written: the reader of the data gets it at the end. */
	public void setError(IOException e)
	{
		// Creates the pipe if needed, so that the error still reaches the reader.
		getOutput().setError(e);
	}

	/** Ends the data. */
	public void close() throws IOException
	{
		// Does nothing when getOutput was never called.
		if (content != null)
		{
			content.close();
		}
	}
}
