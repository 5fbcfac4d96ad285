package com.ixdaria.outlook;

import java.util.NoSuchElementException;

/**
 * The listing of one folder of a manager, read entry by entry. The first read lists the folder
 * (addChildren gathers the entries in options, each passed through prepareEntry) unless the
 * listing was made over an earlier request, which is then read instead; each entry is handed out
 * as a copy (copyNode), so the gathered entries, which a cache may keep, stay as listed.
 */
public abstract class ListResult implements ListRequest
{
	protected final String parentId;
	protected final String parentPath;
	protected final String criteria;
	protected final TaskContext taskContext;
	protected final Class entryClass;
	protected final boolean recursive;
	protected final boolean flatten;
	protected final ListOptions options;
	protected final ListRequest request;
	protected final boolean cacheEnabled;

	private ListRequest cursor;
	private boolean closed;

	protected ListResult(String parentId, String parentPath, TaskContext taskContext, boolean recursive, boolean flatten, Class entryClass, int capacity)
	{
		// taskContext must not be null, since its list factory makes the collection.
		this(parentId, parentPath, null, taskContext, entryClass, recursive, flatten, taskContext.getListFactory().create(entryClass, capacity), null, false);
	}

	protected ListResult(String parentId, String parentPath, String criteria, TaskContext taskContext, Class entryClass, boolean recursive, boolean flatten, ListOptions options, ListRequest request, boolean cacheEnabled)
	{
		this.parentId = parentId;
		this.parentPath = parentPath;
		this.criteria = criteria;
		this.taskContext = taskContext;
		this.entryClass = entryClass;
		this.recursive = recursive;
		this.flatten = flatten;
		this.options = options;
		this.request = request;
		this.cacheEnabled = cacheEnabled;
	}

	/** Lists the folder: gathers its entries in options. */
	protected abstract void addChildren() throws Exception;

	/** A copy of an entry of this listing, as handed out. */
	public abstract Entry copyNode(Entry entry);

	/** The same listing (settings, collection) over another request. */
	protected abstract ListResult newNode(ListRequest request);

	public TaskContext getContext()
	{
		return taskContext;
	}

	/** Takes an entry into the listing: it must be of the listing's entry class. */
	protected void prepareEntry(Entry entry)
	{
		// Throws ClassCastException for an entry of another class.
		entryClass.cast(entry);
	}

	public ListOptions getOptions()
	{
		return options;
	}

	private ListRequest cursor()
	{
		if (cursor == null)
		{
			// A listing made over a request never runs addChildren.
			if (request != null)
			{
				cursor = request;
			}
			else
			{
				try
				{
					// If addChildren throws, cursor stays null, so a later call runs addChildren
					// again over whatever options already holds.
					addChildren();
				}
				catch (RuntimeException e)
				{
					// Runtime exceptions pass through as they are; only checked ones are wrapped,
					// with the folder's path added.
					throw e;
				}
				catch (Exception e)
				{
					throw new IllegalStateException("[ListResult] Failed to list '" + parentPath + "': " + e.getMessage(), e);
				}
				// Reads a snapshot, so entries added to options later are not handed out.
				cursor = options.listAll();
			}
		}
		return cursor;
	}

	@Override
	public boolean hasNext()
	{
		// Once the listing is closed this returns false without listing the folder.
		return !closed && cursor().hasNext();
	}

	@Override
	public Object next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		// hasNext has already set cursor, so it is not null here.
		return copyNode((Entry) cursor.next());
	}

	@Override
	public void close()
	{
		if (!closed)
		{
			closed = true;
			// Only a listing that has started is closed, so closing an unread listing never lists
			// the folder.
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
}
